/*
 * Shows the user's favourite photos and videos in a grid and lets a multi-choice action mode act
 * on the checked items: delete, copy, move, make private, share, rename, edit, set as and show
 * details. FetchAlbumItem reads the favourites from the database into the shared Global.IMAGE_LIST
 * on a background thread, then attaches a fresh FavouriteAdapter and the click and selection
 * listeners on the UI thread. The adapter draws straight from Global.IMAGE_LIST and records
 * checked positions in FitemChecked, which the batch tasks walk index by index against the same
 * list, so list order and length must not change while a task runs. Tasks that remove items
 * collect positions from highest to lowest and take them out of the list only in onPostExecute.
 * The static RESUME_FROM_ACTIVITY flag, set by this fragment's startActivity override, makes the
 * next onResume reuse the list in memory instead of reloading it.
 */
package com.solrodor.gallery.Fragments;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.Adapters.FolderAdapter;
import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.DialogDismiss;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.Utilities.RandomStringGenerator;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.activity.EditorActivity;
import com.solrodor.gallery.activity.ShowImageActivity;
import com.solrodor.gallery.utils.Constants;
import com.solrodor.gallery.widgets.SquareImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentFavourite extends Fragment {
    /**
     * Host activity, set in onCreateView; every dialog and task here uses it, so none of them can
     * run before onCreateView.
     */
    private Activity context;
    private GridView gvGfavouriteImage;
    /**
     * Replaced by a new instance in each FetchAlbumItem.onPostExecute; the listeners read this
     * field at call time, so they use whichever instance the grid currently shows.
     */
    private FavouriteAdapter FfavouriteAdapter;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; getView uses it to decide
     * whether selection overlays are drawn, and each task finishes it when done.
     */
    private ActionMode mActionMode;
    /**
     * Position used by the single-item actions (Edit, Set as, Rename, Detail); updated in
     * onItemCheckedStateChanged.
     */
    int Fposition;
    /**
     * Menu of the popup last opened from the action bar; the select_all handler reads its title
     * back to choose between checking and unchecking all.
     */
    Menu popup;
    private boolean canAddItem;
    /**
     * Destination directory for CopyMultiple and MoveMultiple; openCopyMoveDialog sets it before
     * starting either task.
     */
    private String FparentName;
    /**
     * Shared by Set as, Rename and Detail; Rename's OK listener reads it later, so it holds
     * whatever file the last of these actions stored.
     */
    File file;
    PopupMenu FpopupMenu;
    /**
     * True picks CopyMultiple, false MoveMultiple; the popup menu sets it just before
     * openCopyMoveDialog reads it.
     */
    private boolean GflagCopy = true;
    /**
     * Static, so it is shared by every instance of this fragment and outlives a recreated view;
     * set by startActivity below and cleared at the end of each onResume.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;
    /**
     * Formats the taken time in the detail dialog with English month and AM/PM names, whatever the
     * device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * Empty-state view, shown when the favourites list has no items.
     */
    LinearLayout rlGNoMedia;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_fragment_favourite, container, false);


        context = getActivity();
        new DBHelper(context);
        // Binding must come first: FetchAlbumItem's onPostExecute writes to the grid and the
        // empty-state view found here.
        bindControl(v);
        new FetchAlbumItem().execute();
        return v;
    }

    /**
     * Maps the stored "gridColumn" preference to a column count, with the orientation choosing
     * between two values: "3 in portrait(5 in landscape)" gives 3 columns in portrait and 5
     * otherwise. A value matching no case leaves the count set by the layout.
     */
    private void bindControl(View view) {
        gvGfavouriteImage = (GridView) view.findViewById(R.id.gvFavourite);
        rlGNoMedia = (LinearLayout) view.findViewById(R.id.rlNoMedia);

        // Read once here; onConfigurationChanged repeats the same mapping when the orientation
        // changes without recreating the view.
        int orientation = this.getResources().getConfiguration().orientation;
        switch (SharedPreferences.getSharedPrefData(getActivity(), "gridColumn")) {
            case "1(List)":
                gvGfavouriteImage.setNumColumns(1);
                break;
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGfavouriteImage.setNumColumns(2);
                } else {
                    gvGfavouriteImage.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGfavouriteImage.setNumColumns(3);
                } else {
                    gvGfavouriteImage.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGfavouriteImage.setNumColumns(4);
                } else {
                    gvGfavouriteImage.setNumColumns(6);
                }
                break;
        }
        // In this mode a long press starts the action mode; the real listener is attached in
        // FetchAlbumItem once data has loaded.
        gvGfavouriteImage.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gvGfavouriteImage.setMultiChoiceModeListener(null);
        gvGfavouriteImage.setTextFilterEnabled(true);
        // The grid does not get this instance; FetchAlbumItem attaches its own, and this one only
        // gives onResume a non-null adapter before the first fetch finishes.
        FfavouriteAdapter = new FavouriteAdapter(context);
    }

    /**
     * Coming back from an activity this fragment started, the list in memory is kept and only
     * redrawn; any other resume reloads the favourites from the database.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!RESUME_FROM_ACTIVITY)
            new FetchAlbumItem().execute();
        else {
            // An empty list shows the empty-state view; the grid itself is not redrawn in that
            // branch.
            if (Global.IMAGE_LIST.size() <= 0) {
                rlGNoMedia.setVisibility(View.VISIBLE);
            } else {
                if (FfavouriteAdapter != null)
                    FfavouriteAdapter.notifyDataSetChanged();
            }
        }
        // Cleared here so only the first resume after a startActivity skips the reload.
        RESUME_FROM_ACTIVITY = false;
    }

    private void checkDataEmpty() {
    }

    /**
     * Drops the item of this media id from Global.CUSTOM_MEDIA_ARRAY_LIST, which the Photos and
     * Videos tabs are built from. The favourites list holds its own copies, read from the database.
     */
    private static void removeFromAllMedia(CustomMedia media) {
        // Walks backwards so a removal does not shift the next element to be checked, and all
        // entries with the id go. For ids [5, 7, 5] and media id 5: j=2 removes, j=1 keeps, j=0
        // removes, leaving [7].
        for (int j = Global.CUSTOM_MEDIA_ARRAY_LIST.size() - 1; j >= 0; j--) {
            if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(j).getMediaId() == media.getMediaId())
                Global.CUSTOM_MEDIA_ARRAY_LIST.remove(j);
        }
    }

    /**
     * Grid adapter that reads Global.IMAGE_LIST on each call, so its count follows the shared
     * list. Selection is held twice: FitemChecked by position for drawing and batch tasks, and
     * FSelectedItemsIds as the set of checked positions for counting and the first checked key;
     * toggleSelection keeps both in step.
     */
    private class FavouriteAdapter extends BaseAdapter {
        Activity activity;
        private SparseBooleanArray FSelectedItemsIds;
        public boolean[] FitemChecked;

        public FavouriteAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Read live from the shared list, so any change to that list needs
            // notifyDataSetChanged before the grid draws again.
            return Global.IMAGE_LIST.size();
        }

        @Override
        public Object getItem(int i) {
            // Item and id are both the position itself; the tap handler passes this value as the
            // id to performLongPress.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Called from onCreateActionMode; FitemChecked is sized to the list at that moment, so
         * positions past that length cannot be marked during this action mode.
         */
        public void resetData() {
            FitemChecked = new boolean[Global.IMAGE_LIST.size()];
            FSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated and its views cached in a holder stored as the tag; a
            // recycled cell gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.album_item_image_adapter, null);
                viewHolder = new ViewHolder();
                viewHolder.imgView = (SquareImageView) convertView.findViewById(R.id.imgView);
                viewHolder.imgVideo = (ImageView) convertView.findViewById(R.id.imgVideo);

                viewHolder.llSelected = (RelativeLayout) convertView.findViewById(R.id.llSelected);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.txtvideoduration);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Guards against binding while the shared list is empty.
            if (Global.IMAGE_LIST.size() > 0) {


                // FitemChecked exists only after resetData, which onCreateActionMode calls, so
                // testing mActionMode first keeps a null array from being read.
                if (mActionMode != null) {
                    if (FitemChecked[position]) {
                        viewHolder.llSelected.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.llSelected.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.llSelected.setVisibility(View.GONE);
                }

                // media type 3 marks a video, 1 an image
                if (Global.IMAGE_LIST.get(position).getMediaType() == MEDIA_TYPE_VIDEO) {

                    viewHolder.imgVideo.setVisibility(View.VISIBLE);
                    viewHolder.textView.setVisibility(View.VISIBLE);
                    // Glide loads the file at 250 by 250 pixels, showing the placeholder until the
                    // image is ready.
                    Glide.with(activity).load(Global.IMAGE_LIST.get(position).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder).override(250, 250)).into(viewHolder.imgView);

                    // The duration is read synchronously for every bind of a video cell. The value
                    // is in milliseconds and is formatted by AppUtil.milliSecondsToTimer. A file
                    // that cannot be read, or has no duration, gets a blank label.
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    Uri uri = Uri.fromFile(new File(Global.IMAGE_LIST.get(position).getMediaPath()));
                    String timer = "";
                    try {
                        metaRetriever.setDataSource(activity, uri);
                        String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long milliSecond = Long.parseLong(duration);
                        timer = AppUtil.milliSecondsToTimer(milliSecond);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not reading the duration failed, since the first try has
                    // already caught that failure.
                    try {
                        metaRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    viewHolder.textView.setText(timer);
                } else {
                    // A recycled cell may last have shown a video, so the video icon and duration
                    // label are hidden explicitly.
                    viewHolder.imgVideo.setVisibility(View.GONE);
                    viewHolder.textView.setVisibility(View.GONE);
                    Glide.with(activity).load(Global.IMAGE_LIST.get(position).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder).override(250, 250)).into(viewHolder.imgView);


                }


            }
            return convertView;

        }

        /**
         * Keeps both selection records in step: checking position 4 sets FitemChecked[4] and adds
         * key 4, unchecking it clears the entry and deletes the key.
         */
        public void toggleSelection(int position, boolean value) {
            FitemChecked[position] = value;
            if (value) {
                FSelectedItemsIds.put(position, value);
            } else {
                FSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears only the key map; onDestroyActionMode resets FitemChecked itself before calling
         * this.
         */
        public void removeSelection() {
            FSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Caches a cell's views so a recycled cell needs no new lookups.
         */
        public class ViewHolder {
            SquareImageView imgView;
            ImageView imgVideo;
            TextView textView;
            RelativeLayout llSelected;

        }
    }

    /**
     * Deletes every checked file. Its favourite record and list entry are dropped only when
     * AppUtil.deleteFile reports success; the list entries, here and in
     * Global.CUSTOM_MEDIA_ARRAY_LIST, go on the UI thread once all are done.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;
        /**
         * Positions of deleted items, in descending order because the loop runs from the top down.
         */
        ArrayList<Integer> removed = new ArrayList<>();
        /**
         * Set by any item that fails or throws; picks the toast text.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opened on the UI thread, used on the worker thread and closed in onPostExecute.
            dbHelper = new DBHelper(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Walks from the highest index down, so the positions collected in removed can be
            // taken out of the list in that order, each removal shifting only entries above it.
            // An item that fails is counted and the rest are still tried.
            for (int i = FfavouriteAdapter.FitemChecked.length - 1; i >= 0; i--) {
                if (FfavouriteAdapter.FitemChecked[i]) {
                    try {
                        // The favourite record is removed only after AppUtil.deleteFile returns
                        // true for the item.
                        if (AppUtil.deleteFile(context, Global.IMAGE_LIST.get(i))) {
                            dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(i).getMediaId());
                            removed.add(i);
                        } else {
                            failed = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dbHelper.close();
            DialogDismiss.dismissWithCheck(progressDialog);
            // i is unboxed to int, so remove(int) takes out by index and returns the item, which
            // then also leaves the main media list. With removed = [5, 2], removing 5 and then 2
            // takes out both original items; the reverse order would shift the item at 5 down to 4
            // first.
            for (int i : removed)
                removeFromAllMedia(Global.IMAGE_LIST.remove(i));
            // Finishing the action mode runs onDestroyActionMode, which clears all checks.
            if (mActionMode != null)
                mActionMode.finish();
            try {
                DialogDismiss.dismissWithCheck(progressDialog);
                if (Global.IMAGE_LIST.size() <= 0) {
                    // The empty-state view shows once every favourite is gone; otherwise the grid
                    // redraws without the removed items.
                    rlGNoMedia.setVisibility(View.VISIBLE);
                } else {
                    if (FfavouriteAdapter != null)
                        FfavouriteAdapter.notifyDataSetChanged();
                }
                Toast.makeText(getActivity(), failed ? "Delete failed" : "Delete successful", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each checked file into FparentName under its own name and asks the media store to
     * scan each copy that exists. The favourites list and database are not changed.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // One try surrounds the whole loop, so an exception on one file stops the items
                // below it from being tried.
                for (int i = FfavouriteAdapter.FitemChecked.length - 1; i >= 0; i--) {
                    if (FfavouriteAdapter.FitemChecked[i]) {
                        File file = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        File destFile = new File(FparentName, file.getName());
                        if (AppUtil.copyFileToOther(file.getAbsolutePath(), destFile.getAbsolutePath())) {
                            if (destFile.exists()) {
                                // Only a copy reported as done and present on disk is scanned.
                                AppUtil.refreshMediaStore(context, destFile);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(progressDialog);
            if (mActionMode != null)
                mActionMode.finish();

            Toast.makeText(context, "Copy successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides each checked item: copies it to a random 30-character name, with no extension, in the
     * same folder, deletes the original, records it as private under the new path and drops its
     * favourite record. Positions handled are collected for removal from the lists on the UI
     * thread.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;
        ArrayList<Integer> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dbHelper = new DBHelper(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = FfavouriteAdapter.FitemChecked.length - 1; i >= 0; i--) {
                    if (FfavouriteAdapter.FitemChecked[i]) {
                        File file = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        RandomStringGenerator generator = new RandomStringGenerator(30);
                        // The hidden copy stays in the original folder; only its name changes.
                        File newFile = new File(file.getParent() + File.separator + generator.nextString());
                        if (AppUtil.copyFileToOther(file.getAbsolutePath(), newFile.getAbsolutePath())) {
                            // The original is deleted only once the renamed copy exists, so a
                            // failed copy leaves the item untouched. If the original cannot be
                            // deleted, the copy goes and the item stays public.
                            if (newFile.exists()) {
                                if (AppUtil.deleteFile(context, Global.IMAGE_LIST.get(i))) {
                                    // The private record keeps the original item together with the
                                    // path of the renamed copy.
                                    dbHelper.addToPrivate(Global.IMAGE_LIST.get(i), newFile.getAbsolutePath());
                                    dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(i).getMediaId());
                                    removed.add(i);
                                } else {
                                    newFile.delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(progressDialog);
            // The helper is closed only after the worker thread has finished with it.
            dbHelper.close();
            // Highest position first, as collected.
            for (int i : removed)
                removeFromAllMedia(Global.IMAGE_LIST.remove(i));
            if (mActionMode != null)
                mActionMode.finish();
            Toast.makeText(context, "Added to private", Toast.LENGTH_SHORT).show();
            // Redraws the grid for the shorter list; the empty-state view is not updated here.
            FfavouriteAdapter.notifyDataSetChanged();
            checkDataEmpty();
        }
    }

    /**
     * Moves each checked file into FparentName by copying, asking the media store to scan the
     * copy, then deleting the original. If the delete fails the item keeps its favourite record
     * and list entry, and the copy stays in the destination.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;
        ArrayList<Integer> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = FfavouriteAdapter.FitemChecked.length - 1; i >= 0; i--) {
                    if (FfavouriteAdapter.FitemChecked[i]) {
                        File file = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        File destFile = new File(FparentName, file.getName());
                        if (AppUtil.copyFileToOther(file.getAbsolutePath(), destFile.getAbsolutePath())) {
                            if (destFile.exists()) {
                                // The copy is scanned before the original is deleted, so it is
                                // registered even when the delete fails.
                                AppUtil.refreshMediaStore(context, destFile);
                                if (AppUtil.deleteFile(context, Global.IMAGE_LIST.get(i))) {
                                    dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(i).getMediaId());
                                    // Only items whose original was deleted leave the lists.
                                    removed.add(i);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dbHelper.close();
            DialogDismiss.dismissWithCheck(progressDialog);
            // Highest position first, as collected.
            for (int i : removed)
                removeFromAllMedia(Global.IMAGE_LIST.remove(i));

            // Finishing the action mode clears the checks on the remaining items.
            if (mActionMode != null)
                mActionMode.finish();

            Toast.makeText(context, "Move successful", Toast.LENGTH_SHORT).show();
            checkDataEmpty();
        }
    }

    /**
     * Shows the folder picker for copy and move: choosing a listed album or creating a new folder
     * sets FparentName, dismisses the dialog and starts CopyMultiple or MoveMultiple as GflagCopy
     * says.
     */
    public void openCopyMoveDialog() {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.layout_copy_move);
        dialog.setCancelable(false);
        // Only the title differs between copy and move; the rest of the dialog is the same.
        if (GflagCopy) {
            ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Copy To");
        } else {
            ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Move To");
        }

        dialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });
        ListView listView = (ListView) dialog.findViewById(R.id.listViewFolder);
        // The folder list comes from Global.ALBUM_LIST_NEW, filled elsewhere.
        listView.setAdapter(new FolderAdapter(context, Global.ALBUM_LIST_NEW));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DialogDismiss.dismissWithCheck(dialog);
                // The destination is the parent directory of the chosen entry's media path.
                FparentName = new File(Global.ALBUM_LIST_NEW.get(i).getMediaPath()).getParent();
                if (GflagCopy)
                    new CopyMultiple().execute();
                else
                    new MoveMultiple().execute();
            }
        });
        dialog.findViewById(R.id.txtDialogCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(dialog);
                final Dialog dialog1 = new Dialog(context, R.style.CustomDialog);
                dialog1.setContentView(R.layout.create_new_folder_dialog);
                final EditText editText = (EditText) dialog1.findViewById(R.id.txtNewAlbum);
                dialog1.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog1);
                    }
                });
                dialog1.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = editText.getText().toString();
                        // An empty name sets an error on the field and keeps the dialog open.
                        if (name.isEmpty()) {
                            editText.requestFocus();
                            editText.setError("ImageAlbum name can not be empty!");
                            return;
                        }
                        // The folder is made under AppUtil.createGalleryDirectory(); an existing
                        // folder of that name is reused, and the result of mkdir is not checked.
                        File file = new File(AppUtil.createGalleryDirectory(), name);
                        if (!file.exists())
                            file.mkdir();
                        FparentName = file.getAbsolutePath();
                        DialogDismiss.dismissWithCheck(dialog1);
                        if (GflagCopy)
                            new CopyMultiple().execute();
                        else
                            new MoveMultiple().execute();

                    }
                });

                dialog1.show();
            }
        });
        dialog.show();
    }

    /**
     * Reloads the favourites: reads them from the database and sorts them on the worker thread,
     * then attaches a fresh adapter, the tap listener and the multi-choice listener on the UI
     * thread. A null result shows the empty-state view and leaves an empty list.
     */
    private class FetchAlbumItem extends AsyncTask<Void, Void, Void> {
        DBHelper dbHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The shared list is replaced as a whole from the worker thread; code holding the
            // previous list object keeps the old contents.
            Global.IMAGE_LIST = dbHelper.getFavoriteFile();
            if (Global.IMAGE_LIST != null) {
                // AppUtil.sortImageList is called only when the query returned a list.
                AppUtil.sortImageList(context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dbHelper.close();
            if (Global.IMAGE_LIST != null) {
                // Hides the empty-state view when there is at least one favourite and shows it
                // otherwise.
                rlGNoMedia.setVisibility(Global.IMAGE_LIST.size() > 0 ? View.GONE : View.VISIBLE);
                // A fresh adapter per fetch; any selection arrays of the previous one are dropped
                // with it.
                FfavouriteAdapter = new FavouriteAdapter(context);
                FfavouriteAdapter.notifyDataSetChanged();
                gvGfavouriteImage.setAdapter(FfavouriteAdapter);
                gvGfavouriteImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // When the stored "flag" is "1", a tap is routed through AbsListView's
                        // private performLongPress so that it starts multi-choice selection like a
                        // long press. The flag is reset to "0" afterwards, so only one tap is
                        // converted.
                        if (SharedPreferences.getSharedPrefData(context, "flag").equalsIgnoreCase("1")) {

                            try {
                                Method method = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
                                method.setAccessible(true);
                                // Arguments are the tapped cell, its position and, as the id, the
                                // adapter's item, which is the position.
                                method.invoke(gvGfavouriteImage, view, i, FfavouriteAdapter.getItem(i));
                                Field mTouchMode = AbsListView.class.getDeclaredField("mTouchMode");
                                mTouchMode.setAccessible(true);
                                mTouchMode.setInt(gvGfavouriteImage, i);
                                // Clears the pressed highlight left by the simulated long press.
                                gvGfavouriteImage.setPressed(false);
                                view.setPressed(false);
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                            SharedPreferences.setSharedPrefData(context, "flag", "0");

                        } else {
                            Intent intent;
                            // Images open in ShowImageActivity at this position, marked as coming
                            // from favourites; this goes through the startActivity override below,
                            // so RESUME_FROM_ACTIVITY is set and the next resume keeps the list.
                            if (Global.IMAGE_LIST.get(i).getMediaType() == MEDIA_TYPE_IMAGE) {
                                intent = new Intent(context, ShowImageActivity.class);
                                intent.putExtra(Global.INT_position, i);
                                intent.putExtra(Global.FROM_FAVOURITE, 1);
                                startActivity(intent);
                            } else if (Global.IMAGE_LIST.get(i).getMediaType() == MEDIA_TYPE_VIDEO) {
                                // When the "PlayVideoImd" preference is "1" the video is handed to
                                // AppUtil.videoIntent; otherwise it opens in the viewer like an
                                // image.
                                if (SharedPreferences.getSharedPrefData(context, "PlayVideoImd").equals("1")) {
                                    AppUtil.videoIntent(context, Global.IMAGE_LIST.get(i).getMediaPath());
                                } else {
                                    intent = new Intent(context, ShowImageActivity.class);
                                    intent.putExtra(Global.INT_position, i);
                                    intent.putExtra(Global.FROM_FAVOURITE, 1);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });

                gvGfavouriteImage.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public boolean onActionItemClicked(android.view.ActionMode actionMode, MenuItem menuItem) {
                        // The action bar has three actions: the overflow popup, share and delete.
                        switch (menuItem.getItemId()) {
                            case R.id.icon_menu:
                                // The popup is anchored to the action bar's overflow item, found
                                // through the activity.
                                View menuItemView = context.findViewById(R.id.icon_menu);
                                FpopupMenu = new PopupMenu(getActivity(), menuItemView);
                                FpopupMenu.inflate(R.menu.list_selection_menu);
                                popup = FpopupMenu.getMenu();
                                // Add to favourite is hidden because every item here comes from
                                // the favourites table.
                                popup.findItem(R.id.Add_to_favourite).setVisible(false);
                                int totalItem = FfavouriteAdapter.getCount();
                                int count = FfavouriteAdapter.FSelectedItemsIds.size();
                                // The select_all title shows which way it toggles: with 3 of 5
                                // checked it reads "Select All", with 5 of 5 "DeSelect".
                                if (count < totalItem) {
                                    popup.findItem(R.id.select_all).setTitle("Select All");
                                } else if (count == totalItem) {
                                    popup.findItem(R.id.select_all).setTitle("DeSelect");
                                }
                                // Actions that work on one item through Fposition are hidden once
                                // more than one item is checked.
                                if (gvGfavouriteImage.getCheckedItemCount() > 1) {
                                    popup.findItem(R.id.Edit_item).setVisible(false);
                                    popup.findItem(R.id.Detail).setVisible(false);
                                    popup.findItem(R.id.Rename).setVisible(false);
                                    popup.findItem(R.id.SetAs).setVisible(false);
                                }
                                FpopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(final MenuItem menuItem) {

                                        switch (menuItem.getItemId()) {
                                            case R.id.Edit_item: {
                                                // Fposition is the item still checked.
                                                if (Global.IMAGE_LIST.get(Fposition).getMediaType() != MEDIA_TYPE_VIDEO) {
                                                    // The editor receives only the file path.
                                                    Intent intent = new Intent(getActivity(), EditorActivity.class);
                                                    intent.putExtra(Constants.INT_imgPath, Global.IMAGE_LIST.get(Fposition).getMediaPath());
                                                    startActivity(intent);
                                                } else {

                                                    Toast.makeText(getActivity(), "video can not edit", Toast.LENGTH_SHORT).show();
                                                }
                                                break;

                                            }
                                            case R.id.SetAs: {
                                                try {
                                                    // The chooser is started through the activity, not
                                                    // this fragment, so the startActivity override is
                                                    // not involved and RESUME_FROM_ACTIVITY is not set.
                                                    file = new File(Global.IMAGE_LIST.get(Fposition).getMediaPath());
                                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                                                    intent.putExtra("mimeType", "image/*");
                                                    context.startActivity(Intent.createChooser(intent, "Set as"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;

                                            }

                                            case R.id.Move_item: {

                                                // Move uses the same folder dialog as copy, with the
                                                // flag set to move.
                                                GflagCopy = false;
                                                openCopyMoveDialog();
                                                break;

                                            }
                                            case R.id.select_all: {
                                                if (popup.findItem(R.id.select_all).getTitle() != "Select All"
                                                        && popup.findItem(R.id.select_all).getTitle() == "DeSelect") {
                                                    // Under "DeSelect" every position is unchecked;
                                                    // otherwise every position is checked.
                                                    // setItemChecked also calls
                                                    // onItemCheckedStateChanged, which keeps the key map
                                                    // and the title count in step.
                                                    for (int i = 0; i < FfavouriteAdapter.FitemChecked.length; i++) {
                                                        FfavouriteAdapter.FitemChecked[i] = false;
                                                        gvGfavouriteImage.setItemChecked(i, false);
                                                    }
                                                    break;
                                                }
                                                for (int i = 0; i < FfavouriteAdapter.FitemChecked.length; i++) {
                                                    FfavouriteAdapter.FitemChecked[i] = true;
                                                    gvGfavouriteImage.setItemChecked(i, true);
                                                }
                                                break;
                                            }
                                            case R.id.copy_item: {

                                                // Copy uses the same folder dialog as move, with the
                                                // flag set to copy.
                                                GflagCopy = true;
                                                openCopyMoveDialog();


                                                break;

                                            }
                                            case R.id.Rename: {

                                                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                                                dialog.setContentView(R.layout.dialog_for_rename);
                                                final TextView Cancel = (TextView) dialog.findViewById(R.id.txtDialogCancel);
                                                final TextView OK = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                                                final EditText editText = (EditText) dialog.findViewById(R.id.txtRename);
                                                try {
                                                    file = new File(Global.IMAGE_LIST.get(Fposition).getMediaPath());
                                                    // The name without its extension is cut at the last
                                                    // dot. A name with no dot is shown whole.
                                                    String imageName = file.getName().lastIndexOf(".") < 0 ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf("."));
                                                    editText.setText(imageName);
                                                    editText.setSelection(imageName.length());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Cancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogDismiss.dismissWithCheck(dialog);
                                                    }
                                                });
                                                OK.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            String rawFileName = editText.getText().toString();

                                                            if (rawFileName.isEmpty()) {
                                                                editText.requestFocus();
                                                                editText.setError("Image name can not be empty!");
                                                                return;
                                                            }
                                                            // The original extension is kept. For example,
                                                            // typing "trip" for "img.jpg" gives "trip.jpg";
                                                            // a name with no extension gets none.
                                                            String newName = rawFileName + (file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));
                                                            // AppUtil.renameFile returns the new path, or null
                                                            // when the rename did not happen; null keeps the
                                                            // dialog open and asks for another name.
                                                            String path = AppUtil.renameFile(getActivity(), Global.IMAGE_LIST.get(Fposition), newName);
                                                            if (path != null) {
                                                                // Only the in-memory item takes the new path here.
                                                                Global.IMAGE_LIST.get(Fposition).setMediaPath(path);
                                                                DialogDismiss.dismissWithCheck(dialog);
                                                            } else {
                                                                Toast.makeText(getActivity(), "Try different name", Toast.LENGTH_SHORT).show();
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                dialog.show();
                                                break;
                                            }

                                            case R.id.Add_to_private: {
                                                // Works on every checked item, not just Fposition.
                                                new AddPrivateMultiple().execute();
                                                break;
                                            }
                                            case R.id.Detail: {

                                                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                                                dialog.setContentView(R.layout.image_detail_dialog);

                                                try {
                                                    // Shows name, taken time, size in readable units and
                                                    // full path; any failure leaves the remaining fields
                                                    // as the layout has them.
                                                    file = new File(Global.IMAGE_LIST.get(Fposition).getMediaPath());
                                                    ((TextView) dialog.findViewById(R.id.txtTitle)).setText(file.getName());
                                                    ((TextView) dialog.findViewById(R.id.txtTime)).setText(dateFormat.format(new Date(Global.IMAGE_LIST.get(Fposition).getMediaTakenMilli())));
                                                    ((TextView) dialog.findViewById(R.id.txtSize)).setText(AppUtil.getFileSize(file.length()));
                                                    ((TextView) dialog.findViewById(R.id.txtPath)).setText(file.getAbsolutePath());
                                                    // Videos have no decoded bounds here, so their width
                                                    // and height rows are hidden.
                                                    if (Global.IMAGE_LIST.get(Fposition).getMediaType() == MEDIA_TYPE_VIDEO) {
                                                        dialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                                                        dialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                                                    } else {
                                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                                        // Only the image header is read, giving width and
                                                        // height without decoding the pixels; an undecodable
                                                        // file reports -1 for both.
                                                        options.inJustDecodeBounds = true;
                                                        BitmapFactory.decodeFile(Global.IMAGE_LIST.get(Fposition).getMediaPath(), options);
                                                        ((TextView) dialog.findViewById(R.id.txtWidth)).setText("" + options.outWidth);
                                                        ((TextView) dialog.findViewById(R.id.txtHeight)).setText("" + options.outHeight);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogDismiss.dismissWithCheck(dialog);
                                                    }
                                                });
                                                dialog.show();
                                                break;

                                            }
                                            default: {

                                                // Any other popup item is left unhandled.
                                                return false;

                                            }


                                        }
                                        return false;
                                    }
                                });
                                // The popup is rebuilt on every press, so its visible items and
                                // select_all title reflect the checks at that moment.
                                FpopupMenu.show();
                                break;
                            case R.id.menu_share:
                                // Shares every checked item and then ends the action mode.
                                new ShareMultiple().execute();
                                break;

                            case R.id.menu_delete:
                                // Deletes every checked item from storage and from favourites.
                                new DeleteMultiple().execute();
                                break;

                        }

                        return false;
                    }

                    @Override
                    public boolean onCreateActionMode(android.view.ActionMode actionMode, Menu menu) {
                        // Stored so getView draws overlays and the tasks can finish the mode when
                        // they are done.
                        mActionMode = actionMode;
                        canAddItem = true;

                        // Resizes the selection arrays to the current list before any item is
                        // checked.
                        FfavouriteAdapter.resetData();

                        // Inflates the action bar menu, which holds the overflow, share and delete
                        // items.
                        actionMode.getMenuInflater().inflate(R.menu.menu_select, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(android.view.ActionMode actionMode, Menu menu) {
                        // Returning false tells the framework the menu was not changed here.
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(android.view.ActionMode actionMode) {
                        // The array is cleared first; removeSelection then empties the key map and
                        // redraws, so no overlays remain.
                        for (int i = 0; i < FfavouriteAdapter.FitemChecked.length; i++) {
                            FfavouriteAdapter.FitemChecked[i] = false;
                        }
                        FfavouriteAdapter.removeSelection();
                        mActionMode = null;
                    }

                    @Override
                    public void onItemCheckedStateChanged(android.view.ActionMode actionMode, int position, long id, boolean checked) {
                        // The title shows how many cells the grid counts as checked, for example
                        // "3 Selected".
                        actionMode.setTitle(gvGfavouriteImage.getCheckedItemCount() + " Selected");
                        FfavouriteAdapter.toggleSelection(position, checked);
                        // The first position still checked: with one item checked, that item,
                        // whichever item was changed last.
                        if (FfavouriteAdapter.FSelectedItemsIds.size() > 0)
                            Fposition = FfavouriteAdapter.FSelectedItemsIds.keyAt(0);
                    }
                });
            } else {
                // A null result still leaves the shared list non-null, so later size() calls do
                // not fail.
                rlGNoMedia.setVisibility(View.VISIBLE);
                Global.IMAGE_LIST = new ArrayList<>();
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Repeats the column mapping from bindControl when the device rotates without recreating the
     * view; "1(List)" keeps one column in both orientations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Checks the orientation of the screen
        super.onConfigurationChanged(newConfig);
        int orientation = this.getResources().getConfiguration().orientation;
        switch (SharedPreferences.getSharedPrefData(getActivity(), "gridColumn")) {
            case "1(List)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGfavouriteImage.setNumColumns(1);
                } else {
                    gvGfavouriteImage.setNumColumns(1);
                }
                break;
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGfavouriteImage.setNumColumns(2);
                } else {
                    gvGfavouriteImage.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGfavouriteImage.setNumColumns(3);
                } else {
                    gvGfavouriteImage.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGfavouriteImage.setNumColumns(4);
                } else {
                    gvGfavouriteImage.setNumColumns(6);
                }
                break;
        }
    }

    /**
     * Re-sorts the shared list and redraws; invalidateViews makes the visible cells bind again, so
     * they show the new order.
     */
    public void sortList() {
        AppUtil.sortImageList(getActivity());
        if (FfavouriteAdapter != null) {
            FfavouriteAdapter.notifyDataSetChanged();
            gvGfavouriteImage.invalidateViews();
        }
    }

    /**
     * Every activity started through this fragment marks RESUME_FROM_ACTIVITY, so the next
     * onResume keeps the list instead of reloading it; starts made through the activity directly
     * do not.
     */
    @Override
    public void startActivity(Intent intent) {
        Log.i("Gallery", "Fire Intent");
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }


    /**
     * Builds one Uri per checked item in grid order and hands the list to
     * AppUtil.shareMultipleFile. Each file gets a FileProvider content Uri under the
     * "com.solrodor.gallery.provider" authority; if that call throws, for example for a path
     * outside the provider's configured roots, a file Uri is used instead.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        ArrayList<Uri> uris = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Starts each run with an empty list of Uris.
            uris.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                for (int i = 0; i < FfavouriteAdapter.FitemChecked.length; i++) {
                    if (FfavouriteAdapter.FitemChecked[i]) {
                        File file = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        try {
                            Uri uriForFile = FileProvider.getUriForFile(context, "com.solrodor.gallery.provider", file);
                            uris.add(uriForFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uris.add(Uri.fromFile(file));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(progressDialog);

            // The action mode is finished before sharing, which clears the checks; the Uris are
            // already collected.
            if (mActionMode != null)
                mActionMode.finish();

            // AppUtil.shareMultipleFile receives the Uris in grid order.
            AppUtil.shareMultipleFile(context, uris);
        }
    }
}
