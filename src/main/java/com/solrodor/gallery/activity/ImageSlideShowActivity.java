/*
 * Runs a full-screen, timed slideshow over the shared Global.IMAGE_LIST, starting at the position
 * passed in the launching intent. onCreate builds a pager whose adapter makes one zoomable image
 * view per list entry, then posts a tick on a Handler that advances one page and reposts itself.
 * The slideshow ends when the tick passes the last image or on any touch, both through
 * onBackPressed, which with onDestroy cancels the pending tick and nulls the handler that the tick
 * checks first.
 */
package com.solrodor.gallery.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.Utilities.ZoomOutViewPagerTransformer;
import com.solrodor.gallery.widgets.CustomViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

public class ImageSlideShowActivity extends AppCompatActivity {
    private Activity activity = this;
    private CustomViewPager viewPager;
    private int currentPos = 0;
    private Handler handler;
    /**
     * Assigned by the tick itself on its first run, so it stays null until then; it is the
     * callback that removeCallbacks cancels.
     */
    private Runnable runnable;

    @Override
    public void onBackPressed() {
        if(handler!=null){
            handler.removeCallbacks(runnable);
            handler=null;
        }
        super.onBackPressed();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Leaving without back (rotation, or the system closing it after home) must also stop the
        // reposted tick, or it keeps running on the destroyed screen.
        if(handler!=null){
            handler.removeCallbacks(runnable);
            handler=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_activity_image_slide_show);
        // The launching intent must carry extras; if the position key is absent, the show starts
        // at the first image.
        currentPos=getIntent().getExtras().getInt(Global.INT_position,0);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SimplePagerAdapter());
        viewPager.setCurrentItem(currentPos);
        viewPager.setPageTransformer(true, new ZoomOutViewPagerTransformer());
        handler = new Handler();
        // The preference holds whole seconds, so "3" gives 3000 ms between pages; a value parseInt
        // cannot read throws here and onCreate fails.
        final int intervalTime = Integer.parseInt(SharedPreferences.getSharedPrefData(activity, "slideintervalTime"))*1000;
        // The first tick fires after a fixed 1000 ms, and later ticks use intervalTime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The slideshow was already stopped before the first tick
                if (handler == null) {
                    return;
                }
                runnable=this;
                // With 5 images and currentPos 3, this tick shows index 4 and reposts; the next
                // sees 4+1 not below 5 and closes, so the last image stays up one interval.
                if ((currentPos + 1) < Global.IMAGE_LIST.size()) {
                    currentPos=currentPos+1;
                    viewPager.setCurrentItem(currentPos, true);
                    handler.postDelayed(runnable, intervalTime);
                }
                else {
                    onBackPressed();
                }
            }
        },1000);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch, including the first down event, ends the slideshow; returning false
                // still lets the pager see the event.
                onBackPressed();
                return false;
            }
        });
    }

    public class SimplePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView child = new PhotoView(container.getContext());
            child.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide decodes to an 800 by 800 target rather than the view's size, which bounds
            // memory per page.
            Glide.with(container.getContext())
                    .load(Global.IMAGE_LIST.get(position).getMediaPath())
                    .apply(new RequestOptions().override(800,800))
                    .into(child);
            container.addView(child, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page key, matched by identity in isViewFromObject and removed
            // in destroyItem.
            return child;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps a page at the list's index of the object when the list holds it; otherwise
            // POSITION_NONE makes the pager drop and rebuild it on notifyDataSetChanged.
            if (Global.IMAGE_LIST.contains(object)) {
                return Global.IMAGE_LIST.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public int getCount() {
            return Global.IMAGE_LIST.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
