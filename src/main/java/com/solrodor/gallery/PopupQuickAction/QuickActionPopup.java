/*
 * Builds one PopupWindow around a LinearLayout track and adds a TextView row for each item as it
 * is added. Each row remembers its 0-based position in add order. Both listeners are read only
 * when a tap or dismiss happens, so they can be set before or after the items are added. show
 * drops the popup below its anchor, and any close, whether by an entry tap or an outside touch,
 * reaches the dismiss listener.
 */
package com.solrodor.gallery.PopupQuickAction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A small popup list of actions anchored on a view. A tap on an entry tells the listener set at
 * that moment (pos, the entry's action id) and closes the popup.
 */
public class QuickActionPopup {

    public interface OnActionItemClickListener {
        void onItemClick(QuickActionPopup source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private Context context;
    private PopupWindow popupWindow;
    private LinearLayout track;
    /**
     * Only its size is read, to give each new entry its position; entries are never removed.
     */
    private ArrayList<QuickActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    /**
     * orientation is that of the list: 1 (LinearLayout.VERTICAL) stacks the entries.
     */
    public QuickActionPopup(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation);
        track.setBackgroundColor(Color.WHITE);

        // Passing true makes the popup focusable, and together with the background drawable and
        // outside-touchable flag below, a touch outside it closes it.
        popupWindow = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // Forwards every close of the PopupWindow, so the dismiss listener hears both entry taps
        // and outside touches.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void addActionItem(final QuickActionItem item) {
        // The size is taken before the add, so the first entry gets 0, the second 1, and so on.
        final int pos = actionItems.size();
        actionItems.add(item);

        // Converts 12 dp to pixels; at a density of 2.0 this gives 24 px of vertical padding and
        // 48 px of horizontal padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        TextView entry = new TextView(context);
        entry.setText(item.getTitle());
        entry.setTextColor(Color.BLACK);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        entry.setPadding(padding * 2, padding, padding * 2, padding);
        entry.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no click listener set, a tap still closes the popup.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickActionPopup.this, pos, item.getActionId());
                }
                // Dismiss runs after the click callback, so onItemClick always fires before
                // onDismiss.
                popupWindow.dismiss();
            }
        });
        track.addView(entry);
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }
}
