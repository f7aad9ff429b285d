/*
 * Shows the video entries of a shared media list in a grid and runs batch file actions on the
 * items the user selects. When the view is created, FetchToVideoData copies the video entries of
 * Global.CUSTOM_MEDIA_ARRAY_LIST into Global.IMAGE_LIST, sorts that list and builds VIDEOAdapter,
 * so every grid position is an index into Global.IMAGE_LIST. Long-press selection starts an action
 * mode whose listener creates the adapter's VitemChecked array and VSelectedItemsIds; single-item
 * actions use Vposition. The batch AsyncTasks read VitemChecked in the background and then finish
 * the action mode. Delete, move and add-to-private also drop the affected entries from both global
 * lists on the UI thread.
 */
package com.solrodor.gallery.Fragments;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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

public class FragmentVideo extends Fragment {

    /**
     * Formats the taken time shown in the detail dialog as month name, day, year and 12-hour time
     * with an AM/PM marker, always in English whatever the device locale.
     */
    private SimpleDateFormat VdateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * The grid whose positions map one to one onto Global.IMAGE_LIST indices.
     */
    private GridView VgvVideo;
    /**
     * Null until a load finds at least one video, and set back to null whenever a new load starts;
     * onResume and sortList check it before redrawing.
     */
    private VIDEOAdapter VAdapterVideo;
    /**
     * Non-null only while the multi-select action mode is open; getView draws selection overlays
     * and onResume skips the column refresh based on it.
     */
    private ActionMode VActionMode;
    /**
     * Set in onCreateView before anything reads preferences, builds dialogs or starts tasks with
     * it.
     */
    private Context activity;
    /**
     * Chooses between CopyMultiple (true) and MoveMultiple (false); the popup sets it before
     * openCopyMoveDialog, which reads it for its title and when a destination is picked.
     */
    private boolean VflagCopy = true;
    /**
     * Destination directory for copy and move, assigned by openCopyMoveDialog just before the task
     * that reads it is started.
     */
    private String VparentName;
    /**
     * Kept in fields so the select_all handler can read back the title it was given when the popup
     * was built.
     */
    PopupMenu VpopupMenu;
    Menu popup;
    /**
     * Shared by the detail, rename and set-as actions; the rename confirm handler reads the value
     * assigned when its dialog opened.
     */
    File file;

    /**
     * Index in Global.IMAGE_LIST that the single-item actions (detail, edit, rename, set as) act
     * on.
     */
    int Vposition;

    public FragmentVideo() {

    }

    /**
     * Applies the column count and turns on modal multi-choice; the real MultiChoiceModeListener
     * is attached in FetchToVideoData.onPostExecute, and only when there is data.
     */
    private void bindControl(View view) {
        VgvVideo = (GridView) view.findViewById(R.id.gvVideo);
        setGridColumns();
        VgvVideo.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        VgvVideo.setMultiChoiceModeListener(null);
        VgvVideo.setTextFilterEnabled(true);
    }

    private void checkDataEmpty() {
    }

    /**
     * Reapplies the column count for the new orientation, so that the "3 in portrait(5 in
     * landscape)" setting goes from 3 to 5 columns when the device turns to landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setGridColumns();
    }

    /**
     * Sets the grid's columns from the "gridColumn" setting and the current orientation.
     */
    private void setGridColumns() {
        // Each case maps the stored setting and orientation to a column count; a stored value that
        // matches no case leaves the grid's current column count unchanged.
        int orientation = getResources().getConfiguration().orientation;
        switch (SharedPreferences.getSharedPrefData(activity, "gridColumn")) {
            // The list setting keeps a single column in both orientations.
            case "1(List)":
                if (orientation == ORIENTATION_PORTRAIT) {
                    VgvVideo.setNumColumns(1);
                } else {
                    VgvVideo.setNumColumns(1);
                }
                break;
            case "2 in portrait(4 in landscape)":
                if (orientation == ORIENTATION_PORTRAIT) {
                    VgvVideo.setNumColumns(2);
                } else {
                    VgvVideo.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == ORIENTATION_PORTRAIT) {
                    VgvVideo.setNumColumns(3);
                } else {
                    VgvVideo.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == ORIENTATION_PORTRAIT) {
                    VgvVideo.setNumColumns(4);
                } else {
                    VgvVideo.setNumColumns(6);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, wires the grid and starts a fresh load each time the view is created.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_video_fragment, container, false);
        // Must come before bindControl, because setGridColumns reads the preference through this
        // context.
        activity = getActivity();
        bindControl(view);
        // The grid stays empty until the task's onPostExecute sets an adapter.
        new FetchToVideoData().execute();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Columns are left alone while an action mode is active, and before the first load has
        // built an adapter.
        if (VActionMode == null && VAdapterVideo != null) {
            setGridColumns();
            // The redraw is skipped when the list is empty.
            if (Global.IMAGE_LIST.size() > 0) {
                VAdapterVideo.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds Global.IMAGE_LIST from Global.CUSTOM_MEDIA_ARRAY_LIST, keeping only entries whose
     * media type is video, then sorts it and installs the adapter and listeners on the UI thread.
     */
    private class FetchToVideoData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the shared list and drops the adapter before filling starts, so that onResume
            // and sortList do not redraw a half-built list.
            Global.IMAGE_LIST.clear();
            VAdapterVideo = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread and appends matches in the source list's order;
            // AppUtil.sortImageList then reorders Global.IMAGE_LIST in place.
            for (CustomMedia customMedia : Global.CUSTOM_MEDIA_ARRAY_LIST) {
                if (customMedia.getMediaType() == MEDIA_TYPE_VIDEO) {
                    Global.IMAGE_LIST.add(customMedia);
                }
            }
            AppUtil.sortImageList(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no videos, no adapter or listeners are attached and a toast is shown instead,
            // so the grid stays without an adapter.
            if (Global.IMAGE_LIST.size() > 0) {
                VAdapterVideo = new VIDEOAdapter(getActivity());
                VgvVideo.setAdapter(VAdapterVideo);
                VgvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A stored "flag" of "1" turns the next tap into a long press. The flag is
                        // set back to "0" afterwards even when the reflection fails, so only one
                        // tap is affected.
                        if (SharedPreferences.getSharedPrefData(activity, "flag").equalsIgnoreCase("1")) {
                            try {
                                // Calls AbsListView's private performLongPress through reflection
                                // with the tapped view and position; getItem returns the position,
                                // which is passed as the id argument.
                                Method method_performLongPress = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
                                method_performLongPress.setAccessible(true);
                                method_performLongPress.invoke(VgvVideo, view, position, VAdapterVideo.getItem(position));
                                // Resets the private touch mode field and clears the pressed state
                                // of the grid and the cell, so the tap is not also handled as an
                                // ordinary press.
                                Field field_mTouchMode = AbsListView.class.getDeclaredField("mTouchMode");
                                field_mTouchMode.setAccessible(true);
                                // -1 is AbsListView's TOUCH_MODE_REST.
                                field_mTouchMode.setInt(VgvVideo, -1);
                                VgvVideo.setPressed(false);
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
                            SharedPreferences.setSharedPrefData(activity, "flag", "0");
                        } else {
                            // With "PlayVideoImd" set to "1" the video's path goes straight to
                            // AppUtil.videoIntent; otherwise ShowImageActivity receives the grid
                            // position, which is an index into Global.IMAGE_LIST.
                            if (SharedPreferences.getSharedPrefData(activity, "PlayVideoImd").equals("1")) {
                                AppUtil.videoIntent(activity, Global.IMAGE_LIST.get(position).getMediaPath());
                            } else {
                                Intent showFullImageIntent = new Intent(getActivity(), ShowImageActivity.class);
                                showFullImageIntent.putExtra(Global.INT_position, position);
                                startActivity(showFullImageIntent);
                            }
                        }
                    }
                });

                // Handles the selection mode: each check change updates the adapter's arrays and
                // Vposition, and the menu starts share, delete or the popup of further actions.
                VgvVideo.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                          long id, boolean checked) {
                        // The title shows checked items over all items, for example "3 / 20".
                        mode.setTitle(VgvVideo.getCheckedItemCount() + " / " + VgvVideo.getCount());
                        // Keeps VitemChecked (read by getView and the batch tasks) and
                        // VSelectedItemsIds (read for counts and Vposition) in step.
                        VAdapterVideo.toggleSelection(position, checked);
                        // The single-item actions act on a position that is still checked.
                        if (checked) {
                            Vposition = position;
                        } else if (VAdapterVideo.VSelectedItemsIds.size() > 0) {
                            // SparseBooleanArray keeps its keys in ascending order, so this picks
                            // the lowest still-checked index: with 2, 5 and 7 checked, unchecking
                            // 7 sets Vposition to 2. When nothing stays checked, Vposition keeps
                            // its last value.
                            Vposition = VAdapterVideo.VSelectedItemsIds.keyAt(0);
                        }
                    }

                    // Runs when the mode starts, before the first onItemCheckedStateChanged writes
                    // into the adapter's arrays.
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        VActionMode = mode;
                        // Creates the arrays sized to the list as it is when the mode starts;
                        // toggleSelection would fail on them without this.
                        VAdapterVideo.resetData();
                        MenuInflater inflater = mode.getMenuInflater();
                        inflater.inflate(R.menu.menu_select, menu);
                        return true;
                    }

                    // Returning false reports that the menu was not changed.
                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        // Share and delete act on every checked item; icon_menu opens a popup with
                        // the remaining actions.
                        switch (item.getItemId()) {
                            case R.id.menu_share:
                                new ShareMultiple().execute();
                                break;

                            case R.id.menu_delete:
                                new DeleteMultiple().execute();
                                break;

                            case R.id.icon_menu:
                                // Looks up the action-bar view that has the same id as the menu
                                // item, so the popup is anchored to it.
                                View menuItemView = getActivity().findViewById(R.id.icon_menu); // SAME ID AS MENU ID
                                VpopupMenu = new PopupMenu(getActivity(), menuItemView);
                                VpopupMenu.inflate(R.menu.list_selection_menu);
                                popup = VpopupMenu.getMenu();
                                // The select_all title is chosen by comparing counts: with 20
                                // items and 20 checked it reads "DeSelect", with 19 checked
                                // "Select All".
                                int totalItem = VAdapterVideo.getCount();
                                int count = VAdapterVideo.VSelectedItemsIds.size();
                                // Edit and Set As are hidden in every case here.
                                popup.findItem(R.id.Edit_item).setVisible(false);
                                popup.findItem(R.id.SetAs).setVisible(false);
                                if (count < totalItem) {
                                    popup.findItem(R.id.select_all).setTitle("Select All");
                                } else if (count == totalItem) {
                                    popup.findItem(R.id.select_all).setTitle("DeSelect");
                                }
                                // With more than one item checked, Detail and Rename are hidden as
                                // well, so they only appear when Vposition names the single
                                // selection.
                                if (VgvVideo.getCheckedItemCount() > 1) {
                                    popup.findItem(R.id.Edit_item).setVisible(false);
                                    popup.findItem(R.id.Detail).setVisible(false);
                                    popup.findItem(R.id.Rename).setVisible(false);
                                    popup.findItem(R.id.SetAs).setVisible(false);
                                }
                                // Each popup choice works on Vposition or on all checked items;
                                // its handler returns false in every case.
                                VpopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // One local serves the detail and rename cases; each case
                                        // copies it to a final variable for its listeners.
                                        Dialog dialog;
                                        switch (item.getItemId()) {
                                            case R.id.Detail:
                                                // Fills the detail dialog with name, taken time,
                                                // formatted size and absolute path of the entry at
                                                // Vposition.
                                                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                                                dialog.setContentView(R.layout.image_detail_dialog);
                                                try {
                                                    file = new File(Global.IMAGE_LIST.get(Vposition).getMediaPath());
                                                    ((TextView) dialog.findViewById(R.id.txtTitle)).setText(file.getName());
                                                    ((TextView) dialog.findViewById(R.id.txtTime)).setText(VdateFormat.format(new Date(Global.IMAGE_LIST.get(Vposition).getMediaTakenMilli())));
                                                    ((TextView) dialog.findViewById(R.id.txtSize)).setText(AppUtil.getFileSize(file.length()));
                                                    ((TextView) dialog.findViewById(R.id.txtPath)).setText(file.getAbsolutePath());
                                                    // Video entries hide the width and height rows; any
                                                    // other entry decodes bounds only, which fills
                                                    // outWidth and outHeight without loading pixels.
                                                    if (Global.IMAGE_LIST.get(Vposition).getMediaType() == MEDIA_TYPE_VIDEO) {
                                                        dialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                                                        dialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                                                    } else {
                                                        BitmapFactory.Options dimensions = new BitmapFactory.Options();
                                                        dimensions.inJustDecodeBounds = true;
                                                        BitmapFactory.decodeFile(Global.IMAGE_LIST.get(Vposition).getMediaPath(), dimensions);
                                                        ((TextView) dialog.findViewById(R.id.txtWidth)).setText(dimensions.outWidth + "");
                                                        ((TextView) dialog.findViewById(R.id.txtHeight)).setText(dimensions.outHeight + "");
                                                    }
                                                } catch (Exception e) {
                                                    // Any failure while filling is logged, and the
                                                    // dialog is still shown with whatever fields were
                                                    // already set.
                                                    e.printStackTrace();
                                                }
                                                // The anonymous listener needs a final reference,
                                                // and dialog is assigned in more than one case.
                                                final Dialog detailDialog = dialog;
                                                dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogDismiss.dismissWithCheck(detailDialog);
                                                    }
                                                });
                                                dialog.show();
                                                break;
                                            case R.id.Edit_item:
                                                // Only non-video entries open the editor with their
                                                // path; a video gets a toast instead.
                                                if (Global.IMAGE_LIST.get(Vposition).getMediaType() != MEDIA_TYPE_VIDEO) {
                                                    Intent intent = new Intent(activity, EditorActivity.class);
                                                    intent.putExtra(Constants.INT_imgPath, Global.IMAGE_LIST.get(Vposition).getMediaPath());
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();
                                                }

                                                break;
                                            case R.id.Rename:
                                                // Opens a rename dialog prefilled with the current
                                                // name of the entry at Vposition without its
                                                // extension, with the cursor at the end.
                                                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                                                dialog.setContentView(R.layout.dialog_for_rename);

                                                final TextView cancelRename = (TextView) dialog.findViewById(R.id.txtDialogCancel);
                                                final TextView confirmRename = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                                                final EditText renameTitle = (EditText) dialog.findViewById(R.id.txtRename);
                                                try {
                                                    // Assigns the shared file field, which the confirm
                                                    // handler below reads for the extension.
                                                    file = new File(Global.IMAGE_LIST.get(Vposition).getMediaPath());
                                                    String name = file.getName();
                                                    // Strips the extension for editing, for example
                                                    // "clip.mp4" becomes "clip". A name without a dot
                                                    // is shown whole.
                                                    if (name.lastIndexOf(".") >= 0) {
                                                        name = name.substring(0, name.lastIndexOf("."));
                                                    }
                                                    renameTitle.setText(name);
                                                    renameTitle.setSelection(name.length());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Final copy for the cancel and confirm listeners.
                                                final Dialog renameDialog = dialog;
                                                cancelRename.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogDismiss.dismissWithCheck(renameDialog);
                                                    }
                                                });
                                                confirmRename.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            String title = renameTitle.getText().toString();
                                                            // An empty title keeps the dialog open with an error
                                                            // on the field.
                                                            if (title.isEmpty()) {
                                                                renameTitle.requestFocus();
                                                                renameTitle.setError("Image name can not be empty!");
                                                                return;
                                                            }
                                                            // The new name is the typed title plus the original
                                                            // extension including its dot, for example "holiday"
                                                            // + ".mp4", or nothing for a name without a dot. The
                                                            // extension comes from the field file, which was
                                                            // assigned when this dialog opened.
                                                            String extension = file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
                                                            // AppUtil.renameFile returns the new path, or null
                                                            // when the rename did not happen.
                                                            String renamePath = AppUtil.renameFile(getActivity(), Global.IMAGE_LIST.get(Vposition), title + extension);
                                                            // On success the entry at Vposition gets the new
                                                            // path in place and the dialog closes; on null it
                                                            // stays open so another name can be tried.
                                                            if (renamePath != null) {
                                                                Global.IMAGE_LIST.get(Vposition).setMediaPath(renamePath);
                                                                DialogDismiss.dismissWithCheck(renameDialog);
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
                                            case R.id.Move_item:
                                                // The flag is set before the dialog opens, because
                                                // the dialog reads it both for its title and when a
                                                // destination is chosen.
                                                VflagCopy = false;
                                                openCopyMoveDialog();
                                                break;
                                            case R.id.copy_item:
                                                VflagCopy = true;
                                                openCopyMoveDialog();
                                                break;
                                            case R.id.SetAs:
                                                // Sends an ACTION_ATTACH_DATA intent with a file Uri
                                                // and an image type through a chooser titled "Set
                                                // as"; failures are only logged.
                                                try {
                                                    file = new File(Global.IMAGE_LIST.get(Vposition).getMediaPath());
                                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                                                    intent.putExtra("mimeType", "image/*");
                                                    activity.startActivity(Intent.createChooser(intent, "Set as"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case R.id.select_all:
                                                // The first branch unchecks every position and the
                                                // other checks them all; the popup item's title, set
                                                // when the popup was built, decides which runs.
                                                if (popup.findItem(R.id.select_all).getTitle() != "Select All"
                                                        && popup.findItem(R.id.select_all).getTitle() == "DeSelect") {
                                                    // setItemChecked also reports each change to the
                                                    // MultiChoiceModeListener while the mode is open, so
                                                    // the count title and VSelectedItemsIds follow;
                                                    // VitemChecked is also written directly.
                                                    for (int i = 0; i < VAdapterVideo.VitemChecked.length; i++) {
                                                        VAdapterVideo.VitemChecked[i] = false;
                                                        VgvVideo.setItemChecked(i, false);
                                                    }
                                                } else {
                                                    for (int i = 0; i < VAdapterVideo.VitemChecked.length; i++) {
                                                        VAdapterVideo.VitemChecked[i] = true;
                                                        VgvVideo.setItemChecked(i, true);
                                                    }
                                                }
                                                break;
                                            // Both tasks go over every index still checked in
                                            // VitemChecked.
                                            case R.id.Add_to_private:
                                                new AddPrivateMultiple().execute();
                                                break;
                                            case R.id.Add_to_favourite:
                                                new AddFavoriteMultiple().execute();
                                                break;
                                        }
                                        return false;
                                    }
                                });
                                VpopupMenu.show();
                        }
                        // Returning false leaves the mode open; each task finishes it itself in
                        // onPostExecute.
                        return false;
                    }

                    // Runs when the mode ends, including when a task calls finish.
                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Clears VitemChecked so getView draws no overlays and no later task sees
                        // an old selection.
                        for (int i = 0; i < VAdapterVideo.VitemChecked.length; i++) {
                            VAdapterVideo.VitemChecked[i] = false;
                        }
                        // removeSelection clears the sparse array and redraws; the boolean array
                        // is cleared by the loop above.
                        VAdapterVideo.removeSelection();
                        // Clearing this lets onResume refresh the columns again.
                        VActionMode = null;
                    }
                });
            } else {
                Toast.makeText(getActivity(), "No Image", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Draws one cell per Global.IMAGE_LIST entry and holds the selection state for the action
     * mode.
     */
    private class VIDEOAdapter extends BaseAdapter {

        Context context;
        /**
         * Indexed by grid position; null until resetData runs when the first action mode starts.
         */
        public boolean[] VitemChecked;
        /**
         * Holds only the checked positions as keys, so size() is the checked count and keyAt(0)
         * the lowest checked index.
         */
        private SparseBooleanArray VSelectedItemsIds;

        public VIDEOAdapter(Context context) {
            this.context = context;
        }

        /**
         * Reads the shared list each time, so notifyDataSetChanged picks up removals made by the
         * tasks.
         */
        @Override
        public int getCount() {
            return Global.IMAGE_LIST.size();
        }

        /**
         * Item and id are both the position itself.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled cells through the ViewHolder tag and binds the entry at the given
         * position.
         */
        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated and its child views are looked up once, then stored in the
            // tag for reuse.
            if (rowView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.album_item_adapter_video, null);
                viewHolder = new ViewHolder();
                viewHolder.VimgView = (ImageView) rowView.findViewById(R.id.imgView);
                viewHolder.VimgVideo = (ImageView) rowView.findViewById(R.id.imgVideo);
                viewHolder.VllSelected = (RelativeLayout) rowView.findViewById(R.id.llSelected);
                viewHolder.VtextView = (TextView) rowView.findViewById(R.id.txtvideoduration);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            if (Global.IMAGE_LIST.size() > 0) {
                // VitemChecked is only read while the action mode is open, after resetData has
                // created it.
                if (VActionMode != null && VitemChecked[position]) {
                    viewHolder.VllSelected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.VllSelected.setVisibility(View.GONE);
                }
                // Video entries show the badge and a duration label; other entries show only the
                // thumbnail. Glide loads both at 250 by 250 with a placeholder.
                if (Global.IMAGE_LIST.get(position).getMediaType() == MEDIA_TYPE_VIDEO) {
                    viewHolder.VimgVideo.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(Global.IMAGE_LIST.get(position).getMediaPath())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder)
                                    .override(250, 250)
                            )
                            .into(viewHolder.VimgView);
                    // The duration is read on the UI thread each time a video row is bound, and
                    // the retriever is released right after. A file that cannot be read or has no
                    // duration gets an empty label.
                    MediaMetadataRetriever retrieve = new MediaMetadataRetriever();
                    try {
                        retrieve.setDataSource(context, Uri.fromFile(new File(Global.IMAGE_LIST.get(position).getMediaPath())));
                        // The duration key gives milliseconds as text. When the value is missing,
                        // parseLong throws NumberFormatException, which the RuntimeException
                        // handler catches, and the label is left empty.
                        long time = Long.parseLong(retrieve.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        viewHolder.VtextView.setText(AppUtil.milliSecondsToTimer(time));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        viewHolder.VtextView.setText("");
                    } finally {
                        try {
                            // The retriever is released in finally, whether reading worked or not.
                            retrieve.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The badge is hidden on non-video cells so a recycled video cell does not
                    // keep it.
                    viewHolder.VimgVideo.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(Global.IMAGE_LIST.get(position).getMediaPath())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .override(250, 250))
                            .into(viewHolder.VimgView);
                }
            }
            return rowView;
        }


        /**
         * Caches the child views of a cell.
         */
        public class ViewHolder {
            ImageView VimgView;
            ImageView VimgVideo;
            RelativeLayout VllSelected;
            TextView VtextView;
        }

        /**
         * Writes both structures and redraws: toggling 4 on sets VitemChecked[4] and adds key 4;
         * toggling it off clears the flag and deletes the key.
         */
        public void toggleSelection(int position, boolean value) {
            VitemChecked[position] = value;
            if (value) {
                VSelectedItemsIds.put(position, value);
            } else {
                VSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears only the sparse array; onDestroyActionMode clears VitemChecked itself before
         * calling this.
         */
        public void removeSelection() {
            VSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Called when the action mode starts; the array length matches the list size at that
         * moment, and every task loop runs over that length.
         */
        public void resetData() {
            VitemChecked = new boolean[Global.IMAGE_LIST.size()];
            VSelectedItemsIds = new SparseBooleanArray();
        }
    }

    /**
     * Lets the user pick a destination for copy or move, either an existing album or a new folder,
     * stores it in VparentName and starts the task chosen by VflagCopy.
     */
    public void openCopyMoveDialog() {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.layout_copy_move);
        // Only the cancel button closes the dialog.
        dialog.setCancelable(false);

        if (VflagCopy) {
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

        ListView listViewFolder = (ListView) dialog.findViewById(R.id.listViewFolder);
        // The album list is fetched only when it is empty.
        if (Global.ALBUM_LIST_NEW.size() <= 0) {
            AppUtil.fetchAlbum(getActivity());
        }
        listViewFolder.setAdapter(new FolderAdapter(activity, Global.ALBUM_LIST_NEW));
        listViewFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogDismiss.dismissWithCheck(dialog);
                // The destination is the parent directory of the album entry's media path, so an
                // entry at "/sdcard/DCIM/Camera/a.mp4" gives "/sdcard/DCIM/Camera".
                File file = new File(Global.ALBUM_LIST_NEW.get(position).getMediaPath());
                VparentName = file.getParent();
                if (VflagCopy) {
                    new CopyMultiple().execute();
                } else {
                    new MoveMultiple().execute();
                }
            }
        });
        // Replaces the picker with a dialog that asks for a new folder name.
        dialog.findViewById(R.id.txtDialogCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(dialog);
                // This dialog shadows the picker dialog; the listeners below refer to the new one.
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.create_new_folder_dialog);
                final EditText txtNewAlbum = (EditText) dialog.findViewById(R.id.txtNewAlbum);
                dialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String albumName = txtNewAlbum.getText().toString();
                        if (albumName.isEmpty()) {
                            txtNewAlbum.requestFocus();
                            txtNewAlbum.setError("ImageAlbum name can not be empty!");
                            return;
                        }
                        // The folder is created under AppUtil.createGalleryDirectory(); an
                        // existing folder of that name is reused, and the result of mkdir is not
                        // checked.
                        File newAlbumFile = new File(AppUtil.createGalleryDirectory(), albumName);
                        if (!newAlbumFile.exists()) {
                            newAlbumFile.mkdir();
                        }
                        // The absolute path of the new folder becomes the destination before the
                        // task starts.
                        VparentName = newAlbumFile.getAbsolutePath();
                        DialogDismiss.dismissWithCheck(dialog);
                        if (VflagCopy) {
                            new CopyMultiple().execute();
                        } else {
                            new MoveMultiple().execute();
                        }
                    }
                });
                dialog.show();
            }
        });
        dialog.show();
    }


    /**
     * Copies every checked file into VparentName under its own name. Originals and the list stay
     * untouched, so nothing is removed afterwards.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        /**
         * Set when any single copy fails or the loop throws; it decides which toast is shown.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The walk runs from the last index down like the other tasks, although nothing is
                // removed here.
                for (int i = VAdapterVideo.VitemChecked.length - 1; i >= 0; i--) {
                    if (VAdapterVideo.VitemChecked[i]) {
                        File currentFile = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        File newFile = new File(VparentName, currentFile.getName());
                        // A file that already exists at the destination with the same name is
                        // handed to AppUtil.copyFileToOther as is.
                        if (AppUtil.copyFileToOther(currentFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            // Only a copy that exists on disk is reported to the media store.
                            if (newFile.exists()) {
                                AppUtil.refreshMediaStore(activity, newFile);
                            }
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(progressDialog);
            // Finishing the mode calls onDestroyActionMode, which clears the selection.
            if (VActionMode != null) {
                VActionMode.finish();
            }
            Toast.makeText(activity, failed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes every checked file and also removes it from favorites and from both global lists.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;
        boolean failed;
        /**
         * Indices of successfully deleted entries in the order visited, so the highest index comes
         * first.
         */
        ArrayList<Integer> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The helper is opened on the UI thread before the work starts and closed in
            // onPostExecute.
            dbHelper = new DBHelper(activity);
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Iterates from the last index down so that the recorded entries are removed from
                // the highest index down and Global.IMAGE_LIST.remove(i) never shifts another of
                // them. With positions 2 and 5 checked, removing 5 first leaves 2 in place; going
                // upward, removing 2 would make index 5 point at the former sixth entry.
                for (int i = VAdapterVideo.VitemChecked.length - 1; i >= 0; i--) {
                    if (VAdapterVideo.VitemChecked[i]) {
                        // A failed delete only sets failed; its entry stays in the list.
                        if (AppUtil.deleteFile(activity, Global.IMAGE_LIST.get(i))) {
                            dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(i).getMediaId());
                            // Removal from the list is deferred to onPostExecute, so the
                            // background loop never changes the list the grid reads.
                            removed.add(i);
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The entries are dropped here, on the thread the grid reads the list on, from the
            // highest index down as the background loop recorded them.
            for (int i : removed) {
                // The loop variable is an int, so IMAGE_LIST.remove takes the index and returns
                // the removed entry, which is then removed from CUSTOM_MEDIA_ARRAY_LIST by object.
                // With positions 5 and 2 recorded, 5 goes first and 2 still points at the right
                // entry.
                Global.CUSTOM_MEDIA_ARRAY_LIST.remove(Global.IMAGE_LIST.remove(i));
            }
            dbHelper.close();
            DialogDismiss.dismissWithCheck(progressDialog);
            // The mode is finished before the redraw, so no selection overlay remains.
            if (VActionMode != null) {
                VActionMode.finish();
            }
            Toast.makeText(activity, failed ? "Delete failed" : "Delete successful", Toast.LENGTH_SHORT).show();
            VAdapterVideo.notifyDataSetChanged();
            checkDataEmpty();
        }
    }

    /**
     * Replaces each checked file with a randomly named copy in the same directory, records it in
     * the private table and removes the entry from favorites and both lists.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;
        boolean failed;
        /**
         * Indices in the order visited, so the highest comes first, removed in onPostExecute.
         */
        ArrayList<Integer> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Walks backwards for the same reason as the delete task: a successful item is
                // removed from Global.IMAGE_LIST and must not shift the other recorded indices.
                for (int i = VAdapterVideo.VitemChecked.length - 1; i >= 0; i--) {
                    if (VAdapterVideo.VitemChecked[i]) {
                        File currentFile = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        // The private copy goes into the same directory under a random
                        // 30-character name. The original is deleted only after the copy reports
                        // success and the new file exists; it is recorded with the new path and
                        // dropped from favorites and the list only when that delete succeeded,
                        // otherwise the copy is removed again.
                        File newFile = new File(currentFile.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                        if (AppUtil.copyFileToOther(currentFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            if (newFile.exists()) {
                                // The original is deleted through AppUtil.deleteFile only after
                                // the copy is confirmed on disk.
                                if (AppUtil.deleteFile(activity, Global.IMAGE_LIST.get(i))) {
                                    // The private record gets the original entry together with the
                                    // copy's absolute path.
                                    dbHelper.addToPrivate(Global.IMAGE_LIST.get(i), newFile.getAbsolutePath());
                                    dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(i).getMediaId());
                                    removed.add(i);
                                } else {
                                    // When the original cannot be deleted, the copy is removed so
                                    // no duplicate is left.
                                    newFile.delete();
                                    failed = true;
                                }
                            }
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The entries are dropped here, on the thread the grid reads the list on, from the
            // highest index down as the background loop recorded them.
            for (int i : removed) {
                // Index removal on an int, then object removal from the source list, from the
                // highest index down.
                Global.CUSTOM_MEDIA_ARRAY_LIST.remove(Global.IMAGE_LIST.remove(i));
            }
            DialogDismiss.dismissWithCheck(progressDialog);
            dbHelper.close();
            if (VActionMode != null) {
                VActionMode.finish();
            }
            Toast.makeText(activity, failed ? "Add to private failed" : "Added to private", Toast.LENGTH_SHORT).show();
            VAdapterVideo.notifyDataSetChanged();
            checkDataEmpty();
        }
    }

    /**
     * Adds every checked entry to the favorites table; nothing is removed from the lists.
     */
    private class AddFavoriteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any exception outside the per-item catch is only logged.
                for (int i = VAdapterVideo.VitemChecked.length - 1; i >= 0; i--) {
                    if (VAdapterVideo.VitemChecked[i]) {
                        // A constraint violation on one item is logged and the loop goes on with
                        // the next.
                        try {
                            dbHelper.addToFavorite(Global.IMAGE_LIST.get(i));
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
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
            dbHelper.close();
            if (VActionMode != null) {
                VActionMode.finish();
            }
            // The success toast is shown in every case, because this task tracks no failure.
            Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves by copying and then deleting the original. Deletion, favorite removal and dropping the
     * list entries happen only after the copy reports success and the new file exists.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;
        /**
         * Indices of entries whose original was deleted, highest first, removed in onPostExecute.
         */
        ArrayList<Integer> removed = new ArrayList<>();
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = VAdapterVideo.VitemChecked.length - 1; i >= 0; i--) {
                    if (VAdapterVideo.VitemChecked[i]) {
                        File currentFile = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        // The moved file keeps its name inside VparentName.
                        File newFile = new File(VparentName, currentFile.getName());
                        if (AppUtil.copyFileToOther(currentFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            if (newFile.exists()) {
                                // The media store learns of the new file before the original is
                                // deleted.
                                AppUtil.refreshMediaStore(activity, newFile);
                                // When the original cannot be deleted, failed is set and the entry
                                // stays; the copy at the destination is not removed.
                                if (AppUtil.deleteFile(activity, Global.IMAGE_LIST.get(i))) {
                                    dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(i).getMediaId());
                                    removed.add(i);
                                } else {
                                    failed = true;
                                }
                            }
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The entries are dropped here, on the thread the grid reads the list on, from the
            // highest index down as the background loop recorded them.
            for (int i : removed) {
                // Same removal as in the delete task: by index from IMAGE_LIST, then by object
                // from the source list, highest index first.
                Global.CUSTOM_MEDIA_ARRAY_LIST.remove(Global.IMAGE_LIST.remove(i));
            }
            dbHelper.close();
            DialogDismiss.dismissWithCheck(progressDialog);
            if (VActionMode != null) {
                VActionMode.finish();
            }
            Toast.makeText(activity, failed ? "Move failed" : "Move successful", Toast.LENGTH_SHORT).show();
            VAdapterVideo.notifyDataSetChanged();
            checkDataEmpty();
        }
    }

    /**
     * Collects a Uri for each checked file and passes them to AppUtil.shareMultipleFile once the
     * mode is finished.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        /**
         * Filled in the background and read in onPostExecute.
         */
        ArrayList<Uri> sharedUris = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            sharedUris.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs from the first index up, so the URIs follow grid order.
                for (int i = 0; i < VAdapterVideo.VitemChecked.length; i++) {
                    if (VAdapterVideo.VitemChecked[i]) {
                        File currentFile = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        try {
                            // Uses a FileProvider content Uri under the app's authority.
                            sharedUris.add(FileProvider.getUriForFile(activity, "com.solrodor.gallery.provider", currentFile));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When FileProvider cannot map the file, for example a path outside
                            // its configured roots, a plain file Uri is used instead.
                            sharedUris.add(Uri.fromFile(currentFile));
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
            if (VActionMode != null) {
                VActionMode.finish();
            }
            // Called even when the list is empty, for example when nothing was checked.
            AppUtil.shareMultipleFile(activity, sharedUris);
        }
    }

    /**
     * Re-sorts the shared list in place and redraws; an empty load has no adapter to redraw.
     * Sorting during an action mode would move entries away from their VitemChecked indices.
     */
    public void sortList() {
        // The list is re-sorted in place, so the grid positions change to match the new order.
        AppUtil.sortImageList(getActivity());
        if (VAdapterVideo != null) VAdapterVideo.notifyDataSetChanged();
    }
}
