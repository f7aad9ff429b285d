package com.solrodor.gallery.Utilities;

import android.app.Dialog;
import android.widget.PopupWindow;

import com.solrodor.gallery.utils.Constants;

/**
 * Dismisses dialogs and popups only while they show, so a dismiss after the screen is gone does
 * nothing.
 */
public class DialogDismiss {

    public static void dismissWithCheck(Dialog dialog) {
        Constants.dismissWithCheck(dialog);
    }

    public static void dismissPopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
