/*
 * Holds app-wide static values: result and app codes, preference names, color resource ids and
 * visibility flags. It also holds mutable static lists and a bitmap that act as shared state
 * across the process. Alongside these are two UI helpers: one sizes a GridView to its full content
 * height, and one dismisses a dialog without failing when its Activity is going away.
 */
package com.solrodor.gallery.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.Models.ImageAlbum;
import com.solrodor.gallery.R;

import java.util.ArrayList;

public class Constants {


    public static final int REQUEST_CODE_CROP_IMAGE = 258;
    public static final int APP_ID = 151;

    public static final int bitmapSize = 900;
    public static final String GOOGLE_TEST_DEVICE = "";

    public static String SUCCESS = "1";

    public static String PRFS_NAME = "MyAppPrfs";
    public static String PRFS_INSTALL_COUNT = "installCount";
    public static String PRFS_INSTALLED = "installed";
    public static String PRFS_ADS1 = "ads1";
    public static String PRFS_ADS2 = "ads2";
    public static String PRFS_ADS3 = "ads3";

    /**
     * Process-wide mutable state: any class can read or replace these, and the bitmap stays
     * referenced until it is set back to null.
     */
    public static Bitmap cropBitmap = null;

    public static ArrayList<ImageAlbum> ALBUM_LIST_NEW = new ArrayList<ImageAlbum>();

    public static ArrayList<CustomMedia> IMAGE_LIST = new ArrayList<CustomMedia>();
    public static String INT_imgPath = "INT_imgPath";

    /**
     * These hold resource ids, not color values; resolve them through the resources before
     * drawing.
     */
    public static int normalColor = R.color.Button_Normal_Color;
    public static int selectedColor = R.color.Button_Selected_Color;
    public static int goneLayout = View.GONE;
    public static int visibleLayout = View.VISIBLE;

    public static void setFacebookTest() {

    }


    /**
     * Sizes a GridView so all its rows show without scrolling. It sums the heights of the first
     * numberOfRow adapter items, adds one pixel per gap between rows and sets the result as the
     * layout height. For example, 7 items of 100 px give 3 rows and 300 + 2 = 302 px. It returns
     * false and changes nothing if the grid has no adapter.
     */
    public static boolean setListViewHeightBasedOnItemsGrid(GridView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            // Assumes three columns; a part row counts as a row. For example, 7 or 8 items give 3 rows.
            int numberOfRow = (listAdapter.getCount() + 2) / 3;
            int totalHeight = 0;
            for (int i = 0; i < numberOfRow; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // A zero spec means UNSPECIFIED, so each item reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (1 * (numberOfRow - 1));
            listView.setLayoutParams(params);

            listView.requestLayout();
            return true;

        } else {
            return false;
        }

    }


    /**
     * Dismisses only a dialog that is showing and whose owning Activity is still alive. The
     * dialog's context must be a ContextWrapper, or the cast below throws. isDestroyed exists only
     * from API 17, so older devices check isFinishing alone.
     */
    public static void dismissWithCheck(Dialog mProgressDialog) {

        Log.d("DIALOG", "Dismiss Dialog With Check");

        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            Context mContext = ((ContextWrapper) mProgressDialog.getContext()).getBaseContext();

            if (mContext instanceof Activity) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                        return;

                    }

                } else {

                    if (((Activity) mContext).isFinishing())
                        return;

                }
            }

            dismissWithTryCatch(mProgressDialog);
        }

    }


    /**
     * Dismisses the dialog and logs any exception instead of throwing; the finally log is written
     * on every call.
     */
    public static void dismissWithTryCatch(Dialog mProgressDialog) {


        try {
            mProgressDialog.dismiss();

        } catch (IllegalArgumentException e) {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());

        } catch (Exception e) {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());

        } finally {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : finally ");

        }
    }


}
