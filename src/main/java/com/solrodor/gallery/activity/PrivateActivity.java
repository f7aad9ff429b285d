/*
 * Shows a PIN-protected grid of media held in a private store, and lets the user view, sort,
 * rename, edit, delete, or move selected items back to their original public paths. onCreate binds
 * the views and either loads at once on first run or waits for the PinView, whose onPinCorrect
 * callback starts FetchPrivateFile. FetchPrivateFile reloads Global.PRIVATE_IMAGE_LIST from the
 * database, sorts it, and then installs the adapter and the grid listeners. That global list is
 * shared by the adapter, the popup menus and the two background tasks, and the adapter's
 * itemChecked array is indexed by the same positions. Selection state only exists while the grid's
 * multi-choice action mode is open, so onCreateActionMode must run before any toggle or bulk
 * action.
 */
package com.solrodor.gallery.activity;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.Models.CustomMediaPrivate;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DBHelper;
import com.solrodor.gallery.Utilities.DialogDismiss;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.pinlock.PinEntryAuthenticationListener;
import com.solrodor.gallery.pinlock.PinView;
import com.solrodor.gallery.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PrivateActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, PinEntryAuthenticationListener {
    /**
     * Resource ids of the ten digit keys in the order 1 to 9 and then 0; bindControl looks up each
     * one into imgArray at the same index, so index 9 holds the "0" key.
     */
    private static final int[] GresourceLayout = new int[]{
            R.id.pin1,
            R.id.pin2,
            R.id.pin3,
            R.id.pin4,
            R.id.pin5,
            R.id.pin6,
            R.id.pin7,
            R.id.pin8,
            R.id.pin9,
            R.id.pin0
    };
    /**
     * Number of checked items, read from the adapter's sparse array each time the action-mode
     * overflow menu opens; together with gridviewCount it picks the Select All / DeSelect title.
     */
    int CheckedCount;
    MenuItem menuSlideShow;
    MenuItem menuEdit;
    MenuItem menuIcon;
    PopupMenu popupMenu;
    /**
     * Menu of the most recent action-mode popup, kept so that onMenuItemClick can read the title
     * chosen for the select_all item.
     */
    Menu popup;
    int gridviewCount;
    /**
     * Index of the item whose checked state changed last, set in onItemCheckedStateChanged;
     * Detail, SetAs, Edit_item and Rename all act on this index.
     */
    int position;

    private ImageView GbtnBack;
    private LinearLayout GbtnDone;
    private LinearLayout GlayoutForgotPass;
    private LinearLayout GlayoutLock;
    private PinView GpinView;
    private RelativeLayout GrelDot;
    private RelativeLayout rlGPin;
    private GridView gvGPrivate;
    private ImageView[] imgArray;
    private InputMethodManager GinputMethodManager;
    private LinearLayout rlNoMedia;
    private PopupWindow popupWindow,sortPopupWindow;
    private PrivateFileAdapter GprivateFileAdapter;
    private TextView GtxtForgetPass, GedtQue, GtxtPass;
    private EditText GedtPass;
    /**
     * Counts failed PIN entries; the forgot-password link appears when the count reaches exactly 3
     * and stays visible after later failures.
     */
    private int GwrongPassCounter = 0;
    private boolean canAddItem;
    /**
     * Non-null only while the grid's multi-select action mode is open; getView reads it to decide
     * whether selection overlays can show, and onPause and the background tasks finish it.
     */
    private ActionMode mActionMode;
    /**
     * Shared by the popup actions; Rename sets it to the original path when the dialog opens, and
     * its Confirm handler reads it again to recover the extension.
     */
    private File file;
    PrivateActivity activity = PrivateActivity.this;
    /**
     * Formats the capture time in the detail dialog as full month name, day, year and 12-hour time
     * with AM/PM, always with English month names.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * Set by the toolbar edit item; the next grid tap then starts multi-select instead of opening
     * the viewer, and that tap clears it again.
     */
    boolean flag = false;
    /**
     * Copied from the "frompinlock" intent extra; onPrepareOptionsMenu uses it to decide whether
     * the slide show, edit and overflow toolbar items start visible.
     */
    boolean menuflag = false;
    /**
     * Looks up every view the screen uses. The grid must be assigned before setGridColumns runs.
     * Its multi-choice listener is left null here; the real one is installed only after the first
     * load in onFilesLoaded.
     */
    @SuppressLint("WrongConstant")
    private void bindControl() {

        gvGPrivate = findViewById(R.id.gvPrivate);
        setGridColumns();
        // In MULTIPLE_MODAL mode a long press on a cell opens an action mode and reports each
        // check change to the MultiChoiceModeListener.
        gvGPrivate.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gvGPrivate.setMultiChoiceModeListener(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gvGPrivate.setNestedScrollingEnabled(true);
        }

        rlNoMedia = findViewById(R.id.rlNoMedia);
        rlGPin = findViewById(R.id.rlPin);
        GlayoutLock = findViewById(R.id.layoutLock);
        GpinView = findViewById(R.id.pinView);
        GrelDot = findViewById(R.id.relDot);
        // Passes this activity as the PinEntryAuthenticationListener, so the results of PIN entry
        // arrive in onPinCorrect and onPinWrong.
        GpinView.setModeAuthenticate(this);
        GtxtForgetPass = findViewById(R.id.txtForgetPass);
        GlayoutForgotPass = findViewById(R.id.layoutForgotPass);
        GbtnDone = findViewById(R.id.btnDone);
        GbtnBack = findViewById(R.id.btnBack);
        GedtPass = findViewById(R.id.edtPass);
        GedtQue = findViewById(R.id.edtQue);
        GtxtPass = findViewById(R.id.txtPass);
        GinputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        // The stored security question is shown in the forgot-password panel; the answer entered
        // there is checked in the Done handler in clickEvent.
        GedtQue.setText(SharedPreferences.getSharedPrefData(activity, "securityQue"));
        Log.e("devuser", "bindControl: " + SharedPreferences.getSharedPrefData(activity, "securityQue"));

        // Fills the ten digit-key slots in the same order as GresourceLayout.
        imgArray = new ImageView[10];
        for (int i = 0; i < 10; i++) {
            imgArray[i] = findViewById(GresourceLayout[i]);
        }
    }

    /**
     * Installs the toolbar as the action bar with an up arrow; tapping the arrow arrives as
     * android.R.id.home in onOptionsItemSelected, which calls onBackPressed.
     */
    private void bindToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtTitle.setText("Private");
    }

    /**
     * Wires the forgot-password flow. The PIN dots start hidden. "Forgot" swaps the lock panel for
     * the answer panel and raises the keyboard, and Back reverses both changes.
     */
    private void clickEvent() {
        GrelDot.setVisibility(View.INVISIBLE);
        GtxtForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlayoutForgotPass.setVisibility(View.VISIBLE);
                GlayoutLock.setVisibility(View.GONE);
                GtxtForgetPass.setVisibility(View.GONE);
                showSoftKeyboard(GinputMethodManager, GedtPass);
            }
        });
        GbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlayoutForgotPass.setVisibility(View.GONE);
                GlayoutLock.setVisibility(View.VISIBLE);
                GtxtForgetPass.setVisibility(View.VISIBLE);
                dismissSoftKeyboard(GinputMethodManager, GedtPass);
            }
        });
        GbtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer must equal the stored "securityAns" exactly, including case. On a
                // match the stored PIN is shown in txtPass. Either way the answer field is cleared
                // so that the next attempt starts empty.
                String pin = SharedPreferences.getSharedPrefData(activity, "pinLock");
                Log.e("devuser", "onClick");
                if (GedtPass.getText().toString().equals(SharedPreferences.getSharedPrefData(activity, "securityAns"))) {
                    GtxtPass.setText("Your password is :- " + pin);
                    GedtPass.setText("");
                } else {
                    GedtPass.setText("");
                    Toast.makeText(activity, "Enter ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call clears the shared list in FetchPrivateFile.onPreExecute and rebuilds the adapter
     * when loading ends, so calling it again replaces the grid's contents.
     */
    private void loadData() {
        Log.i("Gallery", "PrivateFragment Loading");
        new FetchPrivateFile().execute();
    }

    /**
     * Turns off focus, touch focus, enabled and clickable state so the field cannot pull the
     * keyboard back up; showSoftKeyboard restores all four.
     */
    public void dismissSoftKeyboard(InputMethodManager im, EditText e) {
        e.setFocusable(false);
        e.setEnabled(false);
        e.setFocusableInTouchMode(false);
        e.setClickable(false);
        im.hideSoftInputFromWindow(e.getWindowToken(), 0);
        e.clearFocus();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Handles the two rows of the overflow popup built for R.id.icon_menu in
     * onOptionsItemSelected. These views exist only inside that popup, so popupWindow is already
     * assigned whenever this runs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Sort:
                View anchor_view =  activity.findViewById(R.id.icon_menu);
                final View view_sort = LayoutInflater.from(activity).inflate(R.layout.menu_sorting_popup_dialog, null);
                // The first popup is closed so that only the sort popup stays on screen, anchored
                // under the same toolbar icon.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                final Window window =  activity.getWindow();
                sortPopupWindow = new PopupWindow(view_sort, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                sortPopupWindow.setFocusable(true);
                sortPopupWindow.setOutsideTouchable(true);
                sortPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                sortPopupWindow.showAsDropDown(anchor_view,-5,0);

                // The dim applied below is undone when the sort popup is dismissed, whether by a
                // radio choice or by a tap outside.
                sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.alpha = 1f;
                        window.setAttributes(params);
                    }
                });
                // Dims the whole window to 70% opacity while the popup is open.
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 0.7f;
                window.setAttributes(params);
                final RadioGroup rgSortType = view_sort.findViewById(R.id.rgSortType);
                // Checks the radio button whose label matches the saved sort key, ignoring case.
                // The keys are the buttons' own texts, because each click handler saves its button
                // text; a saved value that matches no case leaves nothing checked.
                String lastSortType = SharedPreferences.getSharedPrefData( activity, "privatesortType");
                if (lastSortType.equalsIgnoreCase("Name asc (A-Z)")) {
                    rgSortType.check(R.id.rbTitleasc);
                } else if (lastSortType.equalsIgnoreCase("Name desc (Z-A)")) {
                    rgSortType.check(R.id.rbTitledesc);
                } else if (lastSortType.equalsIgnoreCase("Time asc (A-Z)")) {
                    rgSortType.check(R.id.rbTimeasc);
                } else if (lastSortType.equalsIgnoreCase("Time desc(Z-A)")) {
                    rgSortType.check(R.id.rbTimedesc);
                } else if (lastSortType.equalsIgnoreCase("Size asc (A-Z)")) {
                    rgSortType.check(R.id.rbsizeasc);
                } else if (lastSortType.equalsIgnoreCase("Size desc (Z-A)")) {
                    rgSortType.check(R.id.rbsizedesc);
                }

                final RadioButton rbTitleasc = view_sort.findViewById(R.id.rbTitleasc);
                final RadioButton rbTitledesc = view_sort.findViewById(R.id.rbTitledesc);
                final RadioButton rbTimeasc = view_sort.findViewById(R.id.rbTimeasc);
                final RadioButton rbTimedesc = view_sort.findViewById(R.id.rbTimedesc);
                final RadioButton rbsizeasc = view_sort.findViewById(R.id.rbsizeasc);
                final RadioButton rbsizedesc = view_sort.findViewById(R.id.rbsizedesc);


                // Each handler follows the same order: save the label as "privatesortType",
                // re-sort the shared list through AppUtil, close the popup (which restores the
                // dim), and redraw the grid from the reordered list.
                rbTitleasc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences.setSharedPrefData( activity, "privatesortType", String.valueOf(rbTitleasc.getText()));
                        AppUtil.PrivatesortImageList( activity);
                        sortPopupWindow.dismiss();
                        GprivateFileAdapter.notifyDataSetChanged();

                    }
                });
                rbTitledesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences.setSharedPrefData( activity, "privatesortType", String.valueOf(rbTitledesc.getText()));
                        AppUtil.PrivatesortImageList( activity);
                        sortPopupWindow.dismiss();
                        GprivateFileAdapter.notifyDataSetChanged();

                    }
                });
                rbTimeasc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences.setSharedPrefData( activity, "privatesortType", String.valueOf(rbTimeasc.getText()));
                        AppUtil.PrivatesortImageList( activity);
                        sortPopupWindow.dismiss();
                        GprivateFileAdapter.notifyDataSetChanged();

                    }
                });
                rbTimedesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences.setSharedPrefData( activity, "privatesortType", String.valueOf(rbTimedesc.getText()));
                        AppUtil.PrivatesortImageList( activity);
                        sortPopupWindow.dismiss();
                        GprivateFileAdapter.notifyDataSetChanged();

                    }
                });
                rbsizeasc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences.setSharedPrefData( activity, "privatesortType", String.valueOf(rbsizeasc.getText()));
                        AppUtil.PrivatesortImageList( activity);
                        sortPopupWindow.dismiss();
                        GprivateFileAdapter.notifyDataSetChanged();

                    }
                });
                rbsizedesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences.setSharedPrefData( activity, "privatesortType", String.valueOf(rbsizedesc.getText()));
                        AppUtil.PrivatesortImageList( activity);
                        sortPopupWindow.dismiss();
                        GprivateFileAdapter.notifyDataSetChanged();

                    }
                });
                break;

            // Opens the settings screen and then closes the overflow popup if it is still showing.
            case R.id.Setting:
                Intent intent = new Intent(activity, ActivitySetting.class);
                startActivity(intent);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
                default:
                    break;

        }
    }

    /**
     * Orientation changes delivered here recompute the column count, because the landscape counts
     * differ from the portrait ones.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setGridColumns();
    }

    /**
     * Sets the grid's columns from the "gridColumn" setting and the current orientation.
     */
    private void setGridColumns() {
        int orientation = this.getResources().getConfiguration().orientation;
        // Picks columns from the saved label and the orientation. For example, "3 in portrait(5 in
        // landscape)" gives 5 in landscape; a label matching no case leaves the current count as
        // it is.
        switch (SharedPreferences.getSharedPrefData(activity, "gridColumn")) {
            case "1(List)":
                // The list layout uses one column in both orientations.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGPrivate.setNumColumns(1);
                } else {
                    gvGPrivate.setNumColumns(1);
                }
                break;
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGPrivate.setNumColumns(2);
                } else {
                    gvGPrivate.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGPrivate.setNumColumns(3);
                } else {
                    gvGPrivate.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvGPrivate.setNumColumns(4);
                } else {
                    gvGPrivate.setNumColumns(6);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_private);
        // The intent must carry extras; "frompinlock" controls whether the toolbar items appear
        // before the PIN is entered.
        menuflag = getIntent().getExtras().getBoolean("frompinlock");
        // bindControl must run before clickEvent and the first-run check, since both use the views
        // it assigns.
        bindControl();
        bindToolbar();
        clickEvent();
        // On the first launch (FIRSTTIME "0") the PIN overlay is skipped, the flag is flipped to
        // "1" and the data loads at once. Later launches show the overlay, and loading waits for
        // onPinCorrect.
        if (SharedPreferences.getSharedPrefData(activity, Global.FIRSTTIME).equals("0")) {
            rlGPin.setVisibility(View.GONE);
            SharedPreferences.setSharedPrefData(activity, Global.FIRSTTIME, "1");
            loadData();
        } else {
            rlGPin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the toolbar items; onPrepareOptionsMenu decides their visibility and keeps
     * references to them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_sort, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the popup menu opened from the action mode. The single-item actions use the
     * `position` field, which is the last item whose check changed. Every case returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Detail:
                final Dialog detailDialog = new Dialog(activity, R.style.CustomDialog);
                detailDialog.setContentView(R.layout.image_detail_dialog);
                try {
                    // The private copy (getMediaNewPath) supplies the size, path and dimensions,
                    // while the title comes from the name of the original path.
                    file = new File(Global.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath());
                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the header into outWidth/outHeight and decodes
                    // no pixels; for videos the width and height rows are hidden instead.
                    bmpFactoryOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(Global.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath(), bmpFactoryOptions);

                    ((TextView) detailDialog.findViewById(R.id.txtTitle)).setText(new File(Global.PRIVATE_IMAGE_LIST.get(position).getMediaPath()).getName());
                    ((TextView) detailDialog.findViewById(R.id.txtTime)).setText(dateFormat.format(new Date(Global.PRIVATE_IMAGE_LIST.get(position).getMediaTakenMilli())));
                    ((TextView) detailDialog.findViewById(R.id.txtSize)).setText(AppUtil.getFileSize(file.length()));
                    ((TextView) detailDialog.findViewById(R.id.txtWidth)).setText(bmpFactoryOptions.outWidth + "");
                    ((TextView) detailDialog.findViewById(R.id.txtHeight)).setText(bmpFactoryOptions.outHeight + "");
                    ((TextView) detailDialog.findViewById(R.id.txtPath)).setText(file.getAbsolutePath());
                    if (Global.PRIVATE_IMAGE_LIST.get(position).getMediaType() == MEDIA_TYPE_VIDEO) {
                        detailDialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        detailDialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                detailDialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(detailDialog);
                    }
                });
                detailDialog.show();
                break;
            case R.id.SetAs:
                try {
                    file = new File(Global.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath());
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    intent.putExtra("mimeType", "image/*");
                    activity.startActivity(Intent.createChooser(intent, "Set as"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only non-video items open the editor, which receives the private copy's path; videos
            // get a toast instead.
            case R.id.Edit_item:
                if (Global.PRIVATE_IMAGE_LIST.get(position).getMediaType() != MEDIA_TYPE_VIDEO) {
                    try {
                        Intent editIntent = new Intent(activity, EditorActivity.class);
                        editIntent.putExtra(Constants.INT_imgPath, Global.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath());
                        startActivity(editIntent);
                        GprivateFileAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Editmessage", e.getMessage());
                    }
                } else {
                    Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.Rename:
                final Dialog renameDialog = new Dialog(activity, R.style.CustomDialog);
                renameDialog.setContentView(R.layout.dialog_for_rename);
                TextView txtDialogCancel = (TextView) renameDialog.findViewById(R.id.txtDialogCancel);
                TextView txtDialogConfirm = (TextView) renameDialog.findViewById(R.id.txtDialogConfirm);

                final EditText txtRename = (EditText) renameDialog.findViewById(R.id.txtRename);
                try {
                    // Pre-fills the name without its extension, with the cursor at the end; for
                    // "photo.jpg" the last dot is at 5, so the field shows "photo". A name with no
                    // dot is shown whole.
                    file = new File(Global.PRIVATE_IMAGE_LIST.get(position).getMediaPath());
                    int dot = file.getName().lastIndexOf(".");
                    String strName = dot < 0 ? file.getName() : file.getName().substring(0, dot);
                    txtRename.setText(strName);
                    txtRename.setSelection(strName.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
                            String strName = txtRename.getText().toString();
                            if (strName.isEmpty()) {
                                txtRename.requestFocus();
                                txtRename.setError("Image name can not be empty!");
                            } else {
                                // Re-appends the original extension; typing "trip" for "photo.jpg"
                                // requests "trip.jpg". A non-null result is the new path, which is
                                // stored as the item's media path, and a null result keeps the
                                // dialog open.
                                int dot = file.getName().lastIndexOf(".");
                                String result = AppUtil.renamePrivateFile(activity, Global.PRIVATE_IMAGE_LIST.get(position), strName + (dot < 0 ? "" : file.getName().substring(
                                        dot, file.getName().length())));
                                if (result != null) {
                                    Global.PRIVATE_IMAGE_LIST.get(position).setMediaPath(result);
                                    txtRename.setText(new File(result).getName());
                                    DialogDismiss.dismissWithCheck(renameDialog);
                                } else {
                                    Toast.makeText(activity, "Try different name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                renameDialog.show();
                break;
            // When the title was set to "DeSelect" (all items checked), this unchecks everything;
            // otherwise it checks every item. Each index is written both to the adapter's
            // itemChecked array and to the grid's own check state.
            case R.id.select_all:
                if (popup.findItem(R.id.select_all).getTitle() != "Select All"
                        && popup.findItem(R.id.select_all).getTitle() == "DeSelect") {
                    for (int i = 0; i < GprivateFileAdapter.itemChecked.length; i++) {
                        GprivateFileAdapter.itemChecked[i] = false;
                        gvGPrivate.setItemChecked(i, false);
                    }
                } else {
                    for (int i = 0; i < GprivateFileAdapter.itemChecked.length; i++) {
                        GprivateFileAdapter.itemChecked[i] = true;
                        gvGPrivate.setItemChecked(i, true);
                    }
                }

                break;
        }
        return false;
    }

    /**
     * Items handled here fall through to the superclass call at the end, except home, which
     * returns after going back, and unknown ids, which return false.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_slide_show:
                Intent intent = new Intent(activity, SlideShowPrivateImageActivity.class);
                // The slide show always starts at the first item of the shared list.
                intent.putExtra(Global.INT_position, 0);
                startActivity(intent);
                break;
            case R.id.menu_edit:
                // This only arms multi-select; the next grid tap starts it in onItemClick.
                flag = true;
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
            // Builds the overflow popup with Sort and Setting rows. Both rows route to this
            // activity's onClick, which relies on popupWindow being assigned here.
            case R.id.icon_menu:
                final   View anchor_view =  activity.findViewById(R.id.icon_menu);
                final View view_setting = LayoutInflater.from(activity).inflate(R.layout.menu_setting_dialog, null);
                view_setting.findViewById(R.id.Sort).setOnClickListener(this);
                view_setting.findViewById(R.id.Setting).setOnClickListener(this);
                final Window window =  activity.getWindow();
                popupWindow = new PopupWindow(view_setting, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.alpha = 1f;
                        window.setAttributes(params);
                    }
                });
                // AppUtil supplies the x and y used to place the popup at the top-start of the
                // window relative to the toolbar icon.
                int[] location = AppUtil.getViewCoordinates(anchor_view.findViewById(R.id.icon_menu), view_setting);
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 0.7f;
                window.setAttributes(params);
                popupWindow.showAtLocation(view_setting, Gravity.TOP | Gravity.START, location[ 0], location[1]);
                break;
            default:
                return false;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Ending the action mode when the screen is left clears every selection through
     * onDestroyActionMode, so no selection is kept across a return.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Clears the entered digits, hides the lock overlay, and reveals the toolbar items cached by
     * onPrepareOptionsMenu before loading the list. It relies on that method having already run.
     */
    @Override
    public void onPinCorrect() {
        GpinView.clearPin();
        rlGPin.setVisibility(View.GONE);
        menuSlideShow.setVisible(true);
        menuEdit.setVisible(true);
        menuIcon.setVisible(true);
        loadData();
    }

    @Override
    public void onPinWrong() {
        // Reveals the forgot link on the third failure; earlier failures only add to the count.
        GwrongPassCounter++;
        if (GwrongPassCounter == 3) {
            GtxtForgetPass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps references to the three items so onPinCorrect can show them later; before unlock they
     * start visible only when the activity was opened with "frompinlock" true.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menuSlideShow = menu.findItem(R.id.menu_slide_show);
        menuEdit = menu.findItem(R.id.menu_edit);
        menuIcon = menu.findItem(R.id.icon_menu);
        if (menuflag) {
            menuSlideShow.setVisible(true);
            menuEdit.setVisible(true);
            menuIcon.setVisible(true);
        } else {
            menuSlideShow.setVisible(false);
            menuEdit.setVisible(false);
            menuIcon.setVisible(false);
        }
        return true;
    }

    /**
     * Coming back from the viewer, editor or slide show redraws the grid from the shared list. An
     * empty or null list only shows the no-media panel; this method never hides it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Global.PRIVATE_IMAGE_LIST == null || Global.PRIVATE_IMAGE_LIST.size() <= 0) {
            rlNoMedia.setVisibility(View.VISIBLE);
        } else {
            if (GprivateFileAdapter != null)
                GprivateFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-enables the field that dismissSoftKeyboard disabled, then forces the keyboard up and
     * focuses the field.
     */
    public void showSoftKeyboard(InputMethodManager im, EditText e) {
        e.setFocusable(true);
        e.setEnabled(true);
        e.setFocusableInTouchMode(true);
        e.setClickable(true);
        im.toggleSoftInputFromWindow(e.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        e.requestFocus();
    }

    /**
     * Deletes the checked items in the background. onPreExecute opens the DB helper and a
     * non-cancelable progress dialog on the UI thread, and onDeleteComplete applies the removals,
     * closes the helper and dismisses the dialog.
     */
    private class DeleteFromPrivate extends AsyncTask<Void, Void, String> {

        DBHelper dbHelper;
        Dialog progressDialog;
        // Filled in the background; the grid's list only changes on the UI thread, in onDeleteComplete.
        ArrayList<CustomMediaPrivate> removed = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {
            return deleteSelectedFiles(params);
        }

        @Override
        protected void onPostExecute(String strResult) {
            onDeleteComplete(strResult);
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

        protected String deleteSelectedFiles(Void... params) {
            try {
                // Walks the checked flags from the last index to the first. The shared list is not
                // changed during the loop, so each index i still refers to the item that was
                // checked at i.
                for (int i = GprivateFileAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (GprivateFileAdapter.itemChecked[i]) {
                        try {
                            CustomMediaPrivate customMedia = Global.PRIVATE_IMAGE_LIST.get(i);
                            // The database row is removed, and the item queued for list removal,
                            // only when deleting the private file reports success; an item that
                            // fails to delete stays in both.
                            if (AppUtil.deletePrivateFile(activity, customMedia)) {
                                dbHelper.removeFromPrivate(customMedia.getMediaId());
                                removed.add(customMedia);
                            }
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Applies the removals even when the result is null, then ends the action mode, which
         * clears every selection. The toast and the grid refresh happen only on "success".
         */
        protected void onDeleteComplete(String strResult) {
            super.onPostExecute(strResult);
            Global.PRIVATE_IMAGE_LIST.removeAll(removed);
            dbHelper.close();
            if (mActionMode != null)
                mActionMode.finish();
            DialogDismiss.dismissWithCheck(progressDialog);
            if ("success".equalsIgnoreCase(strResult)) {
                try {
                    if (Global.PRIVATE_IMAGE_LIST.size() <= 0) {
                        rlNoMedia.setVisibility(View.VISIBLE);
                    } else {
                        if (GprivateFileAdapter != null)
                            GprivateFileAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the shared list with the private entries from the database, sorted, and then
     * installs the adapter and the grid listeners on the UI thread.
     */
    private class FetchPrivateFile extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            return loadPrivateFiles(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onFilesLoaded(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background read, so the grid sees an empty list
            // until the new one is assigned.
            Global.PRIVATE_IMAGE_LIST.clear();
        }

        protected Void loadPrivateFiles(Void... params) {
            try {
                DBHelper dbHelper = new DBHelper(activity);
                // Assigns a new list object rather than filling the old one, and sorts it in place
                // before the UI thread sees it; if anything throws, the cleared list remains.
                Global.PRIVATE_IMAGE_LIST = dbHelper.getPrivateData();
                dbHelper.close();
                AppUtil.PrivatesortImageList(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Creates a fresh adapter on every load, so selection arrays from an earlier load are
         * discarded; a null list is replaced by an empty one and the no-media panel is shown.
         */
        protected void onFilesLoaded(Void aVoid) {
            super.onPostExecute(aVoid);

            if (Global.PRIVATE_IMAGE_LIST != null) {
                GprivateFileAdapter = new PrivateFileAdapter(activity);
                gvGPrivate.setAdapter(GprivateFileAdapter);
                rlNoMedia.setVisibility(Global.PRIVATE_IMAGE_LIST.size() <= 0 ? View.VISIBLE : View.GONE);
                gvGPrivate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // When edit mode is armed, the tap is turned into a long press so that the
                        // modal action mode starts with this cell checked.
                        if (flag) {

                                // Start multi-select mode by invoking the grid's hidden long-press handler
                                try {
                                    // Calls AbsListView's non-public performLongPress through
                                    // reflection with the tapped view, its position and the
                                    // adapter's item, which is the position itself.
                                    Method m = AbsListView.class.getDeclaredMethod("performLongPress", new Class[]{View.class, int.class, long.class});
                                    m.setAccessible(true);

                                    m.invoke(gvGPrivate, new Object[]{view, position, GprivateFileAdapter.getItem(position)});

                                    Field f = AbsListView.class.getDeclaredField("mTouchMode");
                                    f.setAccessible(true);
                                    // TOUCH_MODE_REST, as the grid's own long press leaves it
                                    f.setInt(gvGPrivate, -1);

                                    // Clears the pressed highlight that the synthetic long press
                                    // would otherwise leave on the grid and the cell.
                                    gvGPrivate.setPressed(false);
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

                            // Cleared whether or not the reflective calls succeeded, so only one
                            // tap is converted.
                            flag = false;
                        }
                        else
                        {
                                // A normal tap opens the full-screen private viewer at the tapped
                                // index of the shared list.
                                Intent intent = new Intent(activity, ShowPrivateImageActivity.class);
                                intent.putExtra(Global.INT_position, position);
                                startActivity(intent);
                        }

                    }
                });
                gvGPrivate.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            // Builds the overflow popup for the current selection. With all items
                            // checked the select_all item reads "DeSelect", otherwise "Select
                            // All". More than one checked item hides the actions that work on a
                            // single `position`.
                            case R.id.icon_menu:
                                final   View anchor_view =  activity.findViewById(R.id.icon_menu);
                                popupMenu = new PopupMenu(activity, anchor_view);
                                popupMenu.setOnMenuItemClickListener(PrivateActivity.this);
                                popupMenu.inflate(R.menu.private_menu_list);
                                gridviewCount = GprivateFileAdapter.getCount();
                                CheckedCount = GprivateFileAdapter.mSelectedItemsIds.size();
                                popup = popupMenu.getMenu();
                                if (CheckedCount < gridviewCount) {
                                    popup.findItem(R.id.select_all).setTitle("Select All");
                                } else if (CheckedCount == gridviewCount) {
                                    popup.findItem(R.id.select_all).setTitle("DeSelect");
                                }

                                if (gvGPrivate.getCheckedItemCount() > 1) {
                                    popup.findItem(R.id.Edit_item).setVisible(false);
                                    popup.findItem(R.id.Detail).setVisible(false);
                                    popup.findItem(R.id.Rename).setVisible(false);
                                    popup.findItem(R.id.SetAs).setVisible(false);
                                }
                                popupMenu.show();
                                break;
                            // Deletion is confirmed in a dialog that shows the checked count;
                            // confirming closes the dialog before starting DeleteFromPrivate.
                            case R.id.menu_delete:

                                final Dialog finalDeleteDialog = new Dialog(activity, R.style.CustomDialog);
                                finalDeleteDialog.setContentView(R.layout.delete_dialog);
                                TextView txtDialogCancel = (TextView) finalDeleteDialog.findViewById(R.id.txtDialogCancel);
                                TextView txtDialogConfirm = (TextView) finalDeleteDialog.findViewById(R.id.txtDialogConfirm);
                                ((TextView) finalDeleteDialog.findViewById(R.id.txtWarning)).setText("Are you sure to delete " + gvGPrivate.getCheckedItemCount() + " files?");
                                txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogDismiss.dismissWithCheck(finalDeleteDialog);
                                    }
                                });
                                txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogDismiss.dismissWithCheck(finalDeleteDialog);
                                        new DeleteFromPrivate().execute();
                                    }
                                });
                                finalDeleteDialog.show();
                                break;
                            // Moving back to public starts RemoveFromPrivate at once, with no
                            // confirmation.
                            case R.id.menu_public:
                                new RemoveFromPrivate().execute();
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // resetData sizes itemChecked to the current list and creates an empty
                        // sparse array; it must run before toggleSelection, which writes to both.
                        mActionMode = mode;
                        canAddItem = true;
                        GprivateFileAdapter.resetData();
                        mode.getMenuInflater().inflate(R.menu.menu_private, menu);
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Clears every flag and the sparse array so that the next action mode
                        // starts with nothing selected.
                        for (int i = 0; i < GprivateFileAdapter.itemChecked.length; i++) {
                            GprivateFileAdapter.itemChecked[i] = false;
                        }
                        GprivateFileAdapter.removeSelection();
                        mActionMode = null;
                    }

                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The title shows the checked count over the total, for example "2 / 10",
                        // and the changed index becomes the target of the single-item actions.
                        mode.setTitle(gvGPrivate.getCheckedItemCount() + " / " + gvGPrivate.getCount());
                        GprivateFileAdapter.toggleSelection(position, checked);
                        PrivateActivity.this.position = position;
                    }

                    // Returning false tells the framework that the action-mode menu was not
                    // changed.
                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }
                });
            } else {
                Global.PRIVATE_IMAGE_LIST = new ArrayList<>();
                rlNoMedia.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Backs the grid with the shared list. itemChecked is a flag per position, and
     * mSelectedItemsIds holds only checked positions, so its size is the checked count. Both are
     * created by resetData, which must run before they are read.
     */
    private class PrivateFileAdapter extends BaseAdapter {

        public boolean[] itemChecked;
        Context context;
        private SparseBooleanArray mSelectedItemsIds;

        public PrivateFileAdapter(Context context) {
            this.context = context;
        }

        /**
         * Must follow resetData, since the sparse array only exists after it; it redraws so that
         * the overlays disappear.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            itemChecked = new boolean[Global.PRIVATE_IMAGE_LIST.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        /**
         * For position 4 with value true, itemChecked[4] becomes true and key 4 is added, so the
         * sparse array size grows by one; false removes the key again.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value) {
                mSelectedItemsIds.put(position, value);
            } else {
                mSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return Global.PRIVATE_IMAGE_LIST.size();
        }

        /**
         * Returns the position itself as a boxed Integer, which is what the reflective long press
         * passes as the row id.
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
         * Reuses a recycled cell through its ViewHolder. The selection overlay shows only while an
         * action mode is open and the position is flagged, which also keeps itemChecked from being
         * read before resetData.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_image_private, null);
                holder = new ViewHolder();
                holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
                holder.imgVideo = (ImageView) convertView.findViewById(R.id.imgVideo);
                holder.llSelected = (RelativeLayout) convertView.findViewById(R.id.llSelected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (Global.PRIVATE_IMAGE_LIST.size() > 0) {
                if (mActionMode != null && itemChecked[position]) {
                    holder.llSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.llSelected.setVisibility(View.GONE);
                }
                // Videos get a play badge; both branches load the private path through Glide with
                // a placeholder at 250×250.
                if (Global.PRIVATE_IMAGE_LIST.get(position).getMediaType() == MEDIA_TYPE_VIDEO) {
                    holder.imgVideo.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Global.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath()).apply(new RequestOptions().
                            placeholder(R.drawable.placeholder).
                            override(250, 250)).
                            into(holder.imgView);
                } else {
                    holder.imgVideo.setVisibility(View.GONE);
                    Glide.with(context).load(Global.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath()).apply(new RequestOptions().
                            placeholder(R.drawable.placeholder).
                            override(250, 250)).
                            into(holder.imgView);
                }
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView imgView, imgVideo;
            RelativeLayout llSelected;
        }
    }

    /**
     * Moves the checked items back to their original paths in the background. It uses the same
     * progress-dialog and deferred list-removal pattern as DeleteFromPrivate.
     */
    private class RemoveFromPrivate extends AsyncTask<Void, Void, String> {

        DBHelper dbHelper;
        Dialog progressDialog;
        // Filled in the background; the grid's list only changes on the UI thread, in onMoveComplete.
        ArrayList<CustomMediaPrivate> removed = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {
            return moveSelectedToPublic(params);
        }

        @Override
        protected void onPostExecute(String strResult) {
            onMoveComplete(strResult);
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

        protected String moveSelectedToPublic(Void... params) {
            try {
                // Indexes stay valid because the shared list is only changed later, in
                // onMoveComplete, on the UI thread.
                for (int i = GprivateFileAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (GprivateFileAdapter.itemChecked[i]) {
                        try {
                            CustomMediaPrivate customMedia = Global.PRIVATE_IMAGE_LIST.get(i);
                            // Copy file back to its original path
                            File fileSource = new File(customMedia.getMediaNewPath());
                            File fileDest = new File(customMedia.getMediaPath());
                            // The copy must report success and the destination must exist before
                            // any cleanup happens. Then the row is removed, the media store is
                            // rescanned so the file shows in the public gallery, and the private
                            // copy is deleted, with that result ignored.
                            boolean result = AppUtil.copyFileToOther(fileSource.getAbsolutePath(), fileDest.getAbsolutePath());
                            if (result) {
                                if (fileDest.exists()) {
                                    // Remove entry from database
                                    dbHelper.removeFromPrivate(customMedia.getMediaId());
                                    // Refresh Gallery
                                    AppUtil.refreshMediaStore(activity, fileDest);
                                    // Delete file from Private
                                    AppUtil.deletePrivateFile(activity, customMedia);
                                    // Remove file from ArrayList (in onMoveComplete)
                                    removed.add(customMedia);
                                }
                            }
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Applies the removals even when the result is null, then ends the action mode and
         * dismisses the dialog. The grid refresh and the toast happen only on "success".
         */
        protected void onMoveComplete(String strResult) {
            super.onPostExecute(strResult);
            Global.PRIVATE_IMAGE_LIST.removeAll(removed);
            dbHelper.close();
            if (mActionMode != null)
                mActionMode.finish();
            DialogDismiss.dismissWithCheck(progressDialog);
            if ("success".equalsIgnoreCase(strResult)) {
                try {
                    if (Global.PRIVATE_IMAGE_LIST.size() <= 0) {
                        rlNoMedia.setVisibility(View.VISIBLE);
                    } else {
                        if (GprivateFileAdapter != null)
                            GprivateFileAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(activity, "Remove from private", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
