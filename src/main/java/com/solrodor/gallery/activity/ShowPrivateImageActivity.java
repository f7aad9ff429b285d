/*
 * Shows the entries of the shared PRIVATE_IMAGE_LIST in a swipeable pager, starting at the index
 * passed in the intent. From the pager the user can move an entry out of private, edit, delete,
 * rename, view details, "set as" or start a slideshow. The adapter and every action handler read
 * and change the same static list, so each removal is followed by notifyDataSetChanged and a
 * manual title update. Moving an entry out runs in an AsyncTask that copies the file from
 * getMediaNewPath back to getMediaPath and drops its database row, then deletes the private copy
 * on the UI thread. onCreate must set GpagerPosition and run bindToolbar and bindControl before
 * initviewPager, which uses the views they look up.
 */
package com.solrodor.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.Models.CustomMediaPrivate;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.DialogDismiss;
import com.solrodor.gallery.Utilities.ReaderViewPagerTransformer;
import com.solrodor.gallery.utils.Constants;
import com.solrodor.gallery.widgets.HackyViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
import static com.solrodor.gallery.Utilities.Global.INT_position;
import static com.solrodor.gallery.Utilities.Global.PRIVATE_IMAGE_LIST;

public class ShowPrivateImageActivity extends AppCompatActivity implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Built again each time the toolbar's overflow icon is tapped.
     */
    PopupMenu popupMenu;
    public String parentName;
    Menu popup;
    private Toolbar toolbar;
    private DBHelper GDBHelper;
    private TextView txtGImageName;
    /**
     * Formats the taken time in the detail dialog, with English month names whatever the device
     * locale.
     */
    private SimpleDateFormat GdateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * Scratch file shared by the detail, rename and set-as handlers. The rename confirm listener
     * reads it later, so it must still hold the file set when the rename dialog opened.
     */
    private File file;
    private HackyViewPager GviewPager;
    /**
     * Index into PRIVATE_IMAGE_LIST of the page on screen. It comes from the intent and is updated
     * by onPageSelected and by delete.
     */
    private int GpagerPosition = 0;
    private PopupWindow GpopupWindow;
    private LinearLayout GllOperation;
    private SimpleViewPagerAdapter GAdapter;
    private Activity activity = ShowPrivateImageActivity.this;
    /**
     * True while the toolbar and the operation bar are shown. Tapping any page flips it.
     */
    private boolean flagVisible = true;

    /**
     * Sets GviewPager, which initviewPager needs, and sends the three bottom actions to onClick.
     */
    private void bindControl() {
        GviewPager = (HackyViewPager) findViewById(R.id.viewpager);
        GllOperation = (LinearLayout) findViewById(R.id.llOperation);
        findViewById(R.id.llPublic).setOnClickListener(this);
        findViewById(R.id.llEdit).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
    }

    /**
     * The title "Private Image" is replaced at once by initviewPager with the current file name.
     */
    private void bindToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtGImageName = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtGImageName.setText("Private Image");
    }

    /**
     * setCurrentItem runs after setAdapter so the start index falls within the adapter's count.
     */
    private void initviewPager() {
        GAdapter = new ShowPrivateImageActivity.SimpleViewPagerAdapter();
        GviewPager.setAdapter(GAdapter);
        GviewPager.setCurrentItem(GpagerPosition);
        GviewPager.setPageTransformer(true,
                new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        GviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Menu actions such as rename and set-as index the list with GpagerPosition, so it
                // has to follow the page on screen.
                GpagerPosition = position;
                txtGImageName.setText(new File(PRIVATE_IMAGE_LIST.get(GpagerPosition).getMediaPath()).getName());
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added after setCurrentItem, so it never fires for the first page, and
        // the title is set here instead.
        txtGImageName.setText(new File(PRIVATE_IMAGE_LIST.get(GpagerPosition).getMediaPath()).getName());
    }

    /**
     * Each bottom action works on the entry of the page currently on screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPublic:
                // The entry object is passed, not its index, so the task removes that same entry
                // even if the user swipes before it ends.
                new RemoveFromPrivate().execute(PRIVATE_IMAGE_LIST.get(GviewPager.getCurrentItem()));
                break;
            case R.id.llEdit:
                // media type 3 is a video
                if (PRIVATE_IMAGE_LIST.get(GviewPager.getCurrentItem()).getMediaType() == MEDIA_TYPE_VIDEO) {
                    Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, EditorActivity.class);
                    // The editor gets the private copy's path, which is where the file is stored
                    // now.
                    intent.putExtra(Constants.INT_imgPath, PRIVATE_IMAGE_LIST.get(GpagerPosition).getMediaNewPath());
                    startActivity(intent);
                }
                break;
            case R.id.llDelete:
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.delete_dialog);
                TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                TextView txtCancel = (TextView) dialog.findViewById(R.id.txtDialogCancel);
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                txtConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The index is read again at confirm time, because the user may have
                            // swiped after opening the dialog.
                            GpagerPosition = GviewPager.getCurrentItem();
                            // The database row and the list entry are removed only when the file
                            // delete succeeds. Otherwise nothing changes and the dialog just
                            // closes.
                            if (AppUtil.deletePrivateFile(activity, PRIVATE_IMAGE_LIST.get(GpagerPosition))) {
                                GDBHelper.removeFromPrivate(PRIVATE_IMAGE_LIST.get(GpagerPosition).getMediaId());
                                // Removal is by the same index used for the database call, before
                                // the list shrinks.
                                PRIVATE_IMAGE_LIST.remove(GpagerPosition);
                                GAdapter.notifyDataSetChanged();
                                Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                                // An empty list ends the screen, because reading any index would
                                // then throw.
                                if (PRIVATE_IMAGE_LIST.size() <= 0) {
                                    finish();
                                } else {
                                    // The pager keeps its index when a page before the last goes, so
                                    // onPageSelected does not fire for the page moved into it.
                                    txtGImageName.setText(new File(PRIVATE_IMAGE_LIST.get(GviewPager.getCurrentItem()).getMediaPath()).getName());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after success, a refused delete, or an exception alike.
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * The intent must carry extras, and the list must hold an entry at the passed index, or the
     * get below throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_show_private_image);

        //for status bar
        Window window = activity.getWindow();
        // Drawing the system bar background while not translucent lets the status bar color be
        // set. That color exists only from Lollipop on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.blackPure));
        }

        // Closed in onDestroy. The remove task opens its own helper.
        GDBHelper = new DBHelper(activity);
        GpagerPosition = getIntent().getExtras().getInt(INT_position, 0);
        file = new File(PRIVATE_IMAGE_LIST.get(GpagerPosition).getMediaNewPath());
        bindToolbar();
        bindControl();
        initviewPager();
        // Both bars start visible to match flagVisible being true.
        toolbar.setVisibility(View.VISIBLE);
        GllOperation.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GDBHelper.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the toolbar's icon_menu item. Tapping it opens the popup in onOptionsItemSelected.
        inflater.inflate(R.menu.icon_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.Setting:
                intent = new Intent(activity, ActivitySetting.class);
                startActivity(intent);
                break;
            case R.id.Detail:
                final Dialog dialogDetail = new Dialog(activity, R.style.CustomDialog);
                dialogDetail.setContentView(R.layout.image_detail_dialog);
                try {
                    // Name and path shown are the original location from getMediaPath, while size
                    // and dimensions are read from the private copy at getMediaNewPath.
                    file = new File(PRIVATE_IMAGE_LIST.get(GviewPager.getCurrentItem()).getMediaPath());
                    ((TextView) dialogDetail.findViewById(R.id.txtTitle)).setText(file.getName());
                    ((TextView) dialogDetail.findViewById(R.id.txtTime)).setText(GdateFormat.format(new Date(PRIVATE_IMAGE_LIST.get(GviewPager.getCurrentItem()).getMediaTakenMilli())));
                    ((TextView) dialogDetail.findViewById(R.id.txtSize)).setText(AppUtil.getFileSize(new File(PRIVATE_IMAGE_LIST.get(GviewPager.getCurrentItem()).getMediaNewPath()).length()));
                    ((TextView) dialogDetail.findViewById(R.id.txtPath)).setText(file.getAbsolutePath());

                    // Videos have no bitmap bounds to show, so the width and height rows are
                    // hidden.
                    if (PRIVATE_IMAGE_LIST.get(GviewPager.getCurrentItem()).getMediaType() == MEDIA_TYPE_VIDEO) {
                        dialogDetail.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        dialogDetail.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                    } else {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds only the header is read and no bitmap is
                        // allocated. If the file can't be decoded, outWidth and outHeight are -1.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(PRIVATE_IMAGE_LIST.get(GviewPager.getCurrentItem()).getMediaNewPath(), options);

                        ((TextView) dialogDetail.findViewById(R.id.txtWidth)).setText(options.outWidth + "");
                        ((TextView) dialogDetail.findViewById(R.id.txtHeight)).setText(options.outHeight + "");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogDetail.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialogDetail);
                    }
                });
                dialogDetail.show();
                break;
            case R.id.Rename:
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_for_rename);
                TextView txtCancel = (TextView) dialog.findViewById(R.id.txtDialogCancel);
                TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                final EditText edtRename = (EditText) dialog.findViewById(R.id.txtRename);
                try {
                    // Uses GpagerPosition, unlike the detail dialog, which reads the pager's
                    // current item.
                    file = new File(PRIVATE_IMAGE_LIST.get(GpagerPosition).getMediaPath());
                    // This is the name without its extension. A name with no dot is shown whole.
                    int dot = file.getName().lastIndexOf(".");
                    String fileName = dot < 0 ? file.getName() : file.getName().substring(0, dot);
                    edtRename.setText(fileName);
                    // Puts the cursor at the end of the prefilled name.
                    edtRename.setSelection(fileName.length());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                txtConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String newName = edtRename.getText().toString();
                            // An empty name leaves the dialog open with an error on the field.
                            if (newName.isEmpty()) {
                                edtRename.requestFocus();
                                edtRename.setError("Image name can not be empty!");
                                return;
                            }
                            // The old extension, if any, is appended to the typed name. For example,
                            // "trip" typed for "IMG_1.jpg" becomes "trip.jpg".
                            int dot = file.getName().lastIndexOf(".");
                            // A name typed with its own extension keeps the old one as well. For
                            // example, "trip.jpg" typed for "IMG_1.jpg" becomes "trip.jpg.jpg".
                            String renameFileName = AppUtil.renamePrivateFile(activity, PRIVATE_IMAGE_LIST.get(GpagerPosition),
                                    newName + (dot < 0 ? "" : file.getName().substring(dot, file.getName().length())));
                            // A non-null result is taken as the new original path and stored in
                            // the entry. Null keeps the dialog open and asks for another name.
                            if (renameFileName != null) {
                                PRIVATE_IMAGE_LIST.get(GpagerPosition).setMediaPath(renameFileName);
                                txtGImageName.setText(new File(renameFileName).getName());
                                DialogDismiss.dismissWithCheck(dialog);
                            } else {
                                Toast.makeText(activity, "Try different name", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.SetAs:
                try {
                    // The private copy is offered through a file URI, with the image MIME type set
                    // both on the data and as an extra.
                    file = new File(PRIVATE_IMAGE_LIST.get(GpagerPosition).getMediaNewPath());
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    setAsIntent.setDataAndType(Uri.fromFile(file), "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    activity.startActivity(Intent.createChooser(setAsIntent, "Set as"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.slideshow:
                // The slideshow reads the same static list and starts from the page now on screen.
                intent = new Intent(activity, SlideShowPrivateImageActivity.class);
                intent.putExtra(INT_position, GpagerPosition);
                startActivity(intent);
                break;

            default:
                return false;
        }

        // Handled items also return false.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.icon_menu:
                popupMenu = new PopupMenu(activity, findViewById(R.id.icon_menu));
                popupMenu.setOnMenuItemClickListener(ShowPrivateImageActivity.this);
                //inflating menu from xml resource
                popupMenu.inflate(R.menu.private_show_image_menu);

                popup = popupMenu.getMenu();

                popupMenu.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The count follows the live list size, so a removal plus notifyDataSetChanged shrinks the
     * pager.
     */
    public class SimpleViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PRIVATE_IMAGE_LIST.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view.
            return view == object;
        }

        /**
         * instantiateItem returns a View, which is never a list entry, so this answers
         * POSITION_NONE. Each notifyDataSetChanged therefore rebuilds all live pages from the
         * current list.
         */
        @Override
        public int getItemPosition(Object object) {
            if (PRIVATE_IMAGE_LIST.contains(object)) {
                return PRIVATE_IMAGE_LIST.indexOf(object);
            } else {
                return POSITION_NONE;
            }

        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent. It is attached to the container below.
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_show_image_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
            ImageView imgVideo = (ImageView) view.findViewById(R.id.imgvideo);
            if (PRIVATE_IMAGE_LIST.get(position).getMediaType() == MEDIA_TYPE_VIDEO) {
                imgVideo.setVisibility(View.VISIBLE);
                imgVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is captured when the page is built. Pages are rebuilt on each
                        // data change, so it keeps matching the list.
                        AppUtil.videoIntent(activity, PRIVATE_IMAGE_LIST.get(position).getMediaNewPath());
                    }
                });
            } else {
                imgVideo.setVisibility(View.GONE);
            }
            Glide.with(container.getContext())
                    .load(PRIVATE_IMAGE_LIST.get(position).getMediaNewPath())
                    .apply(new RequestOptions().override(800, 800)).into(photoView);
            // Every page toggles the same toolbar and bar through the shared flag.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flagVisible) {
                        toolbar.setVisibility(View.GONE);
                        GllOperation.setVisibility(View.GONE);
                        flagVisible = false;
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        GllOperation.setVisibility(View.VISIBLE);
                        flagVisible = true;
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * onPreExecute opens a database helper and shows a progress dialog that can't be cancelled.
     * doInBackground copies the private file back to its original path, drops the row and
     * refreshes the media store, returning "success" or null. onPostExecute closes both and then
     * removes the private copy and the list entry.
     */
    public class RemoveFromPrivate extends AsyncTask<CustomMediaPrivate, Void, String> {

        DBHelper dbHelper;
        Dialog dialog;
        CustomMediaPrivate item;

        @Override
        protected String doInBackground(CustomMediaPrivate... customMedia) {
            // Kept so onPostExecute removes this exact entry.
            item = customMedia[0];
            try {

                File fileSource = new File(customMedia[0].getMediaNewPath());
                File fileDest = new File(customMedia[0].getMediaPath());
                // The row is removed only if the copy reports success and the destination exists.
                // Otherwise the private file stays as it was.
                boolean isCopied = AppUtil.copyFileToOther(fileSource.getAbsolutePath(), fileDest.getAbsolutePath());
                if (isCopied && fileDest.exists()) {

                    dbHelper.removeFromPrivate(customMedia[0].getMediaId());
                    // The restored file at its original path is handed to the media store refresh.
                    AppUtil.refreshMediaStore(activity, fileDest);

                    return "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a failed copy or an exception. onPostExecute then only closes the
            // dialog and the helper.
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The progress dialog and helper are closed whatever the result.
            DialogDismiss.dismissWithCheck(dialog);
            dbHelper.close();
            if ("success".equalsIgnoreCase(res)) {
                try {
                    // The entry passed to execute is removed, whichever page is on screen now.
                    if (AppUtil.deletePrivateFile(activity, item)) {
                        // Removes by object, so the entry goes even if its index has shifted.
                        PRIVATE_IMAGE_LIST.remove(item);
                        GAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Remove from private", Toast.LENGTH_SHORT).show();
                    }
                    // This check runs even when the private file could not be deleted and the list
                    // is unchanged.
                    if (PRIVATE_IMAGE_LIST.size() <= 0) {
                        finish();
                    } else {
                        // onPageSelected does not fire when the pager's index stays the same.
                        txtGImageName.setText(new File(PRIVATE_IMAGE_LIST.get(GviewPager.getCurrentItem()).getMediaPath()).getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the helper exists when the
            // background step uses it.
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
