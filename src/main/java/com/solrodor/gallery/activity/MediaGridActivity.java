/*
 * Shows a list of media as a thumbnail grid under a toolbar title. onCreate refills the shared
 * static Global.IMAGE_LIST with the subclass's fetchItems(). The adapter reads that list directly
 * on every bind, so changes made to it while another screen is open show up when onResume asks the
 * grid to redraw. The column count comes from the "gridColumn" setting and the current
 * orientation, and is read again on each resume. Video cells also show a duration read from the
 * file's metadata while the cell is being bound.
 */
package com.solrodor.gallery.activity;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.adsplashexit.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A titled grid of some media (an album's, a month's), held in Global.IMAGE_LIST; a tap opens the
 * viewer at that item. Subclasses supply the items and the title.
 */
public abstract class MediaGridActivity extends BaseActivity {

    /**
     * Kept as fields so onResume can reset the columns and refresh the adapter; both are assigned
     * in onCreate, which runs before onResume.
     */
    private GridView gvMedia;
    private MediaAdapter mediaAdapter;

    /**
     * The items to show, read from the intent's extras.
     */
    protected abstract ArrayList<CustomMedia> fetchItems();

    /**
     * Text for the toolbar's own title view, read once in onCreate.
     */
    protected abstract String screenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_media_grid);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's built-in title is hidden so that only the custom txtToolbarTitle text
        // shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(screenTitle());

        // Cleared first so the shared list holds only this screen's items; it is filled before the
        // adapter is attached because the adapter's count and cells come straight from it.
        Global.IMAGE_LIST.clear();
        Global.IMAGE_LIST.addAll(fetchItems());
        gvMedia = (GridView) findViewById(R.id.gvMedia);
        mediaAdapter = new MediaAdapter();
        gvMedia.setAdapter(mediaAdapter);
        gvMedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MediaGridActivity.this, ShowImageActivity.class);
                // The grid position equals the item's index in Global.IMAGE_LIST, since the
                // adapter maps cells one to one onto that list.
                intent.putExtra(Global.INT_position, position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The viewer may have removed items from Global.IMAGE_LIST (delete, move, private), and
        // the settings may have changed the columns.
        gvMedia.setNumColumns(columns());
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * The "gridColumn" setting, as the photo grid applies it.
     */
    private int columns() {
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Any value not matched below gives 3 columns in portrait and 5 in landscape; for example,
        // "2 in portrait(4 in landscape)" read in landscape returns 4.
        switch (SharedPreferences.getSharedPrefData(this, "gridColumn")) {
            case "1(List)":
                return 1;
            case "2 in portrait(4 in landscape)":
                return portrait ? 2 : 4;
            case "4 in portrait(6 in landscape)":
                return portrait ? 4 : 6;
            default:
                return portrait ? 3 : 5;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like Back; returning true stops further handling of the item.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Global.IMAGE_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the media; getView reads Global.IMAGE_LIST itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MediaGridActivity.this).inflate(R.layout.album_item_image_adapter, parent, false);
                // Hidden only when a cell is first inflated; recycled cells keep it hidden because
                // nothing here shows it again.
                convertView.findViewById(R.id.llSelected).setVisibility(View.GONE);
            }
            CustomMedia media = Global.IMAGE_LIST.get(position);
            ImageView imgVideo = (ImageView) convertView.findViewById(R.id.imgVideo);
            TextView txtDuration = (TextView) convertView.findViewById(R.id.txtvideoduration);
            // Both branches set visibility because a recycled cell may still carry the previous
            // item's video badge and duration.
            if (media.getMediaType() == MEDIA_TYPE_VIDEO) {
                imgVideo.setVisibility(View.VISIBLE);
                txtDuration.setVisibility(View.VISIBLE);
                // The duration is read from the file each time the cell is bound, on the thread
                // that calls getView.
                txtDuration.setText(duration(media.getMediaPath()));
            } else {
                imgVideo.setVisibility(View.GONE);
                txtDuration.setVisibility(View.GONE);
            }
            // Glide decodes the path at 250x250 into the thumbnail and shows the placeholder until
            // it is done; loading into a recycled view replaces that view's earlier request.
            Glide.with(MediaGridActivity.this).load(media.getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder).override(250, 250)).into((ImageView) convertView.findViewById(R.id.imgView));
            return convertView;
        }

        /**
         * The video's length as AppUtil.milliSecondsToTimer writes it; empty when it can't be read.
         */
        private String duration(String path) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(MediaGridActivity.this, Uri.fromFile(new File(path)));
                // The value is a millisecond count as text; a non-numeric value makes parseLong
                // throw NumberFormatException, a RuntimeException, so it also yields an empty
                // string.
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return duration == null ? "" : AppUtil.milliSecondsToTimer(Long.parseLong(duration));
            } catch (RuntimeException e) {
                e.printStackTrace();
                return "";
            } finally {
                try {
                    // Runs on every path, including after setDataSource has failed.
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
