package com.solrodor.gallery.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.Adapters.ControlAdapter;
import com.solrodor.gallery.Adapters.FilterAdapter;
import com.solrodor.gallery.Models.Control;
import com.solrodor.gallery.Models.Crop;
import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.AppUtil;
import com.solrodor.gallery.Utilities.DataControl;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Edits a copy of the picture at Constants.INT_imgPath: one filter at a time on the view (a look
 * of the filter strip or one adjustment), and a crop of the original picture. Save writes a new
 * JPEG in AppUtil.createGalleryDirectory(); the source file is never written.
 */
public class EditorActivity extends AppCompatActivity implements FilterAdapter.FilterCallback, SeekBar.OnSeekBarChangeListener {

    Activity activity = this;
    GPUImageView GgpuImageView;
    RecyclerView GrvControl;
    RecyclerView GrvFilter;
    RecyclerView GrvCrop;
    SeekBar GseekBar;
    TextView GtxtSave;
    ArrayList<Control> GcontrolList;
    ArrayList<Crop> GcropList;
    Bitmap GoriginalBitmap;
    Bitmap GworkBitmap;
    String GcontrolName = "Filter";

    private void bindControls() {
        GgpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);
        GgpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        GgpuImageView.setImage(GworkBitmap);

        GcontrolList = DataControl.fetchControl();
        GrvControl = (RecyclerView) findViewById(R.id.rvControl);
        GrvControl.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        GrvControl.setAdapter(new ControlAdapter(activity, GcontrolList));

        GrvFilter = (RecyclerView) findViewById(R.id.rvFilter);
        GrvFilter.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        GrvFilter.setAdapter(new FilterAdapter(activity, DataControl.fetchFilterData()));

        // ControlAdapter shows Controls, so each ratio is shown as one; the ratios stay in GcropList.
        GcropList = DataControl.fetchCrop();
        ArrayList<Control> cropControls = new ArrayList<>();
        for (Crop crop : GcropList) {
            cropControls.add(new Control(crop.getId(), crop.getName()));
        }
        GrvCrop = (RecyclerView) findViewById(R.id.rvCrop);
        GrvCrop.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        GrvCrop.setAdapter(new ControlAdapter(activity, cropControls));

        GseekBar = (SeekBar) findViewById(R.id.seekBar);
        GseekBar.setOnSeekBarChangeListener(this);
        GtxtSave = (TextView) findViewById(R.id.txtSave);
    }

    private void bindToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText("Edit");
    }

    private void clickEvents() {
        listenForTaps(GrvControl);
        listenForTaps(GrvCrop);
        GtxtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(GgpuImageView.getGPUImage().getBitmapWithFilterApplied(GworkBitmap));
            }
        });
    }

    /**
     * ControlAdapter has no click callback, so a tap on a row is heard here: each row gets a click
     * listener while it is attached.
     */
    private void listenForTaps(final RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        if (recyclerView == GrvControl) {
                            selectControl(position);
                        } else {
                            selectCrop(position);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    /**
     * Halves the decoded size until neither side is larger than Global.bitmapSize. Null when the
     * path does not decode.
     */
    private Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while ((longSide + sampleSize - 1) / sampleSize > Global.bitmapSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void FilterMethod(int flag) {
        GgpuImageView.setFilter(DataControl.applyFilter(activity, flag));
    }

    /**
     * The bar's value where the tool changes nothing: brightness, contrast and saturation sit in
     * the middle, blur and hue at the start.
     */
    private int neutralProgress() {
        switch (GcontrolName) {
            case "Brightness":
            case "Contrast":
            case "Saturation":
                return 50;
            default:
                return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoriginalBitmap = decodeImage(getIntent().getStringExtra(Constants.INT_imgPath));
        if (GoriginalBitmap == null) {
            Toast.makeText(activity, "Unable to open this image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        GworkBitmap = GoriginalBitmap;
        setContentView(R.layout.gallery_activity_editor);

        bindToolbar();
        bindControls();
        clickEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the tool's filter on the view, made from the bar's value (0..100).
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (GcontrolName) {
            case "Brightness":
                // -0.5 .. 0.5, unchanged at 0
                GgpuImageView.setFilter(new GPUImageBrightnessFilter((progress - 50) / 100f));
                break;
            case "Contrast":
                // 0 .. 2, unchanged at 1
                GgpuImageView.setFilter(new GPUImageContrastFilter(progress / 50f));
                break;
            case "Blur":
                // 0 .. 4 texels
                GgpuImageView.setFilter(new GPUImageGaussianBlurFilter(progress / 25f));
                break;
            case "Saturation":
                // 0 (grey) .. 2, unchanged at 1
                GgpuImageView.setFilter(new GPUImageSaturationFilter(progress / 50f));
                break;
            case "Hue":
                // 0 .. 360 degrees
                GgpuImageView.setFilter(new GPUImageHueFilter(progress * 3.6f));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Writes the edited picture as a new JPEG named by AppUtil.getTimeNow(), has the media store
     * scan it and closes the editor.
     */
    public void saveImage(Bitmap bitmap) {
        File file = new File(AppUtil.createGalleryDirectory(), AppUtil.getTimeNow() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Unable to save image", Toast.LENGTH_SHORT).show();
            return;
        }
        AppUtil.refreshMediaStore(activity, file);
        Toast.makeText(activity, "Image saved", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Shows the tool's panel: the filter strip, the crop ratios or the bar. The bar is moved to the
     * tool's neutral value without changing the view.
     */
    public void selectControl(int position) {
        GcontrolName = GcontrolList.get(position).getName();
        GrvFilter.setVisibility(GcontrolName.equals("Filter") ? View.VISIBLE : View.GONE);
        GrvCrop.setVisibility(GcontrolName.equals("Crop") ? View.VISIBLE : View.GONE);
        if (GcontrolName.equals("Filter") || GcontrolName.equals("Crop")) {
            GseekBar.setVisibility(View.GONE);
        } else {
            GseekBar.setVisibility(View.VISIBLE);
            GseekBar.setOnSeekBarChangeListener(null);
            GseekBar.setProgress(neutralProgress());
            GseekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Crops the original picture to the largest centred rectangle of the ratio; Original (10:10)
     * gives the original picture back.
     */
    public void selectCrop(int position) {
        Crop crop = GcropList.get(position);
        if (crop.getX() == 10 && crop.getY() == 10) {
            GworkBitmap = GoriginalBitmap;
        } else {
            int width = GoriginalBitmap.getWidth();
            int height = GoriginalBitmap.getHeight();
            int cropWidth = width;
            int cropHeight = width * crop.getY() / crop.getX();
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = height * crop.getX() / crop.getY();
            }
            GworkBitmap = Bitmap.createBitmap(GoriginalBitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        }
        GgpuImageView.setImage(GworkBitmap);
    }

}
