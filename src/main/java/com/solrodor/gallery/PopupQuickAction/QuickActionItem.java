package com.solrodor.gallery.PopupQuickAction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionPopup: the id handed back on a tap, its title and an optional icon.
 */
public class QuickActionItem {

    private int actionId;
    private String title;
    private Drawable icon;

    public QuickActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
