/*
 * Shows the gallery's media as a sectioned grid, with one header per entry of Global.SECTION_LIST
 * showing its timestamp, followed by that section's item cells. Section and item counts come from
 * SECTION_LIST. Each cell's image, video overlay and tap target come from Global.IMAGE_LIST,
 * indexed by the last position argument the library passes in. Both shared lists must therefore be
 * filled, in matching order, before the adapter is notified. A tap opens ShowImageActivity with
 * that same position as an extra.
 */
package com.solrodor.gallery.Adapters;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.activity.ShowImageActivity;
import com.solrodor.gallery.widgets.SquareImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MomentAdapterNew extends SectionedRecyclerViewAdapter<MomentAdapterNew.MainViewHolder> {
    /**
     * Used both for Glide loads and to start ShowImageActivity, so it has to be a context that can
     * start activities; the fragment passes its Activity.
     */
    private Context context;

    public MomentAdapterNew(Context context) {
        this.context = context;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than VIEW_TYPE_HEADER gets the item layout.
        int layout = R.layout.adapter_moment;
        switch (viewType) {

            case VIEW_TYPE_HEADER:
                layout = R.layout.adapter_moment_header;
                break;
        }
        return new MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public int getSectionCount() {
        return Global.SECTION_LIST.size();
    }

    @Override
    public int getItemCount(int section) {
        // An out-of-range section or any failing lookup is logged and counted as an empty section,
        // so layout continues instead of crashing.
        try {
            return Global.SECTION_LIST.get(section).getItemCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onBindHeaderViewHolder(MainViewHolder holder, int section) {
        holder.MtxtHeader.setText(Global.SECTION_LIST.get(section).getTimestamp());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int section, int relativePosition, final int position) {
        // Only the `position` argument is used for the lookup; section and relativePosition are
        // not read here.
        try {
            // media type 3 is a video: show the play overlay
            if (Global.IMAGE_LIST.get(position).getMediaType() == MEDIA_TYPE_VIDEO) {
                holder.MimgVideo.setVisibility(View.VISIBLE);
                // override(250, 250) makes Glide decode at 250×250 pixels whatever the cell size,
                // and the placeholder shows until the load completes.
                Glide.with(context).load(Global.IMAGE_LIST.get(position).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder).override(250, 250)).into(holder.MimgView);

            } else {
                holder.MimgVideo.setVisibility(View.GONE);
                Glide.with(context).load(Global.IMAGE_LIST.get(position).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder).override(250, 250)).into(holder.MimgView);

            }
            holder.MimgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    // position is captured as final at bind time, so a tap sends the position this
                    // cell was last bound with.
                    intent.putExtra(Global.INT_position, position);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A recycled cell must not keep the previous item's image, overlay or click.
            Glide.with(context).clear(holder.MimgView);
            holder.MimgVideo.setVisibility(View.GONE);
            holder.MimgView.setOnClickListener(null);
        }
    }

    /**
     * Header and item rows share this holder, and findViewById returns null for ids absent from
     * the inflated layout. Each bind method therefore touches only the fields of its own row kind.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        SquareImageView MimgView;
        ImageView MimgVideo;
        TextView MtxtHeader;

        public MainViewHolder(View itemView) {
            super(itemView);
            MtxtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
            MimgView = (SquareImageView) itemView.findViewById(R.id.imageView);
            MimgVideo = (ImageView) itemView.findViewById(R.id.imgVideo);
        }
    }
}
