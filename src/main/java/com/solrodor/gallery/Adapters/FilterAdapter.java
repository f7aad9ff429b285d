/*
 * Shows filter previews in a RecyclerView, each with an image, a name and a border that is visible
 * only on the selected row. Tapping a preview records its position, rebinds every row so the
 * border moves, then reports the position to the hosting context through FilterCallback.
 * setSelection changes the selection from outside and redraws without calling back.
 */
package com.solrodor.gallery.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.gallery.Models.Filter;
import com.solrodor.gallery.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    Context context;
    ArrayList<Filter> arrayList;
    /**
     * Starts at "0", so the first filter is bordered before any tap. It must always parse as an
     * int.
     */
    String Selection = "0";
    FilterCallback filterCallback;

    public FilterAdapter(Context context, ArrayList<Filter> arrayList) {

        this.context = context;
        this.arrayList = arrayList;
        // The context must implement FilterCallback, or this cast throws ClassCastException when
        // the adapter is built.
        filterCallback = (FilterCallback) context;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.imgFilter.setImageResource(arrayList.get(position).getImgFilterID());
        holder.txtName.setText(arrayList.get(position).getFilterName());

        if (position == Integer.parseInt(Selection)) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the border's layout space, unlike GONE.
            holder.border.setVisibility(View.INVISIBLE);
        }

        holder.imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is bound, so the listener reports the position
                // of that bind. The rows are redrawn before the callback runs.
                Selection = String.valueOf(position);
                notifyDataSetChanged();
                filterCallback.FilterMethod(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.adapter_filter, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout border;
        ImageView imgFilter;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);

            border = (RelativeLayout) itemView.findViewById(R.id.border);
            imgFilter = (ImageView) itemView.findViewById(R.id.imgFilter);
            txtName = (TextView) itemView.findViewById(R.id.txtName);

        }
    }

    public interface FilterCallback {
        void FilterMethod(int flag);
    }

    public void setSelection(int value) {
        Selection = String.valueOf(value);
        notifyDataSetChanged();
    }
}
