/*
 * Binds a list of Control models to RecyclerView rows, each showing an icon and a name taken from
 * the model at that position. Rows are inflated from one layout, and each holder only keeps the
 * two view references. The adapter adds no click handling or selection, so the list passed in is
 * read as it is on each bind.
 */
package com.solrodor.gallery.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.gallery.Models.Control;
import com.solrodor.gallery.R;

import java.util.ArrayList;

public class ControlAdapter extends RecyclerView.Adapter<ControlAdapter.ViewHolder> {

    Context context;
    ArrayList<Control> list;

    public ControlAdapter(Context context, ArrayList<Control> list){
        this.context=context;
        this.list=list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // getId() is used as the drawable resource id for the icon, not as a row key, so each
        // Control must carry a drawable id here.
        holder.imgControl.setImageResource(list.get(position).getId());
        holder.txtName.setText(list.get(position).getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v=LayoutInflater.from(context).inflate(R.layout.adapter_control,parent,false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imgControl;
        TextView txtName;
        public ViewHolder(View itemView) {
            super(itemView);

            imgControl=(ImageView)itemView.findViewById(R.id.imgControl);
            txtName=(TextView)itemView.findViewById(R.id.txtName);
        }
    }
}
