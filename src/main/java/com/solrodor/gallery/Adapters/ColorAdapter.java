/*
 * Shows a list of color values as swatches in a RecyclerView, each row filled with its color, with
 * a border visible on at most one row to mark the chosen swatch. The choice lives in a string
 * field that stays empty until setSelection is called. After that, every bind compares the row
 * position with it, and setSelection rebinds all rows so the old border hides and the new one
 * shows.
 */
package com.solrodor.gallery.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrodor.gallery.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    ArrayList<Integer> list;
    /**
     * Selected position kept as text. The empty string means nothing is chosen yet; any other
     * value must parse as an int.
     */
    String Selection = "";
    LayoutInflater inflater;
    Activity activity;

    public ColorAdapter(Activity activity,ArrayList<Integer> list){

        this.inflater=LayoutInflater.from(activity);
        this.activity=activity;
        this.list=list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (Selection.equals("")) {

            holder.border.setVisibility(View.GONE);
        } else {
            // Example: after setSelection(3), only the row at position 3 shows its border. Both
            // branches set visibility because a recycled holder may still show a border from its
            // last bind.
            if (position == Integer.parseInt(Selection)) {
                holder.border.setVisibility(View.VISIBLE);

            } else {
                holder.border.setVisibility(View.GONE);
            }
        }


        // Each list entry is used directly as the color int for the row background.
        holder.colorLayout.setBackgroundColor(list.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v=LayoutInflater.from(activity).inflate(R.layout.adapter_color,parent,false);
        return  new ViewHolder(v);
    }

    public void setSelection(int value) {
        Selection = String.valueOf(value);
        // Rebinds every row, since both the old and the new selected row must change.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout colorLayout;
        RelativeLayout border;
        public ViewHolder(View itemView) {
            super(itemView);

            colorLayout=(LinearLayout)itemView.findViewById(R.id.colorLayout);
            border=(RelativeLayout)itemView.findViewById(R.id.border);

        }
    }
}
