/*
 * Hosts the moment timeline, a four-column vertical staggered grid backed by MomentAdapterNew. The
 * adapter is attached at once with whatever the shared Global lists hold. FetchTimeLineData then
 * loads media behind a progress dialog the user cannot dismiss, builds the sections and refreshes
 * the adapter on the main thread. onResume only re-notifies the adapter, and only when IMAGE_LIST
 * already has items; it never fetches again.
 */
package com.solrodor.gallery.Fragments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrodor.gallery.Adapters.MomentAdapterNew;
import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DialogDismiss;
import com.solrodor.gallery.Utilities.Global;

public class DefaultMomentFragment extends Fragment {

    private RecyclerView rvMTimeLine;
    private MomentAdapterNew MtimeLineAdapterNew;

    private void loadData() {
        Log.i("Gallery","TimeLineFragment Loading");
        // The Activity becomes the adapter's context for Glide loads and for starting
        // ShowImageActivity.
        MtimeLineAdapterNew = new MomentAdapterNew(getActivity());
        rvMTimeLine.setAdapter(MtimeLineAdapterNew);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fragment_moment, container, false);
        rvMTimeLine = (RecyclerView) rootView.findViewById(R.id.rvMTimeLine);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rvMTimeLine.setLayoutManager(mLayoutManager);
        // The adapter must exist before the task starts, because onPostExecute notifies it;
        // attaching it first also gives the grid an adapter while the fetch runs.
        loadData();
        new FetchTimeLineData().execute();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MtimeLineAdapterNew != null) {
            // An empty IMAGE_LIST skips the refresh, leaving the grid as the last fetch left it.
            if (Global.IMAGE_LIST.size() > 0)
                MtimeLineAdapterNew.notifyDataSetChanged();
        }
    }

        /**
         * A non-static inner class, so onPostExecute can reach the fragment's adapter field.
         */
        private class FetchTimeLineData extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A failing fetch is only logged; onPostExecute still runs, dismisses the dialog
                // and builds sections from whatever the shared lists hold.
                AppUtil.fetchAllData(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            // The lists the adapter reads are rebuilt here, on the main thread. IMAGE_LIST becomes
            // a copy of CUSTOM_MEDIA_ARRAY_LIST after the fetch, so the adapter's positional
            // lookups follow the fetched order.
            try {
                AppUtil.fetchSection(getActivity());
                Global.IMAGE_LIST.clear();
                for (CustomMedia s : Global.CUSTOM_MEDIA_ARRAY_LIST) {
                    Global.IMAGE_LIST.add(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // loadData sets the adapter before the task starts; the notify redraws the grid from
            // the rebuilt sections and IMAGE_LIST.
            if (MtimeLineAdapterNew != null)
                MtimeLineAdapterNew.notifyDataSetChanged();
        }
    }
}
