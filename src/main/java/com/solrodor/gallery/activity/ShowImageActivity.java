/*
 * Shows the media entries of the shared Global.IMAGE_LIST in a full-screen swipe pager and runs
 * actions on the entry in view: favourites, edit, delete, rename, share, set as, slideshow,
 * details, copy, move and moving into private storage. onCreate reads the start index and the
 * favourites mode from the intent and binds the views. initData then builds the
 * SimplePagerAdapter, which reads the shared list directly instead of keeping its own copy.
 * SIpagerPosition and file follow the page in view through the page listener. Actions that remove
 * an entry change the list on the UI thread, call notifyDataSetChanged and finish the screen once
 * the list is empty, while copy, move and private run as AsyncTasks behind a non-cancelable
 * progress dialog.
 */
package com.solrodor.gallery.activity;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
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
import com.solrodor.gallery.Utilities.ReaderViewPagerTransformer;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.utils.Constants;
import com.solrodor.gallery.widgets.HackyViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShowImageActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, InterstitialAdListener {
    Menu popup;
    PopupMenu popupMenu;
    private File file;
    /**
     * Formats the taken time in the detail dialogs as the full English month name, day, year and a
     * 12-hour clock with an AM/PM marker. SimpleDateFormat is not thread-safe; here it is only
     * used from click handlers on the UI thread.
     */
    private SimpleDateFormat SIdateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * Created anew on each tap on llMore; each popup item handler dismisses it before doing its
     * own work.
     */
    private PopupWindow SIpopupWindow;
    private HackyViewPager SIviewPager;
    private TextView SItxtImageName;
    private Toolbar toolbar;
    private SimplePagerAdapter SIAdapter;
    private LinearLayout SIllOperation;
    private DBHelper mDBHelper;
    private InterstitialAd interstitialAd;
    /**
     * 1 when the viewer was opened from the favourites, 0 otherwise. When it is 1, unfavouriting
     * also removes the entry from IMAGE_LIST and the pager.
     */
    int SIflag = 0;
    /**
     * true means copy and false means move. The menu sets it before openCopyMoveDialog, which
     * reads it for the title and again when choosing which task to start.
     */
    private boolean SIflagCopy = true;
    /**
     * Whether the last tap on the image showed the toolbar and the action bar. It starts false, so
     * the first tap shows both.
     */
    private boolean SIflagVisible = false;
    /**
     * Absolute path of the destination folder for copy and move. The dialog sets it before
     * starting a task, and doInBackground reads it on the worker thread.
     */
    public String parentName;
    /**
     * Index into Global.IMAGE_LIST of the page in view. Several actions and the move task index
     * the list with it instead of asking the pager.
     */
    private int SIpagerPosition = 0;

    /**
     * Held so the anonymous listeners and inner task classes can use the screen as a Context.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_show_image);
        // Raises this window alone to full brightness when the stored brightness preference is
        // "1"; the system setting and other screens are left as they are.
        if (SharedPreferences.getSharedPrefData(activity, "brightness").equals("1")) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.screenBrightness = 1f;
            getWindow().setAttributes(layout);
        }

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent status flag cleared
        // for setStatusBarColor to take effect, and that call needs Lollipop or later.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.blackPure));
        }
        // The ad starts loading before the data is bound. It loads asynchronously, and onAdLoaded
        // shows it over the viewer once it is ready.
        showFbFullAd();
        mDBHelper = new DBHelper(activity);
        // getExtras() must not be null, so the caller has to put at least one extra on the intent.
        // Missing keys fall back to index 0 and to the non-favourites mode.
        SIpagerPosition = getIntent().getExtras().getInt(Global.INT_position, 0);
        SIflag = getIntent().getExtras().getInt(Global.FROM_FAVOURITE, 0);
        // Order matters: initData writes to the pager and to SItxtImageName, and bindControl and
        // bindToolbar look these up first.
        bindControl();
        bindToolbar();
        initData();
    }

    /**
     * Routes every bottom-bar button to onClick, where the view id selects the branch.
     */
    private void bindControl() {
        SIviewPager = (HackyViewPager) findViewById(R.id.viewpager);
        SIllOperation = (LinearLayout) findViewById(R.id.llOperation);
        findViewById(R.id.llPrivate).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
        findViewById(R.id.llEdit).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
        findViewById(R.id.llFavorite).setOnClickListener(this);
        findViewById(R.id.llUnFavorite).setOnClickListener(this);
        findViewById(R.id.llMore).setOnClickListener(this);
    }

    /**
     * The home arrow reaches onOptionsItemSelected as android.R.id.home and goes back.
     */
    private void bindToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SItxtImageName = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        SItxtImageName.setText("Image");
    }

    /**
     * SIpagerPosition must be a valid index into a non-empty Global.IMAGE_LIST, or the first get
     * throws before the pager is set up.
     */
    private void initData() {
        // file tracks the page in view. Each action refreshes it before use.
        file = new File(Global.IMAGE_LIST.get(SIpagerPosition).getMediaPath());
        SIAdapter = new SimplePagerAdapter();
        SIviewPager.setAdapter(SIAdapter);
        SIviewPager.setCurrentItem(SIpagerPosition);
        SIviewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        SIviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager calls this on every scroll frame with the index of the leftmost
                // visible page. The favourite pair therefore follows that page while dragging, and
                // each call queries the database.
                if (mDBHelper.isFavorite(Global.IMAGE_LIST.get(position).getMediaId())) {
                    findViewById(R.id.llFavorite).setVisibility(View.GONE);
                    findViewById(R.id.llUnFavorite).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llFavorite).setVisibility(View.VISIBLE);
                    findViewById(R.id.llUnFavorite).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps SIpagerPosition, file and the title in step with the settled page. The
                // actions that index the list through SIpagerPosition depend on this update.
                SIpagerPosition = position;
                file = new File(Global.IMAGE_LIST.get(position).getMediaPath());
                SItxtImageName.setText(file.getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener was added after setCurrentItem, so the starting page gets no onPageSelected
        // call. Its favourite buttons and its title are set here by hand.
        if (mDBHelper.isFavorite(Global.IMAGE_LIST.get(SIpagerPosition).getMediaId())) {
            findViewById(R.id.llFavorite).setVisibility(View.GONE);
            findViewById(R.id.llUnFavorite).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llFavorite).setVisibility(View.VISIBLE);
            findViewById(R.id.llUnFavorite).setVisibility(View.GONE);
        }
        File currentFile = new File(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaPath());
        String name = currentFile.getName();
        SItxtImageName.setText(name);
    }

    /**
     * Creates the interstitial with the placement id from resources, registers this activity for
     * its callbacks and starts an asynchronous load.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(ShowImageActivity.this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(ShowImageActivity.this);
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the ad as soon as it is ready, so it appears over the viewer at whatever moment
        // the load completes.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * This and the other empty ad callbacks are required by InterstitialAdListener. A failed load
     * reaches onError and leaves the viewer unchanged.
     */
    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onClick(View v) {
        // One handler serves both the bottom-bar buttons and the items of the More popup, which
        // register this same listener when the popup is built.
        switch (v.getId()) {
            case R.id.llMore:
                final View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_image, null);
                popupView.findViewById(R.id.popupSlide).setOnClickListener(this);
                popupView.findViewById(R.id.popupRename).setOnClickListener(this);
                popupView.findViewById(R.id.popupSetAs).setOnClickListener(this);
                popupView.findViewById(R.id.popupDetail).setOnClickListener(this);
                // When Global.flagForFavorite is set, the popup's favourite item is hidden and
                // gets no listener.
                if (Global.flagForFavorite)
                    popupView.findViewById(R.id.popupFavorite).setVisibility(View.GONE);
                else {
                    popupView.findViewById(R.id.popupFavorite).setOnClickListener(this);
                }
                final Window window = activity.getWindow();
                SIpopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                SIpopupWindow.setFocusable(true);
                SIpopupWindow.setOutsideTouchable(true);
                SIpopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Restores full opacity whenever the popup is dismissed, including by an outside
                // touch, undoing the 0.7 dimming set below.
                SIpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 1.0f;
                        window.setAttributes(lp);
                    }
                });

                // AppUtil.getViewCoordinates gives an x, y pair for the popup based on the More
                // button, and these are used as offsets from the window's top-start corner.
                int positions[] = AppUtil.getViewCoordinates(findViewById(R.id.llMore), popupView);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.7f;
                window.setAttributes(lp);
                SIpopupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.START, positions[0], positions[1]);
                break;
            case R.id.popupDetail:
                DialogDismiss.dismissPopupWindow(SIpopupWindow);
                // Reads the entry through SIpagerPosition. If filling a field fails, the error is
                // logged and the dialog still opens with the fields set so far.
                final Dialog detailDialog = new Dialog(activity, R.style.CustomDialog);
                detailDialog.setContentView(R.layout.image_detail_dialog);
                try {
                    file = new File(Global.IMAGE_LIST.get(SIpagerPosition).getMediaPath());
                    TextView name = (TextView) detailDialog.findViewById(R.id.txtTitle);
                    name.setText(file.getName());
                    TextView time = (TextView) detailDialog.findViewById(R.id.txtTime);
                    time.setText(SIdateFormat.format(new Date(Global.IMAGE_LIST.get(SIpagerPosition).getMediaTakenMilli())));
                    TextView size = (TextView) detailDialog.findViewById(R.id.txtSize);
                    size.setText(AppUtil.getFileSize(file.length()));
                    TextView fileName = (TextView) detailDialog.findViewById(R.id.txtPath);
                    fileName.setText(file.getAbsolutePath());
                    // Videos hide the width and height rows, because only images are probed for
                    // their size.
                    if (Global.IMAGE_LIST.get(SIpagerPosition).getMediaType() == MEDIA_TYPE_VIDEO) {
                        detailDialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        detailDialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds only the file header is read: no bitmap is
                        // allocated, decodeFile returns null, and the size arrives in outWidth and
                        // outHeight.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(Global.IMAGE_LIST.get(SIpagerPosition).getMediaPath(),
                                options);
                        TextView width = (TextView) detailDialog.findViewById(R.id.txtWidth);
                        width.setText("" + options.outWidth);

                        TextView height = (TextView) detailDialog.findViewById(R.id.txtHeight);
                        height.setText("" + options.outHeight);
                    }
                } catch (Exception e) {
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
            // Each branch acts only while the favourite row still exists; otherwise the tap
            // changes nothing.
            case R.id.llUnFavorite:
                try {
                    if (SIflag == 1) {
                        if (mDBHelper.isFavorite(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaId())) {
                            mDBHelper.removeFromFavorite(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaId());
                            findViewById(R.id.llFavorite).setVisibility(View.VISIBLE);
                            findViewById(R.id.llUnFavorite).setVisibility(View.GONE);
                            // In the favourites view the entry also leaves the pager. It is
                            // removed at SIpagerPosition, which onPageSelected updates after each
                            // swipe.
                            Global.IMAGE_LIST.remove(SIpagerPosition);
                            // finish() only schedules the close, so notifyDataSetChanged below
                            // still runs and the adapter then reports zero pages.
                            if (Global.IMAGE_LIST.size() <= 0) {
                                finish();
                            }
                            SIAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Outside the favourites view the entry stays in the pager; only its
                        // database row and the button pair change.
                        if (mDBHelper.isFavorite(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaId())) {
                            mDBHelper.removeFromFavorite(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaId());
                            findViewById(R.id.llFavorite).setVisibility(View.VISIBLE);
                            findViewById(R.id.llUnFavorite).setVisibility(View.GONE);
                            if (Global.IMAGE_LIST.size() <= 0) {
                                finish();
                            }
                            SIAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (SQLiteConstraintException ex) {
                    ex.printStackTrace();
                }
                break;
            // Adds only when the entry is absent, so repeated taps leave a single row. The buttons
            // are swapped even when the insert throws a constraint error.
            case R.id.llFavorite:
                try {
                    if (!mDBHelper.isFavorite(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaId())) {
                        mDBHelper.addToFavorite(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()));
                        // Raised only when a row was really added.
                        Global.flagFavoriteChange = true;
                    }
                } catch (SQLiteConstraintException ex) {
                    ex.printStackTrace();
                }
                findViewById(R.id.llFavorite).setVisibility(View.GONE);
                findViewById(R.id.llUnFavorite).setVisibility(View.VISIBLE);
                break;
            // Same favourite insert as llFavorite, but started from the popup, and it does not
            // touch the button pair.
            case R.id.popupFavorite:
                DialogDismiss.dismissPopupWindow(SIpopupWindow);
                try {
                    if (!mDBHelper.isFavorite(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaId())) {
                        mDBHelper.addToFavorite(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()));
                        Global.flagFavoriteChange = true;
                    }
                } catch (SQLiteConstraintException ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.llEdit:
                // MEDIA_TYPE_VIDEO comes from MediaStore. Videos get a toast, and images are
                // handed to the editor by their path.
                if (Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaType() == MEDIA_TYPE_VIDEO) {
                    Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();
                } else {
                    Intent editIntent = new Intent(activity, EditorActivity.class);
                    editIntent.putExtra(Constants.INT_imgPath, Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaPath());
                    startActivity(editIntent);
                }
                break;
            case R.id.llDelete:
                // Deletion waits for the confirm button, while cancel only closes the dialog.
                final Dialog deleteDialog = new Dialog(activity, R.style.CustomDialog);
                deleteDialog.setContentView(R.layout.delete_dialog);
                TextView confirmDelete = (TextView) deleteDialog.findViewById(R.id.txtDialogConfirm);
                TextView cancelDelete = (TextView) deleteDialog.findViewById(R.id.txtDialogCancel);
                cancelDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(deleteDialog);
                    }
                });
                confirmDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The index is taken from the pager at confirm time, not from when the
                            // dialog opened.
                            SIpagerPosition = SIviewPager.getCurrentItem();
                            // The favourite table and the lists change only when
                            // AppUtil.deleteFile reports success; otherwise the dialog closes with
                            // no toast.
                            if (AppUtil.deleteFile(activity, Global.IMAGE_LIST.get(SIpagerPosition))) {
                                // The favourite row is dropped before the entry leaves the list,
                                // because its media id is read from that entry.
                                mDBHelper.removeFromFavorite(Global.IMAGE_LIST.get(SIpagerPosition).getMediaId());
                                // remove with an int removes by index and returns the removed
                                // media. That media is then removed from CUSTOM_MEDIA_ARRAY_LIST
                                // by object.
                                Global.CUSTOM_MEDIA_ARRAY_LIST.remove(Global.IMAGE_LIST.remove(SIpagerPosition));
                                SIAdapter.notifyDataSetChanged();
                                Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        DialogDismiss.dismissWithCheck(deleteDialog);
                        // Runs after the dialog closes, on success and on failure, so the screen
                        // closes only once the list is empty.
                        if (Global.IMAGE_LIST.size() <= 0) {
                            finish();
                        }
                    }
                });
                deleteDialog.show();
                break;
            case R.id.popupRename:
                DialogDismiss.dismissPopupWindow(SIpopupWindow);
                final Dialog renameDialog = new Dialog(activity, R.style.CustomDialog);
                renameDialog.setContentView(R.layout.dialog_for_rename);
                TextView cancelRename = (TextView) renameDialog.findViewById(R.id.txtDialogCancel);
                TextView confirmRename = (TextView) renameDialog.findViewById(R.id.txtDialogConfirm);
                final EditText newName = (EditText) renameDialog.findViewById(R.id.txtRename);
                try {
                    // Prefills the box with the current name minus its extension: "IMG_01.jpg"
                    // becomes "IMG_01", and "a.b.png" becomes "a.b". For a name with no dot,
                    // lastIndexOf returns -1 and substring throws. The catch logs this and the box
                    // starts empty.
                    file = new File(Global.IMAGE_LIST.get(SIpagerPosition).getMediaPath());
                    String fileName = file.getName();
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    newName.setText(fileName);
                    newName.setSelection(fileName.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelRename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(renameDialog);
                    }
                });
                confirmRename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String name = newName.getText().toString();
                            // An empty entry keeps the dialog open and shows an error on the
                            // field.
                            if (name.isEmpty()) {
                                newName.requestFocus();
                                newName.setError("Image name can not be empty!");
                            } else {
                                // Keeps the old extension: from "IMG_01.jpg" and the text "trip"
                                // the new name is "trip.jpg". file was set when the dialog opened,
                                // so it names the entry being renamed.
                                String newPath = AppUtil.renameFile
                                        (activity, Global.IMAGE_LIST.get(SIpagerPosition), name + file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));
                                // AppUtil.renameFile returns the new path or null. On null the
                                // dialog stays open for another try. On success the entry's path
                                // in the shared list is updated, so the pager and other screens
                                // use the new file.
                                if (newPath != null) {
                                    Global.IMAGE_LIST.get(SIpagerPosition).setMediaPath(newPath);
                                    SItxtImageName.setText(new File(newPath).getName());
                                    DialogDismiss.dismissWithCheck(renameDialog);
                                } else
                                    Toast.makeText(activity, "Try different name", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                renameDialog.show();
                break;
            case R.id.popupSlide:
                DialogDismiss.dismissPopupWindow(SIpopupWindow);
                Intent slide = new Intent(activity, ImageSlideShowActivity.class);
                // The slideshow starts from the page in view; the extra is a position in
                // Global.IMAGE_LIST.
                slide.putExtra(Global.INT_position, SIviewPager.getCurrentItem());
                startActivity(slide);
                break;

            case R.id.llShare:
                // Shares one file through AppUtil.shareMultipleFile by wrapping it in a
                // one-element list.
                ArrayList<Uri> shareUris = new ArrayList<>();
                file = new File(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaPath());
                try {
                    // FileProvider.getUriForFile throws when the authority or the file's path
                    // isn't covered by a configured provider. The catch then falls back to a plain
                    // file Uri.
                    Uri attachedUri = FileProvider.getUriForFile(activity, "com.solrodor.gallery.provider", file);
                    shareUris.add(attachedUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    shareUris.add(Uri.fromFile(file));
                }
                AppUtil.shareMultipleFile(activity, shareUris);
                break;
            case R.id.llPrivate:
                // Passes the entry in view now. onPostExecute later removes that same entry when the
                // task finishes.
                new AddToPrivate().execute(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()));
                break;
            case R.id.popupSetAs:
                DialogDismiss.dismissPopupWindow(SIpopupWindow);
                try {
                    file = new File(Global.IMAGE_LIST.get(SIpagerPosition).getMediaPath());
                    // ACTION_ATTACH_DATA with an image type opens a chooser of apps that can take
                    // the picture. A failure to start is logged.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    intent.putExtra("mimeType", "image/*");
                    activity.startActivity(Intent.createChooser(intent, "Set as"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.icon_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.icon_menu:
                // The PopupMenu anchors to the action view found by id and sends its clicks to
                // onMenuItemClick through this.
                popupMenu = new PopupMenu(activity, findViewById(R.id.icon_menu));
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.inflate(R.menu.show_image_menu);
                popup = popupMenu.getMenu();
                popupMenu.show();
                break;
        }
        // Returns super's result for every item, whether or not it was handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this screen alone, so the one below it comes
        // back.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the helper however the screen ends, also by finish() after the last item goes.
        mDBHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.Detail:

                // Same dialog as popupDetail, but the entry is read through getCurrentItem instead
                // of SIpagerPosition.
                final Dialog detailDialog = new Dialog(activity, R.style.CustomDialog);
                detailDialog.setContentView(R.layout.image_detail_dialog);
                try {
                    file = new File(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaPath());
                    TextView name = (TextView) detailDialog.findViewById(R.id.txtTitle);
                    name.setText(file.getName());
                    TextView time = (TextView) detailDialog.findViewById(R.id.txtTime);
                    time.setText(SIdateFormat.format(new Date(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaTakenMilli())));
                    TextView size = (TextView) detailDialog.findViewById(R.id.txtSize);
                    size.setText(AppUtil.getFileSize(file.length()));
                    TextView fileName = (TextView) detailDialog.findViewById(R.id.txtPath);
                    fileName.setText(file.getAbsolutePath());
                    if (Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaType() == MEDIA_TYPE_VIDEO) {
                        detailDialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        detailDialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaPath(),
                                options);
                        TextView width = (TextView) detailDialog.findViewById(R.id.txtWidth);
                        width.setText("" + options.outWidth);

                        TextView height = (TextView) detailDialog.findViewById(R.id.txtHeight);
                        height.setText("" + options.outHeight);
                    }
                } catch (Exception e) {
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

            case R.id.Setting:
                intent = new Intent(activity, ActivitySetting.class);
                startActivity(intent);
                break;

            case R.id.SetAs:
                try {
                    // Same chooser as popupSetAs, with the entry taken from the pager's current
                    // item.
                    file = new File(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaPath());
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    intent.putExtra("mimeType", "image/*");
                    activity.startActivity(Intent.createChooser(intent, "Set as"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.slideshow:
                intent = new Intent(activity, ImageSlideShowActivity.class);
                // Passes SIpagerPosition, where popupSlide passes the pager's current item; both
                // are indexes into Global.IMAGE_LIST.
                intent.putExtra(Global.INT_position, SIpagerPosition);
                startActivity(intent);
                break;

            case R.id.Copy:
                // The mode must be set before openCopyMoveDialog, which reads SIflagCopy for its
                // title and again when it starts the task.
                SIflagCopy = true;
                openCopyMoveDialog();
                break;
            case R.id.move:
                SIflagCopy = false;
                openCopyMoveDialog();
                break;
        }
        // Returns false for every item, whether handled or not.
        return false;
    }

    /**
     * Lets the user pick where the entry in view goes: an existing album from
     * Global.ALBUM_LIST_NEW or a new folder. Either choice sets parentName and then starts
     * CopyMultiple or MoveMultiple, depending on SIflagCopy.
     */
    public void openCopyMoveDialog() {
        final Dialog copyMoveDialog = new Dialog(activity, R.style.CustomDialog);
        copyMoveDialog.setContentView(R.layout.layout_copy_move);
        // Not cancelable, so back and outside taps don't close it. Only cancel, an album choice or
        // create-new do.
        copyMoveDialog.setCancelable(false);
        if (SIflagCopy)
            ((TextView) copyMoveDialog.findViewById(R.id.txtTitleBottomSheet)).setText("Copy To");
        else
            ((TextView) copyMoveDialog.findViewById(R.id.txtTitleBottomSheet)).setText("Move To");
        copyMoveDialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(copyMoveDialog);
            }
        });
        ListView listViewFolder = (ListView) copyMoveDialog.findViewById(R.id.listViewFolder);
        listViewFolder.setAdapter(new FolderAdapter(activity, Global.ALBUM_LIST_NEW));
        listViewFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DialogDismiss.dismissWithCheck(copyMoveDialog);
                // The destination is the folder that holds the chosen album's media path; for
                // example, "/x/Trips/a.jpg" gives "/x/Trips".
                File selectedFile = new File(Global.ALBUM_LIST_NEW.get(i).getMediaPath());
                parentName = selectedFile.getParent();
                if (SIflagCopy)
                    new CopyMultiple().execute();
                else
                    new MoveMultiple().execute();
            }
        });
        copyMoveDialog.findViewById(R.id.txtDialogCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(copyMoveDialog);
                final Dialog createAlbumDialog = new Dialog(activity, R.style.CustomDialog);
                createAlbumDialog.setContentView(R.layout.create_new_folder_dialog);
                final EditText newAlbumName = (EditText) createAlbumDialog.findViewById(R.id.txtNewAlbum);
                createAlbumDialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(createAlbumDialog);
                    }
                });
                createAlbumDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String albumName = newAlbumName.getText().toString();
                        if (albumName.isEmpty()) {
                            newAlbumName.requestFocus();
                            newAlbumName.setError("ImageAlbum name can not be empty!");
                        } else {
                            // The new folder goes under AppUtil.createGalleryDirectory(), and an
                            // existing folder with that name is reused.
                            File dir = new File(AppUtil.createGalleryDirectory(), albumName);
                            if (!dir.exists())
                                dir.mkdir();
                            parentName = dir.getAbsolutePath();
                            DialogDismiss.dismissWithCheck(createAlbumDialog);
                            if (SIflagCopy)
                                new CopyMultiple().execute();
                            else
                                new MoveMultiple().execute();
                        }
                    }
                });
                createAlbumDialog.show();
            }
        });
        copyMoveDialog.show();
    }

    /**
     * Copies the entry in view into parentName while a non-cancelable progress dialog blocks the
     * screen. The list and the pager are left unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private class CopyMultiple extends AsyncTask<Void, Void, Boolean> {
        Dialog progressDialog;

        private CopyMultiple() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Copies only the single entry in view and keeps its file name. A failure is logged, and
         * onPostExecute reports it.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The index is read from the pager on the worker thread, so the entry is whichever
                // page is in view when the task starts running.
                File fileToCopy = new File(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaPath());
                File copiedFile = new File(parentName, fileToCopy.getName());
                boolean copyFlag = AppUtil.copyFileToOther(fileToCopy.getAbsolutePath(), copiedFile.getAbsolutePath());
                // Success needs both a true result from the helper and the target file existing
                // afterwards. Only then is the media store refreshed for that file.
                if (copyFlag && copiedFile.exists()) {
                    AppUtil.refreshMediaStore(activity, copiedFile);
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean copied) {
            super.onPostExecute(copied);
            DialogDismiss.dismissWithCheck(progressDialog);
            Toast.makeText(activity, copied ? "Copy successful" : "Copy failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves the entry in view into parentName by copying it and then deleting the original. The
     * entry leaves the lists only when both steps succeed.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Boolean> {
        Dialog progressDialog;
        /**
         * A separate helper for this task. It is opened in onPreExecute and closed in
         * onPostExecute on both outcomes.
         */
        DBHelper dbHelper;

        private MoveMultiple() {

        }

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
        protected Boolean doInBackground(Void... voids) {
            try {
                // Stores the index so that onPostExecute removes the same entry from the list.
                SIpagerPosition = SIviewPager.getCurrentItem();
                File fileToMove = new File(Global.IMAGE_LIST.get(SIviewPager.getCurrentItem()).getMediaPath());
                File movedFile = new File(parentName, fileToMove.getName());
                boolean moveFlag = AppUtil.copyFileToOther(fileToMove.getAbsolutePath(), movedFile.getAbsolutePath());
                if (moveFlag && movedFile.exists()) {
                    AppUtil.refreshMediaStore(activity, movedFile);
                    // The task result is the delete result. A copy that succeeds while the delete
                    // fails reports "Move failed" and keeps the entry in the lists.
                    return AppUtil.deleteFile(activity, Global.IMAGE_LIST.get(SIpagerPosition));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean moved) {
            super.onPostExecute(moved);
            // The list the pager reads is changed here on the UI thread, as delete does it.
            if (moved) {
                // The media id is read before the entry is removed. remove by index returns the
                // media, which is then removed from CUSTOM_MEDIA_ARRAY_LIST by object.
                dbHelper.removeFromFavorite(Global.IMAGE_LIST.get(SIpagerPosition).getMediaId());
                Global.CUSTOM_MEDIA_ARRAY_LIST.remove(Global.IMAGE_LIST.remove(SIpagerPosition));
            }
            dbHelper.close();
            // Called on both outcomes; on failure it only redraws the current pages.
            SIAdapter.notifyDataSetChanged();
            DialogDismiss.dismissWithCheck(progressDialog);
            Toast.makeText(activity, moved ? "Move successful" : "Move failed", Toast.LENGTH_SHORT).show();
            if (Global.IMAGE_LIST.size() <= 0) {
                finish();
            }
        }
    }

    /**
     * Pages are built straight from Global.IMAGE_LIST with no copy. ViewPager throws if the count
     * changes without notifyDataSetChanged, which is why each removal in this screen is followed
     * by that call.
     */
    public class SimplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Global.IMAGE_LIST.size();
        }

        /**
         * The key passed in is the View that instantiateItem returned, and it is looked up in the
         * media list. When it isn't found, POSITION_NONE makes notifyDataSetChanged destroy that
         * page and rebuild it from the current list.
         */
        @Override
        public int getItemPosition(Object object) {
            if (Global.IMAGE_LIST.contains(object)) {
                return Global.IMAGE_LIST.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_show_image_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
            ImageView imageViewVideo = (ImageView) view.findViewById(R.id.imgvideo);

            // Videos show a play overlay that opens them through AppUtil.videoIntent, and zoom on
            // the PhotoView is turned off. Images keep zoom.
            if (Global.IMAGE_LIST.get(position).getMediaType() == MEDIA_TYPE_VIDEO) {
                imageViewVideo.setVisibility(View.VISIBLE);
                photoView.setZoomable(false);
                imageViewVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtil.videoIntent(activity, Global.IMAGE_LIST.get(position).getMediaPath());
                    }
                });
            } else {
                imageViewVideo.setVisibility(View.GONE);
            }

            // Glide loads by file path with an 800 by 800 target size, so large images aren't
            // decoded at full resolution for each page.
            Glide.with(container.getContext())
                    .load(Global.IMAGE_LIST.get(position).getMediaPath())
                    .apply(new RequestOptions().override(800, 800))
                    .into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the image flips both bars together and records the new state in
                    // SIflagVisible.
                    if (SIflagVisible) {
                        toolbar.setVisibility(View.GONE);
                        SIllOperation.setVisibility(View.GONE);
                        SIflagVisible = false;
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        SIllOperation.setVisibility(View.VISIBLE);
                        SIflagVisible = true;
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because the page key is the view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added to the container.
            container.removeView((View) object);
        }
    }

    /**
     * Moves the entry into private storage. The worker copies the file to a random name in the
     * same folder and records it with addToPrivate. onPostExecute then deletes the original and
     * drops the entry from the lists. Its own DBHelper is opened before the work and closed after
     * it.
     */
    public class AddToPrivate extends AsyncTask<CustomMedia, Void, String> {
        Dialog dialog;
        DBHelper dbHelper;
        /**
         * Set on the worker thread and read in onPostExecute, which runs after doInBackground
         * returns.
         */
        CustomMedia media;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(CustomMedia... customMedia) {
            try {
                String result = "unsuccess";
                media = customMedia[0];
                File fileToCopy = new File(customMedia[0].getMediaPath());
                // The copy sits beside the original under a random 30-character name with no
                // extension.
                File newFile = new File(fileToCopy.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                boolean copyFlag = AppUtil.copyFileToOther(fileToCopy.getAbsolutePath(), newFile.getAbsolutePath());
                if (copyFlag && newFile.exists()) {
                    // The row ties the original media to the copy's path. It is written only when
                    // the copy exists.
                    dbHelper.addToPrivate(customMedia[0], newFile.getAbsolutePath());
                    result = "success";
                }
                return result;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "unsuccess";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            // Any other result, including the "unsuccess" returned after an exception, leaves the
            // file and the lists as they were, with no toast.
            if (s.equalsIgnoreCase("success")) {
                try {
                    if (AppUtil.deleteFile(activity, media)) {
                        // Removed by object rather than by index, so the right entry goes even if
                        // the user swiped while the task ran.
                        Global.IMAGE_LIST.remove(media);
                        Global.CUSTOM_MEDIA_ARRAY_LIST.remove(media);
                        SIAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Added into private", Toast.LENGTH_SHORT).show();
                    }
                    // Checked only after a successful copy; the screen closes once nothing is left
                    // to show.
                    if (Global.IMAGE_LIST.size() <= 0) {
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
