/*
 * onCreate binds the toolbar and tabs, then starts the gallery either right away or after the
 * permission result. startGallery seeds first-run settings, loads the media and shows Photos.
 * showTab keeps currentTab and currentFragment in step. The menu and sort handlers rely on that
 * pairing, casting currentFragment to the concrete class of the tab shown. A sort choice is
 * written to preferences under tab-specific keys before the fragment is told to re-sort.
 */
package com.solrodor.gallery.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.Fragments.DefaultMomentFragment;
import com.solrodor.gallery.Fragments.FragmentFavourite;
import com.solrodor.gallery.Fragments.FragmentImage;
import com.solrodor.gallery.Fragments.FragmentVideo;
import com.solrodor.gallery.Fragments.GalleryAlbumFragment;
import com.solrodor.gallery.Fragments.MomentFragment1;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DialogDismiss;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.adsplashexit.activity.BaseActivity;
import com.solrodor.gallery.utils.Constants;

/**
 * The start: asks for storage, loads the media and shows one of six tabs at a time. The options
 * menu (sort, select, slideshow, private, settings) acts on the tab shown.
 */
public class MainActivity extends BaseActivity {

    /**
     * These indexes must match the order of the tabs array built in bindTabs, because the tab
     * index is also used to index that array.
     */
    private static final int TAB_PHOTOS = 0;
    private static final int TAB_VIDEOS = 1;
    private static final int TAB_ALBUMS = 2;
    private static final int TAB_MOMENTS = 3;
    private static final int TAB_TIMELINE = 4;
    private static final int TAB_FAVOURITES = 5;

    /**
     * Both permissions are requested together, and the result handler accepts only a full set of
     * grants.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The sort dialog's buttons in order; for moments each one stands for a type and an order.
     */
    private static final int[] SORT_BUTTONS = {R.id.rbTitleasc, R.id.rbTitledesc, R.id.rbTimeasc, R.id.rbTimedesc, R.id.rbsizeasc, R.id.rbsizedesc};
    /**
     * These arrays run parallel to SORT_BUTTONS: index 3 (rbTimedesc) means type "Time" and order
     * "Descending".
     */
    private static final String[] MOMENT_SORT_TYPES = {"Title", "Title", "Time", "Time", "Size", "Size"};
    private static final String[] MOMENT_SORT_ORDERS = {"Ascending", "Descending", "Ascending", "Descending", "Ascending", "Descending"};

    private Activity activity = this;
    private TextView txtToolbarTitle;
    private TextView[] tabs;
    /**
     * -1 means no tab is shown yet. In that state the first showTab(0) is not skipped,
     * setActionBar leaves the title alone, and sortBy matches no case.
     */
    private int currentTab = -1;
    /**
     * Always an instance of the class showTab picked for currentTab, since both are set together
     * there.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_main);
        bindToolbar();
        bindTabs();
        // The gallery starts at once only when both permissions are already granted; otherwise
        // both are requested.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startGallery();
        } else {
            // The answer arrives in onRequestPermissionsResult under this same request code.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, Global.REQUEST_CODE_PERMISSION_WRITE);
        }
    }

    private void bindToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
    }

    private void bindTabs() {
        // The array order must follow the TAB_ constants, since showTab and setActionBar index it
        // with them.
        tabs = new TextView[]{(TextView) findViewById(R.id.tabPhotos), (TextView) findViewById(R.id.tabVideos),
                (TextView) findViewById(R.id.tabAlbums), (TextView) findViewById(R.id.tabMoments),
                (TextView) findViewById(R.id.tabTimeline), (TextView) findViewById(R.id.tabFavourites)};
        for (int i = 0; i < tabs.length; i++) {
            // A separate copy of i is captured for each listener, so each tab opens its own index.
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(tab);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass only.
        if (requestCode != Global.REQUEST_CODE_PERMISSION_WRITE) return;
        // Grants count only if exactly two results come back and all are granted. An empty result,
        // as from a cancelled request, counts as refused and closes the activity.
        boolean granted = grantResults.length == PERMISSIONS.length;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            startGallery();
        } else {
            Toast.makeText(activity, R.string.main_permission_refused, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Runs once storage is granted: the app's folder (the database lives there), the first run's
     * settings, the media lists the tabs filter, then the Photos tab.
     */
    private void startGallery() {
        AppUtil.createDirectory(Global.EXTERNAL_DIRECTORY);
        // An unset key reads "0", so this block runs until PRFS_INSTALLED holds "1". Later runs
        // keep whatever values the user has since chosen.
        if (!SharedPreferences.getSharedPrefData(activity, Constants.PRFS_INSTALLED).equals("1")) {
            // Unset values read "0", which the slideshows can't parse and the grids don't know.
            SharedPreferences.setSharedPrefData(activity, "slideintervalTime", "3");
            SharedPreferences.setSharedPrefData(activity, "gridColumn", "3 in portrait(5 in landscape)");
            // The installed flag is written last, after both defaults.
            SharedPreferences.setSharedPrefData(activity, Constants.PRFS_INSTALLED, "1");
        }
        AppUtil.fetchAllData(activity);
        AppUtil.fetchAlbum(activity);
        showTab(TAB_PHOTOS);
    }

    /**
     * Every fragment rebuilds the shared Global.IMAGE_LIST when it shows, so only one is kept.
     */
    private void showTab(int tab) {
        // Tapping the tab already shown keeps its fragment as it is instead of rebuilding it.
        if (tab == currentTab) return;
        switch (tab) {
            case TAB_VIDEOS:
                currentFragment = new FragmentVideo();
                break;
            case TAB_ALBUMS:
                currentFragment = new GalleryAlbumFragment();
                break;
            case TAB_MOMENTS:
                currentFragment = new MomentFragment1();
                break;
            case TAB_TIMELINE:
                currentFragment = new DefaultMomentFragment();
                break;
            case TAB_FAVOURITES:
                currentFragment = new FragmentFavourite();
                break;
            // TAB_PHOTOS and any value without its own case both give the image grid.
            default:
                currentFragment = new FragmentImage();
                break;
        }
        // currentTab is updated before setActionBar and the menu refresh, so both see the new tab.
        currentTab = tab;
        // replace drops the previous fragment, and commit only schedules the change, so the new
        // fragment's views do not exist yet when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, currentFragment).commit();
        for (int i = 0; i < tabs.length; i++) {
            // Global.selectedColor and Global.normalColor are passed as color resource ids to
            // getColor.
            tabs[i].setTextColor(ContextCompat.getColor(activity, i == tab ? Global.selectedColor : Global.normalColor));
        }
        // Clears any back arrow left by a moment and shows the new tab's name as the title.
        setActionBar(false, 0);
        // Triggers onPrepareOptionsMenu again so the menu items match the new tab.
        supportInvalidateOptionsMenu();
    }

    /**
     * Shows or hides the toolbar's back arrow. With the arrow the title is the month of the moment
     * at sectionPosition in Global.SECTION_LIST; without it, the name of the tab shown.
     */
    public void setActionBar(boolean showBack, int sectionPosition) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        if (showBack) {
            // sectionPosition must be a valid index into Global.SECTION_LIST, since get throws on
            // any other value.
            txtToolbarTitle.setText(Global.SECTION_LIST.get(sectionPosition).getTimestamp());
        } else if (currentTab >= 0) {
            txtToolbarTitle.setText(tabs[currentTab].getText());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The timeline has no sort; only the photo, video and favourite grids select.
        menu.findItem(R.id.main_sort).setVisible(currentTab != TAB_TIMELINE);
        // For example, on Albums the sort item shows while select and slideshow are hidden; on
        // Photos all three show.
        menu.findItem(R.id.main_select).setVisible(currentTab == TAB_PHOTOS || currentTab == TAB_VIDEOS || currentTab == TAB_FAVOURITES);
        menu.findItem(R.id.main_slideshow).setVisible(currentTab == TAB_PHOTOS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow is shown only after setActionBar(true, …), so this path is taken
                // from a moment's detail.
                onBackPressed();
                return true;
            case R.id.main_sort:
                showSortDialog();
                return true;
            case R.id.main_select:
                // Selection is signalled only by writing "1" under "flag"; nothing in this class
                // resets it.
                SharedPreferences.setSharedPrefData(activity, "flag", "1");
                Toast.makeText(activity, R.string.main_select_hint, Toast.LENGTH_SHORT).show();
                return true;
            // This item is visible only on TAB_PHOTOS, so currentFragment is a FragmentImage here;
            // the slideshow starts at position 0.
            case R.id.main_slideshow:
                ((FragmentImage) currentFragment).startSlideShow(0);
                return true;
            case R.id.main_private:
                // An unset "oneTime" reads "0", so the first visit goes to SetPinLockActivity;
                // only "1" opens PrivateActivity directly.
                if (SharedPreferences.getSharedPrefData(activity, "oneTime").equals("1")) {
                    Intent intent = new Intent(activity, PrivateActivity.class);
                    intent.putExtra("frompinlock", false);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, SetPinLockActivity.class));
                }
                return true;
            case R.id.main_settings:
                startActivity(new Intent(activity, ActivitySetting.class));
                return true;
        }
        // Any other id is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The sorting dialog: the choice is stored under the shown tab's keys and that tab re-sorts.
     */
    private void showSortDialog() {
        // A fresh dialog is built each time, so its checked button always reflects the preferences
        // as they are now.
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.menu_sorting_popup_dialog);
        RadioGroup rgSortType = (RadioGroup) dialog.findViewById(R.id.rgSortType);
        for (int i = 0; i < SORT_BUTTONS.length; i++) {
            final int choice = i;
            final RadioButton button = (RadioButton) dialog.findViewById(SORT_BUTTONS[i]);
            // Preselects the stored choice. Before any sort is chosen the stored value is "0",
            // which matches no button, so none is checked.
            if (isSortChoice(choice, button.getText().toString())) rgSortType.check(SORT_BUTTONS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the button that is already checked still stores the choice and
                    // re-sorts.
                    sortBy(choice, button.getText().toString());
                    DialogDismiss.dismissWithCheck(dialog);
                }
            });
        }
        dialog.show();
    }

    private boolean isSortChoice(int choice, String text) {
        // Photos, videos and favourites share the "sortType" key, so a choice made on one of those
        // tabs also shows as checked on the other two.
        switch (currentTab) {
            case TAB_ALBUMS:
                return SharedPreferences.getSharedPrefData(activity, "albumsortType").equalsIgnoreCase(text);
            case TAB_MOMENTS:
                // The moment keys begin with a space; they are read here with exactly the spelling
                // that sortBy uses to write them.
                return SharedPreferences.getSharedPrefData(activity, " momentsortType").equalsIgnoreCase(MOMENT_SORT_TYPES[choice])
                        && SharedPreferences.getSharedPrefData(activity, " momentsortOrder").equalsIgnoreCase(MOMENT_SORT_ORDERS[choice]);
            default:
                return SharedPreferences.getSharedPrefData(activity, "sortType").equalsIgnoreCase(text);
        }
    }

    private void sortBy(int choice, String text) {
        // The timeline, where sort is hidden, and the -1 state have no case here, so nothing is
        // stored and nothing re-sorts.
        switch (currentTab) {
            case TAB_PHOTOS:
                // The stored value is the button's label, which is the same text isSortChoice
                // compares against later.
                SharedPreferences.setSharedPrefData(activity, "sortType", text);
                ((FragmentImage) currentFragment).sortList();
                break;
            case TAB_VIDEOS:
                SharedPreferences.setSharedPrefData(activity, "sortType", text);
                ((FragmentVideo) currentFragment).sortList();
                break;
            case TAB_FAVOURITES:
                SharedPreferences.setSharedPrefData(activity, "sortType", text);
                ((FragmentFavourite) currentFragment).sortList();
                break;
            case TAB_ALBUMS:
                SharedPreferences.setSharedPrefData(activity, "albumsortType", text);
                ((GalleryAlbumFragment) currentFragment).sortList();
                break;
            case TAB_MOMENTS:
                // The choice index picks both parts; for example, choice 4 (rbsizeasc) stores
                // "Size" and "Ascending".
                SharedPreferences.setSharedPrefData(activity, " momentsortType", MOMENT_SORT_TYPES[choice]);
                SharedPreferences.setSharedPrefData(activity, " momentsortOrder", MOMENT_SORT_ORDERS[choice]);
                ((MomentFragment1) currentFragment).sortListFormoment();
                break;
        }
    }
}
