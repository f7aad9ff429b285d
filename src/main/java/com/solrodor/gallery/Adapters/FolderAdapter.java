/*
 * Supplies a list-style adapter over image albums, where each row shows only the last path segment
 * of the album's bucket name. For example, a/b/Camera shows as Camera, and a name with no
 * separator shows unchanged. getItem and getItemId both return the position itself. A new row view
 * is inflated on every call, and the recycled view passed in is not used.
 */
package com.solrodor.gallery.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrodor.gallery.Models.ImageAlbum;
import com.solrodor.gallery.R;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ImageAlbum> FalbumArrayList = new ArrayList<>();


    public FolderAdapter(Context c, ArrayList<ImageAlbum> arrayList) {

        this.context = c;
        FalbumArrayList = arrayList;

    }

    public int getCount() {
        return FalbumArrayList.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        View rowView = LayoutInflater.from(this.context).inflate(R.layout.folder_adapter, viewGroup, false);
        ((TextView) rowView.findViewById(R.id.txtFolderName)).setText(new File(FalbumArrayList.get(i).getMediaBucketName()).getName());
        return rowView;
    }
}
