/*
 * Shows the albums in a grid through GalleryAlbumAdapter. A tapped album opens
 * GalleryAlbumItemActivity with its position, bucket name and bucket id, then an interstitial ad
 * is shown if one is ready. Reloading depends on the static RESUME_FROM_ACTIVITY flag, which the
 * overridden startActivity sets. onResume either runs FetchAlbumData in the background behind a
 * progress dialog (flag clear) or refetches, regroups and re-sorts on the main thread (flag set),
 * then clears the flag. The interstitial is created in onCreateView, stored in BaseActivity's
 * static field and reloaded each time one closes.
 */
package com.solrodor.gallery.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrodor.gallery.Adapters.GalleryAlbumAdapter;
import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DialogDismiss;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.activity.GalleryAlbumItemActivity;
import com.solrodor.gallery.adsplashexit.activity.BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GalleryAlbumFragment extends Fragment {


    private GridView Gallerygridview;
    private int momentPosition = 0;

    // set when this fragment starts an activity, so the next onResume reloads in place
    private static boolean RESUME_FROM_ACTIVITY = false;

    /**
     * Created in loadData, so it stays null until onCreateView has run; onResume and sortList
     * check for that.
     */
    GalleryAlbumAdapter galleryAlbumAdapter;

    private void loadData() {
        Log.i("Gallery","GalleryAlbumFragment Loading");
        galleryAlbumAdapter = new GalleryAlbumAdapter(getActivity());
        Gallerygridview.setAdapter(galleryAlbumAdapter);
        Gallerygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The flag is reset on every tap, so it reflects only the album just chosen. It is
                // true exactly when the bucket name equals "Favorite" ignoring case, so "favorite"
                // also sets it.
                Global.flagForFavorite=false;
                if (Global.ALBUM_LIST_NEW.get(position).getMediaBucketName().equalsIgnoreCase("Favorite"))
                    Global.flagForFavorite=true;

                Intent intent = new Intent(getActivity(), GalleryAlbumItemActivity.class);
                intent.putExtra(Global.INT_albumPosition, position);
                intent.putExtra(Global.INT_albumName, Global.ALBUM_LIST_NEW.get(position).getMediaBucketName());
                intent.putExtra(Global.INT_bucketId, Global.ALBUM_LIST_NEW.get(position).getMediaBucketId());
                // This goes through this fragment's startActivity override, so
                // RESUME_FROM_ACTIVITY is set and the next onResume refreshes in place.
                startActivity(intent);
                // Called after the album activity starts; if no ad has loaded yet, nothing is
                // shown.
                showAdmobInterstitial();
            }
        });
    }

    GalleryAlbumFragment galleryAlbumFragment;

    public void initAdmobInterstitial() {
        // Kept in BaseActivity's static field, so it is shared with anything else reading that
        // field and is replaced each time this fragment's view is created.
        BaseActivity.mBaseInterstitialAd = new InterstitialAd(getActivity());
        BaseActivity.mBaseInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        BaseActivity.mBaseInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // An interstitial can be shown only once, so a fresh request is made as soon as
                // one closes, keeping an ad ready for the next album tap.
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
        // Nothing is loaded until initAdmobInterstitial has created the ad.
        if (BaseActivity.mBaseInterstitialAd != null) {
            BaseActivity.mBaseInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_for_gallery_album, container, false);
        Gallerygridview = (GridView) rootView.findViewById(R.id.gvAlbumName);
        // View.setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Gallerygridview.setNestedScrollingEnabled(true);
        }
        // Init must come before load, because loadAdmobInterstitial does nothing while the static
        // ad is null.
        initAdmobInterstitial();
        loadAdmobInterstitial();
        loadData();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // With the flag clear (the first show, or any resume not caused by this fragment's own
        // startActivity), a full background reload runs.
        if (!RESUME_FROM_ACTIVITY) {
            new FetchAlbumData().execute();
        } else if( Global.ALBUM_LIST_NEW.size() > 0 &&   galleryAlbumAdapter!=null)  {
            AppUtil.fetchAllData(getActivity());
            AppUtil.fetchAlbum(getActivity());
            AppUtil.AlbumsortImageList(getActivity());

            galleryAlbumAdapter.notifyDataSetChanged();
        }


        // Cleared on every resume, so only the resume right after this fragment's own
        // startActivity takes the in-place path.
        RESUME_FROM_ACTIVITY = false;
    }

    public void showAdmobInterstitial() {
        // isLoaded stays false while a request is pending or after it fails; in that case the
        // album opens without an ad.
        if (BaseActivity.mBaseInterstitialAd != null && BaseActivity.mBaseInterstitialAd.isLoaded()) {
            BaseActivity.mBaseInterstitialAd.show();
        }
    }

    /**
     * Re-sorts the shared album list in place; invalidateViews makes the grid rebuild its visible
     * cells as well as rebinding through the adapter.
     */
    public void sortList() {
        AppUtil.AlbumsortImageList(getActivity());

        if( galleryAlbumAdapter!=null) {
            galleryAlbumAdapter.notifyDataSetChanged();
            Gallerygridview.invalidateViews();
        }

    }


    @Override
    public void startActivity(Intent intent) {
        Log.i("Gallery","Fire Intent");
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The steps run in this order, ending with IMAGE_LIST refilled as a copy of
                // CUSTOM_MEDIA_ARRAY_LIST on this background thread. An exception in any step
                // skips the rest and is only logged.
                AppUtil.fetchAllData(getActivity());
                AppUtil.fetchAlbum(getActivity());
                AppUtil.AlbumsortImageList(getActivity());
                Global.IMAGE_LIST.clear();
                for (CustomMedia s : Global.CUSTOM_MEDIA_ARRAY_LIST) {
                    Global.IMAGE_LIST.add(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed whether or not the fetch succeeded; the adapter then redraws
            // from the refreshed shared lists.
            DialogDismiss.dismissWithCheck(dialog);
            if (galleryAlbumAdapter != null)
                galleryAlbumAdapter.notifyDataSetChanged();
        }
    }
}
