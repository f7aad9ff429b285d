/*
 * Shows moments, which are groups of media that share one taken-time timestamp, as a grid of cover
 * images with item counts read live from the shared Global.SECTION_LIST. Tapping a cell records
 * its position and opens MomentItemActivity with that timestamp. The overridden startActivity sets
 * a static flag, so the next onResume patches that one section from Global.IMAGE_LIST instead of
 * refetching everything. Each cell's menu can add a moment's files to private storage, delete
 * them, show details or rename their folder; the add and delete work runs in AsyncTasks that
 * change Global.CUSTOM_MEDIA_ARRAY_LIST off the main thread, then remove the section and notify
 * the adapter. An interstitial ad kept in a static field of BaseActivity is created and loaded
 * when the view is built, reloaded after each close, and shown after a moment is opened.
 */
package com.solrodor.gallery.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.Models.Section;
import com.solrodor.gallery.PopupQuickAction.QuickActionItem;
import com.solrodor.gallery.PopupQuickAction.QuickActionPopup;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.DialogDismiss;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.Utilities.RandomStringGenerator;
import com.solrodor.gallery.activity.MainActivity;
import com.solrodor.gallery.activity.MomentItemActivity;
import com.solrodor.gallery.adsplashexit.activity.BaseActivity;
import com.solrodor.gallery.fileUtil.FBRenameThread;
import com.solrodor.gallery.fileUtil.FileUtil;
import com.solrodor.gallery.fileUtil.MediaStoreHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MomentFragment1 extends Fragment {

    /**
     * Action ids given to QuickActionItem and matched in the menu switch; they must stay distinct,
     * and their values do not set the menu order.
     */
    private static final int ID_DETAIL = 3;
    private static final int ID_PRIVATE = 1;
    private static final int ID_DELETE = 2;
    private static final int ID_RENAME = 4;
    /**
     * Static, so it is shared by every instance of this fragment. startActivity sets it to true,
     * and onResume reads it and then resets it to false.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;

    private Activity activity;
    private GridView gvMomentAlbum;
    /**
     * Timestamp of the last tapped moment, sent to MomentItemActivity as the Global.TIMESTAMP
     * extra.
     */
    private String MtimeStamp;
    private MomentAdapter momentAdapter;
    /**
     * Index into Global.SECTION_LIST of the moment last opened; fragmentBackPress updates or
     * removes the section at this index when the user comes back.
     */
    private int momentPosition = 0;


    /**
     * Called from onCreateView, so each new view gets a new adapter bound to the same global list.
     */
    private void loadData() {
        Log.i("Gallery", "AlbumFragment Loading");
        momentAdapter = new MomentAdapter(activity);
        gvMomentAlbum.setAdapter(momentAdapter);
        gvMomentAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                momentPosition = position;
                // Grid positions map one to one onto SECTION_LIST indices, because getCount
                // returns that list's size.
                MtimeStamp = Global.SECTION_LIST.get(position).getTimestamp();
                Intent intent = new Intent(getActivity(), MomentItemActivity.class);
                intent.putExtra(Global.TIMESTAMP, MtimeStamp);
                // This goes through the startActivity override below, which sets
                // RESUME_FROM_ACTIVITY before the new activity starts.
                startActivity(intent);
                // The ad is shown only if one has already loaded; otherwise nothing happens and no
                // retry is made here.
                showAdmobInterstitial();
            }
        });
    }

    /**
     * Holds no list of its own; every method reads Global.SECTION_LIST at call time, so changes to
     * that list appear only after notifyDataSetChanged.
     */
    private class MomentAdapter extends BaseAdapter {
        Context context;


        public MomentAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Global.SECTION_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the Section; callers index SECTION_LIST themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so a fresh row is inflated for every call.
            View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.moment_album_adapter, parent, false);


            final TextView txtAlbum = rowView.findViewById(R.id.txtAlbum);
            final TextView txtCount = rowView.findViewById(R.id.txtCount);
            ImageView imgCover = rowView.findViewById(R.id.imgCover);
            // The cover is a file path, which Glide loads scaled to 250 by 250 with a placeholder
            // shown until it arrives.
            Glide.with(context).load(Global.SECTION_LIST.get(position).getCover())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder).override(250, 250)).into(imgCover);
            txtAlbum.setText(Global.SECTION_LIST.get(position).getTimestamp());
            // The count is wrapped in parentheses, so a moment of 12 items shows "(12)".
            txtCount.setText("(" + Global.SECTION_LIST.get(position).getItemCount() + ")");

            final View imgMore = rowView.findViewById(R.id.imgMore);
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    QuickActionItem privateAdd = new QuickActionItem(ID_PRIVATE, "Add to private", null);
                    QuickActionItem delete = new QuickActionItem(ID_DELETE, "Delete", null);
                    QuickActionItem detail = new QuickActionItem(ID_DETAIL, "Detail", null);
                    QuickActionItem rename = new QuickActionItem(ID_RENAME, "Rename", null);
                    // The private, delete, detail and rename actions are added, in that order. The
                    // switch below dispatches on the action id, not on the menu position.
                    QuickActionPopup quickAction = new QuickActionPopup(context, LinearLayout.VERTICAL);

                    quickAction.addActionItem(privateAdd);
                    quickAction.addActionItem(delete);
                    quickAction.addActionItem(detail);
                    quickAction.addActionItem(rename);


                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickActionPopup source, int pos, int actionId) {

                            // position is the value captured when this row was built; each case
                            // reads SECTION_LIST.get(position) at click time.
                            switch (actionId) {
                                case ID_PRIVATE:
                                    // The Section object itself is passed; the task later removes
                                    // that object from SECTION_LIST through remove(Object).
                                    new AddToPrivateAlbum().execute(Global.SECTION_LIST.get(position));
                                    break;
                                case ID_DELETE:
                                    final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                                    dialog.setContentView(R.layout.delete_dialog);
                                    TextView txtConfirmDialog = dialog.findViewById(R.id.txtDialogConfirm);
                                    TextView txtCancelDialog = dialog.findViewById(R.id.txtDialogCancel);
                                    TextView tvWarning = dialog.findViewById(R.id.txtWarning);
                                    // For a moment of 12 items the text reads "Are you sure to
                                    // delete 12 files?".
                                    tvWarning.setText("Are you sure to delete " + Global.SECTION_LIST.get(position).getItemCount() + " files?");

                                    txtCancelDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogDismiss.dismissWithCheck(dialog);
                                        }
                                    });
                                    txtConfirmDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogDismiss.dismissWithCheck(dialog);
                                            // The confirm dialog is closed first;
                                            // DeleteMomentAlbum then shows its own progress
                                            // dialog.
                                            new DeleteMomentAlbum().execute(Global.SECTION_LIST.get(position));
                                        }
                                    });
                                    dialog.show();
                                    break;
                                case ID_DETAIL:
                                    AppUtil.getMomentDetail(context, Global.SECTION_LIST.get(position));
                                    break;
                                case ID_RENAME:
                                    final Dialog renameDialog = new Dialog(context, R.style.CustomDialog);
                                    renameDialog.setContentView(R.layout.dialog_for_rename);
                                    TextView txtDialogConfirm = (TextView) renameDialog.findViewById(R.id.txtDialogConfirm);
                                    TextView txtDialogCancel = (TextView) renameDialog.findViewById(R.id.txtDialogCancel);
                                    final EditText txtRename = (EditText) renameDialog.findViewById(R.id.txtRename);

                                    // The field is prefilled with the cover path, and setSelection
                                    // puts the cursor at its end.
                                    String name = Global.SECTION_LIST.get(position).getCover();
                                    txtRename.setText(name);
                                    txtRename.setSelection(name.length());

                                    txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogDismiss.dismissWithCheck(renameDialog);
                                        }
                                    });
                                    txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                String newAlbumName = txtRename.getText().toString();
                                                // Empty input shows an error on the field and leaves
                                                // the dialog open for another try.
                                                if (newAlbumName.isEmpty()) {
                                                    txtRename.requestFocus();
                                                    txtRename.setError("ImageAlbum name can not be empty!");
                                                } else {

                                                    File selectedFile = new File(Global.SECTION_LIST.get(position).getCover());

                                                    // The album folder is the cover file's parent, and
                                                    // the new folder is its sibling. For a cover
                                                    // /sdcard/DCIM/Trip/a.jpg and the input "Holiday",
                                                    // /sdcard/DCIM/Trip is renamed to
                                                    // /sdcard/DCIM/Holiday.
                                                    File oldAlbumFile = selectedFile.getParentFile();
                                                    File newAlbumFile = new File(oldAlbumFile.getParentFile(), newAlbumName);
                                                    // The rename follow-up runs and the dialog closes
                                                    // only when the folder rename succeeds. On failure a
                                                    // toast appears and the dialog stays open. Once the
                                                    // media store rows are moved, the moments are
                                                    // fetched again from them.
                                                    if (FileUtil.renameFolder(oldAlbumFile, newAlbumFile, context)) {
                                                        // The Handler is built on the context's main looper,
                                                        // so handleMessage runs on the UI thread, where
                                                        // touching the adapter is allowed.
                                                        new FBRenameThread(oldAlbumFile.getAbsolutePath(), newAlbumFile.getAbsolutePath(), new MediaStoreHelper(context, new Handler(context.getMainLooper(), new Handler.Callback() {
                                                            @Override
                                                            public boolean handleMessage(Message msg) {
                                                                // Same order as FetchMomentData: fetchAllData
                                                                // refills the media list, fetchSection builds
                                                                // sections from it, and MomentsortImageList orders
                                                                // them. Returning true marks the message as handled.
                                                                AppUtil.fetchAllData(context);
                                                                AppUtil.fetchSection(context);
                                                                AppUtil.MomentsortImageList(context);
                                                                notifyDataSetChanged();
                                                                return true;
                                                            }
                                                        }))).start();
                                                        DialogDismiss.dismissWithCheck(renameDialog);
                                                    } else {
                                                        Toast.makeText(context, "Try different name", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Any exception is only printed; the dialog stays
                                                // open and no toast is shown.
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                    renameDialog.show();
                                    break;
                            }
                        }
                    });
                    // The dismiss listener does nothing.
                    quickAction.setOnDismissListener(new QuickActionPopup.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });

                }
            });

            return rowView;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here for the adapter and the async tasks, which use this field rather than
        // calling getActivity again.
        activity = getActivity();
        View v = inflater.inflate(R.layout.fragment_moment1, container, false);

        // Init must come before load, because loadAdmobInterstitial does nothing while the static
        // ad is null. Each view creation replaces the shared ad with a new one.
        initAdmobInterstitial();
        loadAdmobInterstitial();

        // Must be assigned before loadData, which sets the adapter on this grid.
        gvMomentAlbum = (GridView) v.findViewById(R.id.gvTimeLineItem);

        // setNestedScrollingEnabled on a view exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gvMomentAlbum.setNestedScrollingEnabled(true);
        }
        loadData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A normal resume reloads everything with a progress dialog. A return from an activity
        // started here patches only the opened section, and only once the adapter exists. The flag
        // is reset afterwards either way, so a later plain resume reloads.
        if (!RESUME_FROM_ACTIVITY) {
            new FetchMomentData().execute();
        } else if (momentAdapter != null) {
            fragmentBackPress();
        }

        RESUME_FROM_ACTIVITY = false;

    }

    @Override
    public void startActivity(Intent intent) {
        Log.i("Gallery", "Fire Intent");
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    public void showAdmobInterstitial() {
        // Both checks are needed: the static ad may not be created yet, or may still be loading.
        if (BaseActivity.mBaseInterstitialAd != null && BaseActivity.mBaseInterstitialAd.isLoaded()) {
            BaseActivity.mBaseInterstitialAd.show();
        }
    }

    public void initAdmobInterstitial() {
        // Replaces the ad object shared through BaseActivity, so other code that reads
        // mBaseInterstitialAd now sees this instance.
        BaseActivity.mBaseInterstitialAd = new InterstitialAd(getActivity());
        // The ad unit id comes from a string resource.
        BaseActivity.mBaseInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        BaseActivity.mBaseInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The next interstitial is loaded as soon as one is closed, so a later
                // showAdmobInterstitial call can find it loaded.
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    public void loadAdmobInterstitial() {
        if (BaseActivity.mBaseInterstitialAd != null) {
            BaseActivity.mBaseInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Runs on return from the moment screen. It resets the action bar when hosted by MainActivity
     * and syncs the section at momentPosition. It always returns false.
     */
    public boolean fragmentBackPress() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBar(false, 0);
        }

        // IMAGE_LIST holds what is left of the opened moment. If it is empty, the section at
        // momentPosition is removed. Otherwise its cover and count are refreshed from it.
        if (Global.IMAGE_LIST.size() == 0) {
            Global.SECTION_LIST.remove(momentPosition);
        } else {

            // The cover becomes the first remaining item's path, and is set only when it differs
            // from the current one.
            if (!Global.SECTION_LIST.get(momentPosition).getCover().equals(Global.IMAGE_LIST.get(0).getMediaPath())) {
                Global.SECTION_LIST.get(momentPosition).setCover(Global.IMAGE_LIST.get(0).getMediaPath());
            }
            // For example, if 3 items are left, the count becomes 3.
            Global.SECTION_LIST.get(momentPosition).setItemCount(Global.IMAGE_LIST.size());
        }
        momentAdapter.notifyDataSetChanged();

        return false;
    }

    /**
     * The progress dialog is shown and cannot be cancelled before the work starts; it is dismissed
     * in onPostExecute. The DBHelper is opened in onPreExecute and closed in onPostExecute.
     */
    private class AddToPrivateAlbum extends AsyncTask<Section, Void, String> {
        Dialog progressDialog;
        DBHelper dbHelper;
        Section section;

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
        protected String doInBackground(Section... params) {
            try {
                // The loop counts down because CUSTOM_MEDIA_ARRAY_LIST.remove(j) shifts later
                // entries left. Counting up would skip the entry after each removal.
                for (int j = Global.CUSTOM_MEDIA_ARRAY_LIST.size() - 1; j >= 0; j--) {
                    // Media belong to the moment when their taken-time string equals the section's
                    // timestamp.
                    if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(j).getMediaTakenTime().equals(params[0].getTimestamp())) {
                        File oldFile = new File(Global.CUSTOM_MEDIA_ARRAY_LIST.get(j).getMediaPath());
                        File parentFile = oldFile.getParentFile();
                        // The copy sits in the same folder under the string made by
                        // RandomStringGenerator(30).nextString(), so the original file name and
                        // extension are not kept.
                        RandomStringGenerator randomStringGenerator = new RandomStringGenerator(30);
                        File newFile = new File(parentFile + File.separator + randomStringGenerator.nextString());
                        // The original is deleted only after the copy succeeded and the new file
                        // exists, and recorded only once it is deleted. A failed copy or delete
                        // leaves the original file and its list entry untouched.
                        if (AppUtil.copyFileToOther(oldFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            if (newFile.exists() && AppUtil.deleteFile(activity, Global.CUSTOM_MEDIA_ARRAY_LIST.get(j))) {
                                // The private record keeps the item together with its new path,
                                // and its favourite entry is removed by media id.
                                dbHelper.addToPrivate(Global.CUSTOM_MEDIA_ARRAY_LIST.get(j), newFile.getAbsolutePath());
                                dbHelper.removeFromFavorite(Global.CUSTOM_MEDIA_ARRAY_LIST.get(j).getMediaId());

                                Global.CUSTOM_MEDIA_ARRAY_LIST.remove(j);
                            } else {
                                // The original stays public, so its copy goes.
                                newFile.delete();
                            }
                        }
                    }
                }
                // The section is removed (by onPostExecute, on the main thread) even if some
                // files failed to copy. The same applies to the section removal in
                // DeleteMomentAlbum.
                section = params[0];
                // The task returns "success" whenever the loop finishes; only an exception makes
                // it return null.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogDismiss.dismissWithCheck(progressDialog);
            try {
                dbHelper.close();

                // A null result skips the section removal and the toast, but the dialog has
                // already been dismissed above.
                if (s != null) {
                    if (s.equals("success")) {
                        Global.SECTION_LIST.remove(section);
                        momentAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Added to private", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (
                    Exception e)

            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same flow as AddToPrivateAlbum, without the copy: matching files are deleted outright.
     */
    private class DeleteMomentAlbum extends AsyncTask<Section, Void, String> {

        Dialog progressDialog;
        DBHelper dbHelper;
        Section section;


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
        protected String doInBackground(Section... params) {
            try {
                // Counts down for the same reason as in AddToPrivateAlbum, since matched entries
                // are removed by index.
                for (int j = Global.CUSTOM_MEDIA_ARRAY_LIST.size() - 1; j >= 0; j--) {
                    if (Global.CUSTOM_MEDIA_ARRAY_LIST.get(j).getMediaTakenTime().equals(params[0].getTimestamp())) {
                        // Only files that deleteFile reports as deleted are unfavourited and
                        // dropped from the list; the others stay listed.
                        if (AppUtil.deleteFile(activity, Global.CUSTOM_MEDIA_ARRAY_LIST.get(j))) {
                            dbHelper.removeFromFavorite(Global.CUSTOM_MEDIA_ARRAY_LIST.get(j).getMediaId());
                            Global.CUSTOM_MEDIA_ARRAY_LIST.remove(j);
                        }
                    }
                }
                section = params[0];
                return "success";

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogDismiss.dismissWithCheck(progressDialog);
            try {
                dbHelper.close();
                if (s != null) {
                    if (s.equals("success")) {
                        Global.SECTION_LIST.remove(section);
                        momentAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Full reload: it fetches all media in the background, then rebuilds and sorts the sections on
     * the main thread.
     */
    private class FetchMomentData extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses getActivity() here rather than the cached activity field.
            progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // These steps fill and order the shared Global lists. The adapter reads from those
                // lists, not from any state of its own, so the sections it reads are built and
                // sorted in onPostExecute, on the main thread.
                AppUtil.fetchAllData(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            DialogDismiss.dismissWithCheck(progressDialog);
            try {
                // Sections are built from the freshly fetched media, then sorted, before the
                // adapter is notified.
                AppUtil.fetchSection(getActivity());
                AppUtil.MomentsortImageList(activity);

                // Rebuilt as a full copy of CUSTOM_MEDIA_ARRAY_LIST, with the same entries in the
                // same order.
                Global.IMAGE_LIST.clear();
                for (CustomMedia customMedia : Global.CUSTOM_MEDIA_ARRAY_LIST) {
                    Global.IMAGE_LIST.add(customMedia);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Guards the case where the adapter has not been created yet.
            if (momentAdapter != null) {
                momentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Re-sorts the existing sections without fetching again. invalidateViews forces the visible
     * cells to redraw as well as being notified.
     */
    public void sortListFormoment() {
        AppUtil.MomentsortImageList(getActivity());
        if (momentAdapter != null) {
            momentAdapter.notifyDataSetChanged();
            gvMomentAlbum.invalidateViews();
        }
    }
}
