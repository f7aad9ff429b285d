/*
 * Shows the image entries of a shared media list in a grid and lets the user select several of
 * them to delete, share, copy, move, make private or favorite, or pick one to rename, inspect, set
 * as or edit. When the view is created, FetchImageData filters Global.CUSTOM_MEDIA_ARRAY_LIST into
 * Global.IMAGE_LIST and sorts it, then attaches ImageDataAdapter and the tap and multi-choice
 * listeners. The column count comes from the "gridColumn" preference and the orientation, and is
 * applied again on resume and on configuration change. Selection lives in the adapter's
 * itemChecked array and mSelectedItemsIds, filled by the action mode. Each bulk AsyncTask reads
 * itemChecked on a background thread, then updates the lists, ends the action mode and reports
 * with a toast; the ones that remove files finish the activity when no image is left.
 */
package com.solrodor.gallery.Fragments;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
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
import com.solrodor.gallery.activity.ImageSlideShowActivity;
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

/**
 * The fragment, its tasks and its adapter all work on the same static Global.IMAGE_LIST by index,
 * so a grid position, an itemChecked slot and a list index name the same entry only while the list
 * is not reordered or shrunk between them.
 */
public class FragmentImage extends Fragment {
    /**
     * Set in onCreateView before bindControl runs, because bindControl reads the preferences
     * through it; the tasks and dialogs use it as their Context, so it is null until the view has
     * been created.
     */
    private Context activity;
    private GridView IgvImage;
    /**
     * Null until FetchImageData finds at least one image, and set back to null at the start of
     * every load; onResume and sortList check it before use.
     */
    private ImageDataAdapter IAdapterImage;
    /**
     * Non-null only while the multi-choice action mode is open; getView shows selection overlays
     * only then, onResume skips the relayout while it is set, and the tasks end the mode through
     * it.
     */
    private ActionMode mActionMode;
    private boolean canAddItem;
    /**
     * Absolute path of the folder that CopyMultiple or MoveMultiple writes into; it is set by the
     * folder list or the new-folder dialog just before one of those tasks starts.
     */
    private String IparentName;
    /**
     * Formats the taken time in the Detail dialog with the month spelled out in English, a 12-hour
     * clock and an AM/PM marker, whatever the device locale.
     */
    private SimpleDateFormat IdateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * The overflow popup and its menu are kept in fields because the select_all case reads the
     * title that was set on Ipopup when the popup opened.
     */
    PopupMenu IpopupMenu;
    Menu Ipopup;
    /**
     * Shared by Rename, Detail and SetAs; the rename confirm listener reads this field later, so
     * it holds whatever file the last of those actions assigned.
     */
    File file;
    /**
     * Index into Global.IMAGE_LIST of the item that the single-item actions (Rename, Detail,
     * SetAs, Edit) work on; onItemCheckedStateChanged keeps it pointing at a checked item.
     */
    int position;
    /**
     * Looks up the grid and sets its column count from the "gridColumn" preference and the current
     * orientation; for example "3 in portrait(5 in landscape)" gives 3 columns upright and 5
     * sideways, and an unlisted value leaves the count from the layout.
     */
    private void bindControl(View view) {
        IgvImage = (GridView) view.findViewById(R.id.gvImage);
        int orientation = getResources().getConfiguration().orientation;
        // Switching on a String needs a non-null value, so the preference must hold a string here;
        // each case text must match the stored preference value exactly.
        switch (SharedPreferences.getSharedPrefData(activity, "gridColumn")) {
            case "1(List)":
                IgvImage.setNumColumns(1);
                break;

            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    IgvImage.setNumColumns(2);
                } else {
                    IgvImage.setNumColumns(4);
                }
                break;

            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    IgvImage.setNumColumns(3);
                } else {
                    IgvImage.setNumColumns(5);
                }
                break;

            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    IgvImage.setNumColumns(4);
                } else {
                    IgvImage.setNumColumns(6);
                }
                break;

            default:
                break;
        }
        // In multiple-modal choice mode a long press opens an action mode driven by the
        // multi-choice listener; any earlier listener is cleared here, and the working one is only
        // attached once data has loaded.
        IgvImage.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        IgvImage.setMultiChoiceModeListener(null);
        IgvImage.setTextFilterEnabled(true);
    }

    /**
     * True makes the copy/move dialog start CopyMultiple, false makes it start MoveMultiple; each
     * popup case sets it just before opening the dialog.
     */
    private boolean IflagCopy = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        switch (SharedPreferences.getSharedPrefData(activity, "gridColumn")) {
            // The list layout keeps one column in both orientations.
            case "1(List)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    IgvImage.setNumColumns(1);
                } else {
                    IgvImage.setNumColumns(1);
                }
                break;

            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    IgvImage.setNumColumns(2);
                } else {
                    IgvImage.setNumColumns(4);
                }
                break;

            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    IgvImage.setNumColumns(3);
                } else {
                    IgvImage.setNumColumns(5);
                }
                break;

            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    IgvImage.setNumColumns(4);
                } else {
                    IgvImage.setNumColumns(6);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each new view triggers a fresh load, which clears and rebuilds Global.IMAGE_LIST, so
        // positions from an earlier view are not kept.
        View view = inflater.inflate(R.layout.layout_fragment_image, container, false);
        activity = getActivity();
        bindControl(view);
        // The grid has no adapter until onPostExecute of this task runs, so taps and long presses
        // do nothing before then.
        new FetchImageData().execute();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActionMode == null && IAdapterImage != null) {
            int orientation = getResources().getConfiguration().orientation;
            switch (SharedPreferences.getSharedPrefData(activity, "gridColumn")) {
                case "1(List)":
                    IgvImage.setNumColumns(1);
                    break;

                case "2 in portrait(4 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        IgvImage.setNumColumns(2);
                    } else {
                        IgvImage.setNumColumns(4);
                    }
                    break;

                case "3 in portrait(5 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        IgvImage.setNumColumns(3);
                    } else {
                        IgvImage.setNumColumns(5);
                    }
                    break;

                case "4 in portrait(6 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        IgvImage.setNumColumns(4);
                    } else {
                        IgvImage.setNumColumns(6);
                    }
                    break;

                default:
                    break;
            }
            // An empty list is not redrawn here.
            if (Global.IMAGE_LIST.size() > 0) {
                IAdapterImage.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the image entries: onPreExecute resets state on the main thread, doInBackground
     * filters and sorts, and onPostExecute attaches the adapter and listeners on the main thread.
     */
    private class FetchImageData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first means a repeated load starts from an empty list instead of appending
            // the same entries again; the adapter is dropped so nothing uses it while the list is
            // refilled.
            Global.IMAGE_LIST.clear();
            IAdapterImage = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Only entries whose media type is MEDIA_TYPE_IMAGE are copied from the full media
                // list, in its order.
                for (CustomMedia cm : Global.CUSTOM_MEDIA_ARRAY_LIST) {
                    if (cm.getMediaType() == MEDIA_TYPE_IMAGE) {
                        Global.IMAGE_LIST.add(cm);
                    }
                }
                // Sorts Global.IMAGE_LIST in place; the resulting order is what grid positions,
                // ShowImageActivity indices and itemChecked slots all refer to.
                AppUtil.sortImageList(getActivity());
            } catch (Exception e) {
                // Any exception only logs its message; the list keeps whatever was added before
                // it.
                Log.e("mesage", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter and both listeners are attached only when at least one image was found;
            // otherwise a toast is shown and the grid stays without an adapter or a multi-choice
            // listener.
            if (Global.IMAGE_LIST != null) {
                if (Global.IMAGE_LIST.size() > 0) {
                    IAdapterImage = new ImageDataAdapter(getActivity());
                    IgvImage.setAdapter(IAdapterImage);

                    // A tap either opens the viewer or, when the "flag" preference is "1", is
                    // turned into a long press that starts selection; the flag is then set to "0"
                    // so only that one tap is converted.
                    IgvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (SharedPreferences.getSharedPrefData(activity, "flag").equalsIgnoreCase("1")) {
                                try {
                                    // The non-public performLongPress of AbsListView is called
                                    // through reflection on this grid with the tapped view, the
                                    // index, and the adapter's item for that index, which getItem
                                    // returns as the index itself.
                                    Method method = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
                                    method.setAccessible(true);
                                    method.invoke(IgvImage, view, i, IAdapterImage.getItem(i));

                                    // After the simulated long press the touch mode field is reset
                                    // and the pressed state is cleared on both the grid and the
                                    // cell so the cell is not left drawn as pressed.
                                    Field mTouchModeReflectedField = AbsListView.class.getDeclaredField("mTouchMode");
                                    mTouchModeReflectedField.setAccessible(true);
                                    // -1 is AbsListView's TOUCH_MODE_REST.
                                    mTouchModeReflectedField.setInt(IgvImage, -1);

                                    IgvImage.setPressed(false);
                                    view.setPressed(false);
                                } catch (NoSuchMethodException e) {
                                    // Each reflection failure is only printed; the tap then has no
                                    // effect, but the flag below is still reset.
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                }
                                // Reset even when the reflection failed, so the next tap opens the
                                // viewer.
                                SharedPreferences.setSharedPrefData(activity, "flag", "0");
                            } else {
                                Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                                // The index is the position in the sorted Global.IMAGE_LIST,
                                // passed under Global.INT_position for the viewer to read.
                                intent.putExtra(Global.INT_position, i);
                                startActivity(intent);
                            }
                        }
                    });
                    // Drives the selection session: creating the mode resets the adapter's
                    // selection, each check change updates it, and destroying the mode clears it.
                    IgvImage.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            // Delete and share act on every checked item; the icon_menu item opens
                            // a popup with the remaining actions. Every path returns false.
                            switch (item.getItemId()) {
                                case R.id.menu_delete:
                                    new DeleteMultiple().execute();
                                    break;

                                case R.id.menu_share:
                                    new ShareMultiple().execute();
                                    break;

                                case R.id.icon_menu:
                                    // The popup is anchored to the action item's view, found in
                                    // the activity's view hierarchy by its menu id.
                                    View menuItemView = getActivity().findViewById(R.id.icon_menu);
                                    IpopupMenu = new PopupMenu(getActivity(), menuItemView);
                                    IpopupMenu.inflate(R.menu.list_selection_menu);
                                    Ipopup = IpopupMenu.getMenu();
                                    // The select_all title reflects the current selection: with 3
                                    // of 5 items checked it reads "Select All", and with all 5
                                    // checked it reads "DeSelect".
                                    int count = IAdapterImage.getCount();
                                    int selectedCount = IAdapterImage.mSelectedItemsIds.size();

                                    if (selectedCount < count) Ipopup.findItem(R.id.select_all).setTitle("Select All");
                                    else if (selectedCount == count) Ipopup.findItem(R.id.select_all).setTitle("DeSelect");

                                    // With more than one item checked the single-item actions are
                                    // hidden, since they act only on the one index stored in
                                    // position.
                                    if (IgvImage.getCheckedItemCount() > 1) {
                                        Ipopup.findItem(R.id.Edit_item).setVisible(false);
                                        Ipopup.findItem(R.id.Detail).setVisible(false);
                                        Ipopup.findItem(R.id.Rename).setVisible(false);
                                        Ipopup.findItem(R.id.SetAs).setVisible(false);
                                    }
                                    IpopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem menuItem) {
                                            // Copy and move share one dialog and differ only in
                                            // IflagCopy; the private and favorite cases start
                                            // their tasks directly.
                                            switch (menuItem.getItemId()) {
                                                case R.id.copy_item:
                                                    IflagCopy = true;
                                                    openCopyMoveDialog();
                                                    break;

                                                case R.id.Move_item:
                                                    IflagCopy = false;
                                                    openCopyMoveDialog();
                                                    break;

                                                case R.id.Add_to_private:
                                                    new AddPrivateMultiple().execute();
                                                    break;

                                                case R.id.Add_to_favourite:
                                                    new AddFavoriteMultiple().execute();
                                                    break;

                                                case R.id.Rename:
                                                    // A new rename dialog is built on every choice; it
                                                    // works on the item at position as it stands when
                                                    // the dialog opens.
                                                    final Dialog renameDialog = new Dialog(getActivity(), R.style.CustomDialog);
                                                    renameDialog.setContentView(R.layout.dialog_for_rename);
                                                    TextView txtDialogCancel = (TextView) renameDialog.findViewById(R.id.txtDialogCancel);
                                                    TextView txtDialogConfirm = (TextView) renameDialog.findViewById(R.id.txtDialogConfirm);
                                                    final EditText edtRename = (EditText) renameDialog.findViewById(R.id.txtRename);
                                                    try {
                                                        // The file is kept in the shared field because the
                                                        // confirm listener below reads it to rebuild the
                                                        // extension.
                                                        file = new File(Global.IMAGE_LIST.get(position).getMediaPath());
                                                        // The extension is stripped for editing, so
                                                        // "IMG_1.jpg" is shown as "IMG_1"; a name without
                                                        // a dot is shown whole.
                                                        String txtName = file.getName().lastIndexOf(".") < 0 ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf("."));
                                                        edtRename.setText(txtName);
                                                        edtRename.setSelection(txtName.length());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            DialogDismiss.dismissWithCheck(renameDialog);
                                                        }
                                                    });

                                                    txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try {
                                                                String newName = edtRename.getText().toString();
                                                                // Only an empty name is rejected, with an inline
                                                                // error that keeps the dialog open; a name of spaces
                                                                // is passed on to renameFile.
                                                                if (newName.isEmpty()) {
                                                                    edtRename.requestFocus();
                                                                    edtRename.setError("Image name can not be empty!");
                                                                } else {
                                                                    // The original extension is appended again, so
                                                                    // typing "beach" for "IMG_1.jpg" renames the file to
                                                                    // "beach.jpg"; a name without a dot gets none. A
                                                                    // null result means the rename did not happen and
                                                                    // the dialog stays open.
                                                                    String extension = file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
                                                                    String result = AppUtil.renameFile(getActivity(), Global.IMAGE_LIST.get(position), newName + extension);
                                                                    if (result != null) {
                                                                        // The entry's path is replaced in place with the
                                                                        // path renameFile returned, so later actions and
                                                                        // redraws use the new file.
                                                                        Global.IMAGE_LIST.get(position).setMediaPath(result);
                                                                        DialogDismiss.dismissWithCheck(renameDialog);
                                                                    } else {
                                                                        Toast.makeText(getActivity(), "Try different name", Toast.LENGTH_SHORT).show();
                                                                    }

                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    renameDialog.show();
                                                    // Returns directly instead of breaking; the value is
                                                    // the same false the listener returns after the
                                                    // switch.
                                                    return false;

                                                case R.id.Detail:
                                                    // Fills a detail dialog for the item at position
                                                    // with its file name, taken time, size and full
                                                    // path, plus pixel dimensions for images.
                                                    final Dialog detailDialog = new Dialog(getActivity(), R.style.CustomDialog);
                                                    detailDialog.setContentView(R.layout.image_detail_dialog);
                                                    try {
                                                        file = new File(Global.IMAGE_LIST.get(position).getMediaPath());
                                                        ((TextView) detailDialog.findViewById(R.id.txtTitle)).setText(file.getName());
                                                        ((TextView) detailDialog.findViewById(R.id.txtTime)).setText(IdateFormat.format(new Date(Global.IMAGE_LIST.get(position).getMediaTakenMilli())));
                                                        ((TextView) detailDialog.findViewById(R.id.txtSize)).setText(AppUtil.getFileSize(file.length()));
                                                        ((TextView) detailDialog.findViewById(R.id.txtPath)).setText(file.getAbsolutePath());
                                                        // Video entries hide the width and height rows;
                                                        // other entries read their dimensions from the file.
                                                        if (Global.IMAGE_LIST.get(position).getMediaType() == MEDIA_TYPE_VIDEO) {
                                                            detailDialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                                                            detailDialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                                                        } else {
                                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                                            // With inJustDecodeBounds set, decodeFile reads only
                                                            // the image header and returns no bitmap, filling
                                                            // outWidth and outHeight; they are -1 when the file
                                                            // cannot be decoded.
                                                            options.inJustDecodeBounds = true;
                                                            BitmapFactory.decodeFile(Global.IMAGE_LIST.get(position).getMediaPath(), options);
                                                            ((TextView) detailDialog.findViewById(R.id.txtWidth)).setText(options.outWidth + "");
                                                            ((TextView) detailDialog.findViewById(R.id.txtHeight)).setText(options.outHeight + "");
                                                        }
                                                    } catch (Exception e) {
                                                        // Any exception is printed and the remaining fields
                                                        // keep their layout defaults; the dialog is still
                                                        // shown.
                                                        e.printStackTrace();
                                                    }
                                                    detailDialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            DialogDismiss.dismissWithCheck(detailDialog);
                                                        }
                                                    });
                                                    detailDialog.show();
                                                    break;

                                                case R.id.SetAs:
                                                    try {
                                                        file = new File(Global.IMAGE_LIST.get(position).getMediaPath());
                                                        // ACTION_ATTACH_DATA with an image MIME type lets
                                                        // the user pick an app to use the picture, for
                                                        // example as wallpaper or a contact photo, through a
                                                        // chooser titled "Set as"; the file is passed as a
                                                        // file Uri.
                                                        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                                                        setAs.addCategory(Intent.CATEGORY_DEFAULT);
                                                        setAs.setDataAndType(Uri.fromFile(file), "image/*");
                                                        setAs.putExtra("mimeType", "image/*");
                                                        activity.startActivity(Intent.createChooser(setAs, "Set as"));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;

                                                case R.id.Edit_item:
                                                    // Only non-video entries open the editor, which
                                                    // receives the path under Constants.INT_imgPath; a
                                                    // video gets a toast instead.
                                                    if (Global.IMAGE_LIST.get(position).getMediaType() != MEDIA_TYPE_VIDEO) {
                                                        Intent intent = new Intent(activity, EditorActivity.class);
                                                        intent.putExtra(Constants.INT_imgPath, Global.IMAGE_LIST.get(position).getMediaPath());
                                                        startActivity(intent);
                                                    } else Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();
                                                    break;

                                                case R.id.select_all:
                                                    // When the popup title was "DeSelect" every index is
                                                    // unchecked, otherwise every index is checked; the
                                                    // adapter array and the grid's own checked state are
                                                    // set together so they agree.
                                                    if (Ipopup.findItem(R.id.select_all).getTitle() != "Select All"
                                                            && Ipopup.findItem(R.id.select_all).getTitle() == "DeSelect") {
                                                        for (int i = 0; i < IAdapterImage.itemChecked.length; i++) {
                                                            IAdapterImage.itemChecked[i] = false;
                                                            IgvImage.setItemChecked(i, false);
                                                        }
                                                    } else {
                                                        for (int i = 0; i < IAdapterImage.itemChecked.length; i++) {
                                                            IAdapterImage.itemChecked[i] = true;
                                                            IgvImage.setItemChecked(i, true);
                                                        }
                                                    }
                                                    break;
                                            }
                                            // Returning false leaves the popup's default handling
                                            // in place for every item.
                                            return false;
                                        }
                                    });
                                    IpopupMenu.show();
                            }
                            return false;
                        }

                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            mActionMode = mode;
                            canAddItem = true;
                            IAdapterImage.resetData();
                            mode.getMenuInflater().inflate(R.menu.menu_select, menu);
                            return true;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            for (int i = 0; i < IAdapterImage.itemChecked.length; i++) {
                                IAdapterImage.itemChecked[i] = false;
                            }
                            IAdapterImage.removeSelection();
                            mActionMode = null;
                        }

                        @Override
                        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                            // Titles the bar with checked count over total, for example "2 / 10".
                            mode.setTitle(IgvImage.getCheckedItemCount() + " / " + IgvImage.getCount());
                            // toggleSelection updates itemChecked and mSelectedItemsIds for this
                            // index. SparseBooleanArray keeps its keys sorted, so after checking 4
                            // and then 7 the position is 7, and unchecking 7 then moves it to
                            // keyAt(0), which is 4.
                            IAdapterImage.toggleSelection(position, checked);
                            // The single-item actions act on a position that is still checked.
                            if (checked) FragmentImage.this.position = position;
                            else if (IAdapterImage.mSelectedItemsIds.size() > 0) FragmentImage.this.position = IAdapterImage.mSelectedItemsIds.keyAt(0);
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }
                    });
                } else {
                    // Shown when the load found no image; the grid then has no adapter.
                    Toast.makeText(getActivity(), "No Image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable folder picker titled by IflagCopy; choosing an album or creating a
     * folder sets IparentName and starts CopyMultiple or MoveMultiple for the checked items.
     */
    public void openCopyMoveDialog() {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.layout_copy_move);
        dialog.setCancelable(false);
        if (IflagCopy) ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Copy To");
        else ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Move To");
        dialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });
        ListView lvAlbum = (ListView) dialog.findViewById(R.id.listViewFolder);
        // Albums are fetched only when the shared album list is empty; otherwise the list already
        // there is reused.
        if (Global.ALBUM_LIST_NEW.size() <= 0) AppUtil.fetchAlbum(getActivity());
        lvAlbum.setAdapter(new FolderAdapter(activity, Global.ALBUM_LIST_NEW));
        lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                DialogDismiss.dismissWithCheck(dialog);
                // The target is the directory holding the album entry's media file, so an entry at
                // ".../Pictures/Trip/a.jpg" gives ".../Pictures/Trip".
                IparentName = new File(Global.ALBUM_LIST_NEW.get(position).getMediaPath()).getParent();
                if (IflagCopy) new CopyMultiple().execute();
                else new MoveMultiple().execute();
            }
        });

        // Closes the picker and opens a second dialog asking for a folder name to create under the
        // gallery directory.
        dialog.findViewById(R.id.txtDialogCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);
                final Dialog newFolderDialog = new Dialog(activity, R.style.CustomDialog);
                newFolderDialog.setContentView(R.layout.create_new_folder_dialog);
                final EditText edtNewFolder = (EditText) newFolderDialog.findViewById(R.id.txtNewAlbum);
                newFolderDialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(newFolderDialog);
                    }
                });
                newFolderDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String albumName = edtNewFolder.getText().toString();
                        // Only an empty name is rejected, with an inline error that keeps the
                        // dialog open.
                        if (albumName.isEmpty()) {
                            edtNewFolder.requestFocus();
                            edtNewFolder.setError("ImageAlbum name can not be empty!");
                        } else {
                            // The folder goes under AppUtil.createGalleryDirectory(); a folder
                            // with that name that already exists is used as it is, and the result
                            // of mkdir is not checked.
                            File dir = new File(AppUtil.createGalleryDirectory(), albumName);
                            if (!dir.exists()) dir.mkdir();
                            // Set before the task starts, because the task builds each target path
                            // from it.
                            IparentName = dir.getAbsolutePath();
                            DialogDismiss.dismissWithCheck(newFolderDialog);
                            if (IflagCopy) new CopyMultiple().execute();
                            else new MoveMultiple().execute();
                        }
                    }
                });
                newFolderDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * This re-sorts the shared list in place. An empty load has no adapter to redraw.
     */
    public void sortList() {
        AppUtil.sortImageList(getActivity());
        // The adapter holds no copy of the data and reads Global.IMAGE_LIST by index in getView,
        // so notifying it is enough to show the new order.
        if (IAdapterImage != null) IAdapterImage.notifyDataSetChanged();
    }

    /**
     * Opens the slide show at the given index into Global.IMAGE_LIST, using the same extra key as
     * the viewer.
     */
    public void startSlideShow(int pos) {
        Intent i = new Intent(activity, ImageSlideShowActivity.class);
        i.putExtra(Global.INT_position, pos);
        startActivity(i);
    }

    /**
     * Moves each checked file into IparentName by copy then delete, recording in removed the
     * indices that were fully moved and setting failed on any failure.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;
        ArrayList<Integer> removed = new ArrayList<>();
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One helper is opened for the whole task and closed in onPostExecute.
            dbHelper = new DBHelper(activity);
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // The progress dialog cannot be cancelled, which keeps the user from changing the
            // selection while the task reads it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The loop runs from the last index down to 0, so the recorded entries are
                // removed from Global.IMAGE_LIST by index from the highest down. That keeps every
                // lower index pointing at the same entry. For example, with items 1 and 3 checked
                // in a list of 5, removing 3 first leaves item 1 in place, while removing 1 first
                // would shift the old item 3 down to index 2.
                for (int i = IAdapterImage.itemChecked.length - 1; i >= 0; i--) {
                    if (IAdapterImage.itemChecked[i]) {
                        File file1 = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        // The moved file keeps its name, so "/a/IMG_1.jpg" moved to "/b" is
                        // written as "/b/IMG_1.jpg".
                        File file2 = new File(IparentName, file1.getName());
                        // The original is deleted only when the copy reported success and the
                        // target exists. The favorite record and the list entries are dropped
                        // only when that delete succeeded. The media store is refreshed for the new
                        // file so other apps can see it.
                        if (AppUtil.copyFileToOther(file1.getAbsolutePath(), file2.getAbsolutePath())) {
                            if (file2.exists()) {
                                AppUtil.refreshMediaStore(activity, file2);
                                if (AppUtil.deleteFile(activity, Global.IMAGE_LIST.get(i))) {
                                    dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(i).getMediaId());
                                    removed.add(i);
                                } else failed = true;
                            }
                        } else failed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception stops the loop; indices recorded before it are still removed in
                // onPostExecute.
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The entries are dropped here, on the thread the grid reads the list on, from the
            // highest index down as the background loop recorded them.
            for (int i : removed) Global.CUSTOM_MEDIA_ARRAY_LIST.remove(Global.IMAGE_LIST.remove(i));
            // The helper is closed only after every background database call has finished.
            dbHelper.close();
            DialogDismiss.dismissWithCheck(progressDialog);
            // Ending the mode runs onDestroyActionMode, which clears itemChecked and the sparse
            // selection after the list has been updated.
            if (mActionMode != null) mActionMode.finish();
            Toast.makeText(activity, failed ? "Move failed" : "Move successful", Toast.LENGTH_SHORT).show();
            IAdapterImage.notifyDataSetChanged();
            // Finishes the activity when the move left no image.
            checkDataEmpty();
        }
    }

    /**
     * Copies each checked file into IparentName under the same name and asks the media store to
     * scan each new file; the source entries stay, so the list is not changed or redrawn.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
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
        protected Void doInBackground(Void... params) {
            try {
                for (int i = IAdapterImage.itemChecked.length - 1; i >= 0; i--) {
                    if (IAdapterImage.itemChecked[i]) {
                        File file1 = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        File file2 = new File(IparentName, file1.getName());
                        if (AppUtil.copyFileToOther(file1.getAbsolutePath(), file2.getAbsolutePath())) {
                            if (file2.exists()) {
                                AppUtil.refreshMediaStore(activity, file2);
                            }
                        } else failed = true;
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
            // Ends the selection; with no action mode open nothing is finished.
            if (mActionMode != null) mActionMode.finish();
            Toast.makeText(activity, failed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes each checked file, removes its favorite record and records its index, setting failed
     * when a delete is refused or an exception stops the loop.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;
        boolean failed;
        ArrayList<Integer> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The helper is opened on the main thread before the background loop uses it, and
            // closed after it.
            dbHelper = new DBHelper(activity);
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // This walks backwards so that the recorded entries are removed from the highest
                // index down and Global.IMAGE_LIST.remove(i) never shifts another of them. Each
                // entry is removed only when deleteFile reports success, so a failed delete leaves
                // the item and its favorite record in place.
                for (int i = IAdapterImage.itemChecked.length - 1; i >= 0; i--) {
                    if (IAdapterImage.itemChecked[i]) {
                        if (AppUtil.deleteFile(activity, Global.IMAGE_LIST.get(i))) {
                            dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(i).getMediaId());
                            removed.add(i);
                        } else failed = true;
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
            for (int i : removed) Global.CUSTOM_MEDIA_ARRAY_LIST.remove(Global.IMAGE_LIST.remove(i));
            dbHelper.close();
            DialogDismiss.dismissWithCheck(progressDialog);
            if (mActionMode != null) mActionMode.finish();
            Toast.makeText(activity, failed ? "Delete failed" : "Delete successful", Toast.LENGTH_SHORT).show();
            IAdapterImage.notifyDataSetChanged();
            // Finishes the activity when the delete left no image.
            checkDataEmpty();
        }
    }

    /**
     * Builds a Uri for every checked file in ascending index order, so the shared list follows the
     * grid order, and hands them to AppUtil.shareMultipleFile; no entry is changed.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        ArrayList<Uri> uriList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Each task instance starts with an empty Uri list.
            uriList.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (int i = 0; i < IAdapterImage.itemChecked.length; i++) {
                    if (IAdapterImage.itemChecked[i]) {
                        File file = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        try {
                            // A content Uri from the app's FileProvider authority is preferred;
                            // when getUriForFile throws, for example for a path outside the
                            // provider's configured roots, a plain file Uri is added instead.
                            uriList.add(FileProvider.getUriForFile(activity, "com.solrodor.gallery.provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            uriList.add(Uri.fromFile(file));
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
            if (mActionMode != null) mActionMode.finish();
            // Called even when no Uri was collected.
            AppUtil.shareMultipleFile(activity, uriList);
        }
    }

    /**
     * Hides each checked file by copying it to a new name in the same folder, deleting the
     * original, and recording the new path in the private table while dropping its favorite
     * record.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        DBHelper dbHelper;
        boolean failed;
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
        protected Void doInBackground(Void... params) {
            try {
                for (int i = IAdapterImage.itemChecked.length - 1; i >= 0; i--) {
                    if (IAdapterImage.itemChecked[i]) {
                        File file1 = new File(Global.IMAGE_LIST.get(i).getMediaPath());
                        // The new name comes from RandomStringGenerator(30) and carries no
                        // extension, in the original file's folder.
                        File file2 = new File(file1.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                        // The original is deleted only after the copy reports success and the
                        // target file exists, so a failed copy leaves the original untouched. The
                        // item is recorded private only when the original was deleted; otherwise
                        // the copy is removed again.
                        if (AppUtil.copyFileToOther(file1.getAbsolutePath(), file2.getAbsolutePath())) {
                            if (file2.exists()) {
                                if (AppUtil.deleteFile(activity, Global.IMAGE_LIST.get(i))) {
                                    dbHelper.addToPrivate(Global.IMAGE_LIST.get(i), file2.getAbsolutePath());
                                    dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(i).getMediaId());
                                    removed.add(i);
                                } else {
                                    file2.delete();
                                    failed = true;
                                }
                            }
                        } else failed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception stops the loop; indices recorded before it are still removed in
                // onPostExecute.
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The entries are dropped here, on the thread the grid reads the list on, from the
            // highest index down as the background loop recorded them.
            for (int i : removed) Global.CUSTOM_MEDIA_ARRAY_LIST.remove(Global.IMAGE_LIST.remove(i));
            DialogDismiss.dismissWithCheck(progressDialog);
            dbHelper.close();
            if (mActionMode != null) mActionMode.finish();
            Toast.makeText(activity, failed ? "Add to private failed" : "Added to private", Toast.LENGTH_SHORT).show();
            IAdapterImage.notifyDataSetChanged();
            // Finishes the activity when no image is left after hiding.
            checkDataEmpty();
        }
    }

    /**
     * Adds each checked entry to the favorites table; entries stay in the list and nothing is
     * redrawn.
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
        protected Void doInBackground(Void... params) {
            try {
                for (int i = IAdapterImage.itemChecked.length - 1; i >= 0; i--) {
                    if (IAdapterImage.itemChecked[i]) {
                        try {
                            // A constraint violation for one entry is printed and the loop moves
                            // on to the next, so one rejected row does not stop the rest.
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
            if (mActionMode != null) mActionMode.finish();
            // The same success text is shown whatever happened in the loop.
            Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serves Global.IMAGE_LIST to the grid by index: the count is the list size, and both getItem
     * and getItemId return the position itself. itemChecked and mSelectedItemsIds hold the
     * selection and are null until resetData runs.
     */
    public class ImageDataAdapter extends BaseAdapter {
        Context context;
        public boolean[] itemChecked;
        private SparseBooleanArray mSelectedItemsIds;

        public ImageDataAdapter(Context context) {
            this.context = context;
        }

        /**
         * Needs resetData to have run and position below the itemChecked length fixed at that
         * time; a checked position is stored in the sparse array and an unchecked one removed,
         * then the grid is redrawn.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value) mSelectedItemsIds.put(position, value);
            else mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Clears only the sparse set; onDestroyActionMode clears itemChecked itself before calling
         * this.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Sizes the checked array to the list at the moment selection starts; a list that changes
         * size during the session keeps the old array length.
         */
        public void resetData() {
            itemChecked = new boolean[Global.IMAGE_LIST.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return Global.IMAGE_LIST.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed index, which the tap handler passes as the long-press id.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View v = convertView;
            ViewHolder holder;

            if (v == null) {
                // Inflated without a parent, so the grid supplies the cell's layout parameters.
                v = LayoutInflater.from(context).inflate(R.layout.album_item_image_adapter, null);

                holder = new ViewHolder();
                holder.IAimgView = (ImageView) v.findViewById(R.id.imgView);
                holder.IAimgVideo = (ImageView) v.findViewById(R.id.imgVideo);
                holder.IAllSelected = (RelativeLayout) v.findViewById(R.id.llSelected);
                holder.IAtextView = (TextView) v.findViewById(R.id.txtvideoduration);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            if (Global.IMAGE_LIST.size() > 0) {
                // The selection overlay is shown only while the action mode is open and this index
                // is checked; outside selection it is always hidden.
                if (mActionMode != null) {
                    if (itemChecked[i]) {
                        holder.IAllSelected.setVisibility(View.VISIBLE);
                    } else holder.IAllSelected.setVisibility(View.GONE);
                } else holder.IAllSelected.setVisibility(View.GONE);

                // Video entries show the video badge, a thumbnail and the duration.
                if (Global.IMAGE_LIST.get(i).getMediaType() == MEDIA_TYPE_VIDEO) {
                    holder.IAimgVideo.setVisibility(View.VISIBLE);
                    // Glide shows a placeholder while loading and decodes the thumbnail at a 250
                    // by 250 override size.
                    Glide.with(context).load(Global.IMAGE_LIST.get(i).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder).override(250, 250)).into(holder.IAimgView);
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(context, Uri.fromFile(new File(Global.IMAGE_LIST.get(i).getMediaPath())));
                    // The duration is read on the main thread each time the cell is bound;
                    // extractMetadata returns it in milliseconds as text, which is parsed and
                    // formatted by AppUtil.milliSecondsToTimer.
                    long time = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    holder.IAtextView.setText(AppUtil.milliSecondsToTimer(time));
                } else {
                    // Image entries hide both the video badge and the duration text.
                    holder.IAimgVideo.setVisibility(View.GONE);
                    holder.IAtextView.setVisibility(View.GONE);
                    Glide.with(context).load(Global.IMAGE_LIST.get(i).getMediaPath()).apply(new RequestOptions().placeholder(R.drawable.placeholder).override(250, 250)).into(holder.IAimgView);
                }
            }
            return v;
        }

        /**
         * Caches the cell's views so recycling avoids repeated findViewById lookups.
         */
        public class ViewHolder {
            ImageView IAimgView, IAimgVideo;
            TextView IAtextView;
            RelativeLayout IAllSelected;
        }
    }

    /**
     * Finishes the host activity when no image is left; called only after tasks that remove
     * entries, on the main thread.
     */
    private void checkDataEmpty() {
        if (Global.IMAGE_LIST.size() <= 0) getActivity().finish();
    }
}
