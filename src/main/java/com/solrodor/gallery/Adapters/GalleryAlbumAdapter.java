/*
 * Drives the album grid from the shared Global.ALBUM_LIST_NEW list, drawing each album with a
 * thumbnail, a name, a file count, a source icon chosen by folder name, and a play marker for
 * video. A more button opens a quick-action popup with four choices: add to private, delete,
 * detail and rename. Add-to-private and delete each run as an AsyncTask that walks
 * Global.CUSTOM_MEDIA_ARRAY_LIST in the background, then drops the album from the shared list and
 * refreshes the grid on the main thread. Rename moves the folder on disk, then rescans the media
 * store and rebuilds the album lists when the scan reports back.
 */
package com.solrodor.gallery.Adapters;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.Models.ImageAlbum;
import com.solrodor.gallery.PopupQuickAction.QuickActionItem;
import com.solrodor.gallery.PopupQuickAction.QuickActionPopup;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.DialogDismiss;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.Utilities.RandomStringGenerator;
import com.solrodor.gallery.fileUtil.FBRenameThread;
import com.solrodor.gallery.fileUtil.FileUtil;
import com.solrodor.gallery.fileUtil.MediaStoreHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GalleryAlbumAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Ids of the popup actions. onItemClick switches on these, so each must be distinct.
     */
    private static final int ID_PRIVATE = 1;
    private static final int ID_DELETE = 2;
    private static final int ID_DETAIL = 3;
    private static final int ID_RENAME = 4;

    /**
     * The Activity builds the dialogs, the popup and the Glide requests, and its main looper
     * carries the rename rescan callback.
     */
    public GalleryAlbumAdapter(Activity context) {
        this.context = context;
    }

    public int getCount() {
        // The count reads the shared global list, so any code that changes that list must call
        // notifyDataSetChanged on this adapter before the grid reads it again.
        return Global.ALBUM_LIST_NEW.size();
    }

    public Object getItem(int i) {
        // Returns the position, not the album, so callers index Global.ALBUM_LIST_NEW themselves.
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on each call instead of reusing view. This matters because the
        // Favorite branch hides the more button with nothing to show it again, and imgSocial is
        // left alone for unmatched names, so a recycled row could carry either over.
        view = LayoutInflater.from(context).inflate(R.layout.gallery_album_adapter, viewGroup, false);

        ImageView imgAlbum = (ImageView) view.findViewById(R.id.imgAlbum);
        TextView txtAlbumName = (TextView) view.findViewById(R.id.txtAlbum);
        ImageView imgVideo = (ImageView) view.findViewById(R.id.imgVideo);
        TextView txtAlbumCount = (TextView) view.findViewById(R.id.txtCount);
        ImageView imgSocial = (ImageView) view.findViewById(R.id.imgSocial);

        try {

            // The bucket name is treated as a path, and only its last segment is matched and
            // shown. For example, a name ending in /WhatsApp Images shows as WhatsApp Images and
            // gets the WhatsApp icon.
            final File mediaFile = new File(Global.ALBUM_LIST_NEW.get(i).getMediaBucketName());

            // The Favorite album gets no more button, so none of the popup actions can be reached
            // for it.
            if (mediaFile.getName().equalsIgnoreCase("Favorite")) {
                view.findViewById(R.id.imgMore).setVisibility(View.GONE);
            }

            // Names are compared ignoring case. A name matching none of these leaves imgSocial as
            // the layout defines it.
            if (mediaFile.getName().equalsIgnoreCase("Camera")) {

                imgSocial.setImageResource(R.drawable.f_ic_camera);
            } else if (mediaFile.getName().equalsIgnoreCase("WhatsApp Images") || mediaFile.getName().equalsIgnoreCase("WhatsApp Profile Photos") || mediaFile.getName().equalsIgnoreCase("WhatsApp Video") || mediaFile.getName().equalsIgnoreCase("WhatsApp Animated Gifs")) {
                imgSocial.setImageResource(R.drawable.f_ic_whatsapp);
            } else if (mediaFile.getName().equalsIgnoreCase("ScreenShots")) {
                imgSocial.setImageResource(R.drawable.f_ic_screenshot);
            } else if (mediaFile.getName().equalsIgnoreCase("Facebook")) {
                imgSocial.setImageResource(R.drawable.f_ic_facebook);
            } else if (mediaFile.getName().equalsIgnoreCase("Instagram")) {
                imgSocial.setImageResource(R.drawable.f_ic_instagram);
            } else if (mediaFile.getName().equalsIgnoreCase("Pintrest")) {
                imgSocial.setImageResource(R.drawable.f_ic_pinterest);
            } else if (mediaFile.getName().equalsIgnoreCase("twitter")) {
                imgSocial.setImageResource(R.drawable.f_ic_twitter);
            } else if (mediaFile.getName().equalsIgnoreCase("hike images")) {
                imgSocial.setImageResource(R.drawable.f_ic_hike);
            } else if (mediaFile.getName().equalsIgnoreCase("Messenger")) {
                imgSocial.setImageResource(R.drawable.f_ic_messenger);
            } else if (mediaFile.getName().equalsIgnoreCase("Download")) {
                imgSocial.setImageResource(R.drawable.f_ic_download);
            }

            // Only videos get the play marker and a placeholder while loading. Both branches load
            // the album's media path resized to 250 by 250 pixels.
            if (Global.ALBUM_LIST_NEW.get(i).getMediaType() == MEDIA_TYPE_VIDEO) {

                imgVideo.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(Global.ALBUM_LIST_NEW.get(i).getMediaPath())
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder).override(250, 250))
                        .into(imgAlbum);
            } else {

                imgVideo.setVisibility(View.GONE);
                Glide.with(context)
                        .load(Global.ALBUM_LIST_NEW.get(i).getMediaPath())
                        .apply(new RequestOptions().override(250, 250))
                        .into(imgAlbum);
            }
            txtAlbumName.setText(mediaFile.getName());
            // Shown in parentheses, so a count of 12 reads (12).
            txtAlbumCount.setText("(" + Global.ALBUM_LIST_NEW.get(i).getCount() + ")");

            /*------------------------MORE BUTTON LISTENER------------------------*/
            view.findViewById(R.id.imgMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    QuickActionItem altPrivate = new QuickActionItem(ID_PRIVATE, "Add to private", null);
                    QuickActionItem altDelete = new QuickActionItem(ID_DELETE, "Delete", null);
                    QuickActionItem altDetail = new QuickActionItem(ID_DETAIL, "Detail", null);
                    QuickActionItem altRename = new QuickActionItem(ID_RENAME, "Rename", null);

                    // Actions are told apart by the id given to each item, not by the pos argument
                    // of onItemClick.
                    QuickActionPopup quickAction = new QuickActionPopup(context, LinearLayout.VERTICAL);

                    quickAction.addActionItem(altPrivate);
                    quickAction.addActionItem(altDelete);
                    quickAction.addActionItem(altDetail);
                    quickAction.addActionItem(altRename);
                    quickAction.show(view);

                    quickAction.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickActionPopup source, int pos, int actionId) {


                            switch (actionId) {
                                case ID_PRIVATE:
                                    // The album object itself is passed, so the task later removes
                                    // exactly this entry from the shared list even if positions
                                    // have shifted.
                                    new AddToPrivateAlbum().execute(Global.ALBUM_LIST_NEW.get(i));
                                    break;
                                case ID_DELETE: {

                                    final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                                    dialog.setContentView(R.layout.delete_dialog);

                                    TextView txtDialogCancel = (TextView) dialog.findViewById(R.id.txtDialogCancel);
                                    TextView txtDialogConfirm = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                                    TextView txtWarning = (TextView) dialog.findViewById(R.id.txtWarning);

                                    // The warning quotes the album's stored count, so an album of
                                    // 5 reads "Are you sure to delete 5 files?".
                                    txtWarning.setText("Are you sure to delete " + Global.ALBUM_LIST_NEW.get(i).getCount() + " files?");

                                    txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            DialogDismiss.dismissWithCheck(dialog);
                                        }
                                    });


                                    txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // The confirm dialog closes before the task starts.
                                            // The task then shows its own non-cancelable progress
                                            // dialog in onPreExecute.
                                            DialogDismiss.dismissWithCheck(dialog);
                                            new DeleteAlbum().execute(Global.ALBUM_LIST_NEW.get(i));
                                        }
                                    });

                                    dialog.show();

                                }

                                break;
                                case ID_DETAIL: {
                                    AppUtil.getAlbumDetail(context, Global.ALBUM_LIST_NEW.get(i));
                                }
                                break;

                                case ID_RENAME: {

                                    final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                                    dialog.setContentView(R.layout.dialog_for_rename);

                                    TextView txtDialogCancel = (TextView) dialog.findViewById(R.id.txtDialogCancel);
                                    TextView txtDialogConfirm = (TextView) dialog.findViewById(R.id.txtDialogConfirm);

                                    final EditText txtRename = (EditText) dialog.findViewById(R.id.txtRename);

                                    // The field is prefilled with the full bucket name, and the
                                    // cursor is placed at its end.
                                    String oldName = Global.ALBUM_LIST_NEW.get(i).getMediaBucketName();

                                    txtRename.setText(oldName);
                                    txtRename.setSelection(oldName.length());

                                    txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DialogDismiss.dismissWithCheck(dialog);
                                        }
                                    });


                                    txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            try {
                                                String newName = txtRename.getText().toString();
                                                // An empty name keeps the dialog open with an error
                                                // on the field, and nothing on disk changes.
                                                if (newName.isEmpty()) {
                                                    txtRename.requestFocus();
                                                    txtRename.setError("ImageAlbum name can not be empty!");
                                                } else {

                                                    // The folder is found from the media path, not the
                                                    // bucket name: the parent of the album's file is the
                                                    // folder to move, and the target is a sibling with
                                                    // the new name. For example, /x/Pictures/Old/a.jpg
                                                    // renamed to New moves /x/Pictures/Old to
                                                    // /x/Pictures/New.
                                                    File currentFileName = new File(Global.ALBUM_LIST_NEW.get(i).getMediaPath());
                                                    File fromFile = currentFileName.getParentFile();
                                                    File filesFolder = new File(fromFile.getParentFile(), newName);


                                                    // On success the dialog closes. On failure a toast
                                                    // shows and the dialog stays open, so another name
                                                    // can be tried. Once the media store rows are moved,
                                                    // the albums are fetched again from them.
                                                    if (FileUtil.renameFolder(fromFile, filesFolder, context)) {

                                                        // The rescan gets the old and new folder paths and
                                                        // is started with start(). Its Handler is bound to
                                                        // the main looper, so handleMessage runs on the UI
                                                        // thread, where the global lists and the grid can be
                                                        // touched.
                                                        FBRenameThread mediaScanner = new FBRenameThread(
                                                                fromFile.getAbsolutePath(),
                                                                filesFolder.getAbsolutePath(),
                                                                new MediaStoreHelper(context, new Handler(context.getMainLooper(), new Handler.Callback() {
                                                                    @Override
                                                                    public boolean handleMessage(Message msg) {
                                                                        // Any message rebuilds all media, then the albums,
                                                                        // then their sort order, and refreshes the grid
                                                                        // last, so the grid reads the rebuilt list.
                                                                        AppUtil.fetchAllData(context);
                                                                        AppUtil.fetchAlbum(context);
                                                                        AppUtil.AlbumsortImageList(context);
                                                                        notifyDataSetChanged();
                                                                        return true;
                                                                    }
                                                                }))
                                                        );
                                                        mediaScanner.start();
                                                        DialogDismiss.dismissWithCheck(dialog);
                                                    } else {
                                                        Toast.makeText(context, "Try different name", Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            } catch (Exception e) {
                                                // A failure is only logged, and the dialog is left
                                                // as it was.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }
                    });

                    quickAction.setOnDismissListener(new QuickActionPopup.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            });

        } catch (Exception e) {
            // A failure while binding is only logged. The partly filled row is still returned, so
            // the grid keeps one view per album.
            e.printStackTrace();

        }

        return view;
    }

    /**
     * Hides every file of one album. Each file is copied to a newly named file in its own folder,
     * the original is deleted, and the item is recorded in the private database with its new path.
     * The DBHelper is opened in onPreExecute and closed in showResult, so it lives for exactly one
     * run.
     */
    private class AddToPrivateAlbum extends AsyncTask<ImageAlbum, Void, String> {
        Dialog progressDialog;
        DBHelper dbHelper;
        /**
         * Set only when the background loop ends without an exception. showResult removes this
         * object from the album list.
         */
        ImageAlbum album;

        @Override
        protected String doInBackground(ImageAlbum... imageAlbums) {
            return moveToPrivate(imageAlbums);

        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String moveToPrivate(ImageAlbum... imageAlbums) {
            try {
                // The loop runs backwards so that remove(k) shifts only entries already checked. A
                // forward loop would skip the entry after each removal.
                for (int k = Global.CUSTOM_MEDIA_ARRAY_LIST.size() - 1; k >= 0; k--) {
                    // Files belong to the album by matching bucket id. The album's name and path
                    // are not used here.
                    if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(k).getMediaBucketId().equals(imageAlbums[0].getMediaBucketId())) {
                        File temp = new File(Global.CUSTOM_MEDIA_ARRAY_LIST.get(k).getMediaPath());
                        // The copy goes in the same folder as the original, under a name from
                        // RandomStringGenerator.
                        File tempPathName = new File(temp.getParent() + File.separator + new RandomStringGenerator(30).nextString());

                        // The original is deleted only after the copy reports success and the new
                        // file exists, and recorded only once it is deleted. A failed copy or delete
                        // leaves the file and its list entry in place.
                        if (AppUtil.copyFileToOther(temp.getAbsolutePath(), tempPathName.getAbsolutePath())) {
                            if (tempPathName.exists() && AppUtil.deleteFile(context, Global.CUSTOM_MEDIA_ARRAY_LIST.get(k))) {
                                // The private record keeps the item with its new path, and the
                                // item is dropped from favorites because its public file is gone.
                                dbHelper.addToPrivate(Global.CUSTOM_MEDIA_ARRAY_LIST.get(k), tempPathName.getAbsolutePath());
                                dbHelper.removeFromFavorite(Global.CUSTOM_MEDIA_ARRAY_LIST.get(k).getMediaId());
                                Global.CUSTOM_MEDIA_ARRAY_LIST.remove(k);

                            } else {
                                // The original stays public, so its copy goes.
                                tempPathName.delete();
                            }
                        }
                    }
                }

                // The album is removed (by showResult, on the main thread) even if some of its
                // files failed to copy.
                album = imageAlbums[0];

                // Returns success even when no file matched the album's bucket id.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                // null makes showResult keep the album in the grid with no toast. Files moved
                // before the exception stay moved and stay out of the media list.
                return null;
            }
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            // The progress dialog closes whatever the result. The database is closed next, before
            // the result is checked.
            DialogDismiss.dismissWithCheck(progressDialog);
            try {
                dbHelper.close();

                if (result != null && result.equals("success")) {

                    // This runs on the main thread from onPostExecute, so the shared album list
                    // changes on the same thread the adapter reads it from.
                    Global.ALBUM_LIST_NEW.remove(album);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Added to private", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every file of one album in the background, matching files by bucket id as
     * AddToPrivateAlbum does but with no copy. Each deleted file is also removed from favorites
     * and from the shared media list.
     */
    private class DeleteAlbum extends AsyncTask<ImageAlbum, Void, String> {
        Dialog progressDialog;
        DBHelper dbHelper;
        ImageAlbum album;

        @Override
        protected String doInBackground(ImageAlbum... imageAlbums) {
            return deleteFiles(imageAlbums);

        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String deleteFiles(ImageAlbum... imageAlbums) {
            try {
                // Backwards again, so remove(j) leaves the lower, unvisited indices unchanged.
                for (int j = Global.CUSTOM_MEDIA_ARRAY_LIST.size() - 1; j >= 0; j--) {
                    if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(j).getMediaBucketId().equals(imageAlbums[0].getMediaBucketId())) {
                        // A file that fails to delete keeps its favorite entry and stays in
                        // Global.CUSTOM_MEDIA_ARRAY_LIST.
                        if (AppUtil.deleteFile(context, Global.CUSTOM_MEDIA_ARRAY_LIST.get(j))) {
                            dbHelper.removeFromFavorite(Global.CUSTOM_MEDIA_ARRAY_LIST.get(j).getMediaId());
                            Global.CUSTOM_MEDIA_ARRAY_LIST.remove(j);
                        }
                    }
                }
                // The album leaves the grid (in showResult) even when some deletions failed.
                album = imageAlbums[0];
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                // null leaves the album in the grid with no toast. Files deleted before the
                // exception stay deleted.
                return null;
            }
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            DialogDismiss.dismissWithCheck(progressDialog);
            try {
                dbHelper.close();

                if (result != null && result.equals("success")) {

                    // Removes by object, so this is the same album entry that was passed to
                    // execute.
                    Global.ALBUM_LIST_NEW.remove(album);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
