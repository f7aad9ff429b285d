/*
 * Plays PRIVATE_IMAGE_LIST as an automatic slideshow, starting at the index passed in the intent.
 * A Handler posts a Runnable that first fires after one second and then every configured interval,
 * moving the pager one page forward. Reaching the last entry, or any touch, calls onBackPressed,
 * which removes the pending callback and sets the handler to null. onDestroy does the same for
 * exits that skip onBackPressed. The runnable checks for a null handler, so a tick that arrives
 * after stopping does nothing.
 */
package com.solrodor.gallery.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.Utilities.ZoomOutViewPagerTransformer;
import com.solrodor.gallery.widgets.CustomViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import static com.solrodor.gallery.Utilities.Global.INT_position;
import static com.solrodor.gallery.Utilities.Global.PRIVATE_IMAGE_LIST;

public class SlideShowPrivateImageActivity extends AppCompatActivity {

    /**
     * Index of the page on screen, moved forward by each tick.
     */
    private int GcurrentPos = 0;
    private CustomViewPager GviewPager;
    /**
     * Null once the slideshow has stopped. The runnable uses that as its stop signal.
     */
    private Handler Ghandler;
    /**
     * Set on the first tick, so later removals can name the posted runnable.
     */
    private Runnable Grunnable;
    private Activity activity = SlideShowPrivateImageActivity.this;

    @Override
    public void onBackPressed() {
        if (Ghandler != null) {
            Ghandler.removeCallbacks(Grunnable);
            Ghandler = null;
        }
        super.onBackPressed();
        // Asks the VM for a garbage collection after leaving.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Leaving without onBackPressed (a rotation, or the system finishing the screen) stops the
        // advances too.
        if (Ghandler != null) {
            Ghandler.removeCallbacks(Grunnable);
            Ghandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_slide_show_private_image);

        //for status bar
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.blackPure));
        }

        // The intent must carry extras, with the start index under INT_position.
        GcurrentPos = getIntent().getExtras().getInt(INT_position, 0);
        GviewPager = (CustomViewPager) findViewById(R.id.viewpager);
        GviewPager.setAdapter(new SlideShowPrivateImageActivity.SimpleViewPagerAdapter());
        GviewPager.setCurrentItem(GcurrentPos);
        GviewPager.setPageTransformer(true, new ZoomOutViewPagerTransformer());
        Ghandler = new Handler();
        // The preference holds whole seconds. For example, "3" gives 3000 ms. A missing or
        // non-numeric value makes parseInt throw.
        final int intervalTime = Integer.parseInt(SharedPreferences.getSharedPrefData(activity, "slideintervalTime")) * 1000;

        // The first advance uses a fixed one second delay. Later ones use intervalTime.
        Ghandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The slideshow was already stopped before the first tick
                if (Ghandler == null) {
                    return;
                }
                // Stored so onBackPressed and onDestroy can remove this runnable.
                Grunnable = this;
                // With 5 entries, starting at 3, the first tick shows index 4. On the next tick 4
                // + 1 is not below 5, so the slideshow exits after the last image has shown for
                // one interval.
                if (GcurrentPos + 1 < PRIVATE_IMAGE_LIST.size()) {
                    GcurrentPos++;
                    GviewPager.setCurrentItem(GcurrentPos, true);
                    Ghandler.postDelayed(Grunnable, intervalTime);

                } else {
                    onBackPressed();
                }
            }
        }, 1000);

        // Any touch event ends the slideshow. Returning false still lets the pager handle the
        // event.
        GviewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackPressed();
                return false;
            }
        });

    }

    // create an adapter class
    public class SimpleViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PRIVATE_IMAGE_LIST.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are PhotoViews, never list entries, so this answers POSITION_NONE.
            int index = PRIVATE_IMAGE_LIST.indexOf(object);
            if (index == -1)
                return POSITION_NONE;
            else
                return index;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is a PhotoView created in code, fitted to the center, with the private file
            // loaded at a requested 800 by 800 pixels.
            PhotoView imgDisplay = new PhotoView(container.getContext());
            imgDisplay.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(container.getContext())
                    .load(PRIVATE_IMAGE_LIST.get(position).getMediaNewPath())
                    .apply(new RequestOptions().override(800, 800)).into(imgDisplay);

            // Added to fill the pager in both directions.
            container.addView(imgDisplay, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return imgDisplay;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
