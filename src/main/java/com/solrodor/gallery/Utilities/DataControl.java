/*
 * Builds fixed lists of tool buttons, crop ratios and filter thumbnails, each item pairing a
 * drawable resource with a label, and turns a filter index into a GPUImage filter. Each fetch
 * method builds a new list on every call, so a caller can change its copy without affecting
 * others. The filter list has 21 entries, and applyFilter accepts the same 21 indices, 0 to 20,
 * returning null for any other value. fetchQue returns a fixed list of five question strings.
 */
package com.solrodor.gallery.Utilities;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.solrodor.gallery.Models.Control;
import com.solrodor.gallery.Models.Crop;
import com.solrodor.gallery.Models.Filter;
import com.solrodor.gallery.R;
import com.solrodor.gallery.filters.IF1977Filter;
import com.solrodor.gallery.filters.IFBrannanFilter;
import com.solrodor.gallery.filters.IFEarlybirdFilter;
import com.solrodor.gallery.filters.IFInkwellFilter;
import com.solrodor.gallery.filters.IFSierraFilter;
import com.solrodor.gallery.filters.IFToasterFilter;
import com.solrodor.gallery.filters.IFXprollFilter;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class DataControl {

    /**
     * Seven entries in display order, from Filter at index 0 to Hue at index 6.
     */
    public static ArrayList<Control> fetchControl() {

        ArrayList<Control> controllerData = new ArrayList<Control>();
        controllerData.clear();

        // Load icons
        controllerData.add(new Control(R.drawable.btn_filter, "Filter"));
        controllerData.add(new Control(R.drawable.btn_crop, "Crop"));
        controllerData.add(new Control(R.drawable.btn_brightness, "Brightness"));
        controllerData.add(new Control(R.drawable.btn_contrast, "Contrast"));
        controllerData.add(new Control(R.drawable.btn_blur, "Blur"));
        controllerData.add(new Control(R.drawable.btn_saturation, "Saturation"));
        controllerData.add(new Control(R.drawable.btn_hue, "Hue"));

        return controllerData;
    }

    /**
     * Ten entries; for each ratio the two numbers repeat the label, for example 16:9 gives 16 and
     * 9, while Original is given 10 and 10.
     */
    public static ArrayList<Crop> fetchCrop() {

        // Create array_list to all items
        ArrayList<Crop> cropData = new ArrayList<Crop>();
        cropData.add(new Crop(R.drawable.crop_original_btn, "Original", 10, 10));
        cropData.add(new Crop(R.drawable.crop_1_1_btn, "1:1", 1, 1));
        cropData.add(new Crop(R.drawable.crop_5_4_btn, "5:4", 5, 4));
        cropData.add(new Crop(R.drawable.crop_4_5_btn, "4:5", 4, 5));
        cropData.add(new Crop(R.drawable.crop_4_3_btn, "4:3", 4, 3));
        cropData.add(new Crop(R.drawable.crop_3_4_btn, "3:4", 3, 4));
        cropData.add(new Crop(R.drawable.crop_3_2_btn, "3:2", 3, 2));
        cropData.add(new Crop(R.drawable.crop_2_3_btn, "2:3", 2, 3));
        cropData.add(new Crop(R.drawable.crop_16_9_btn, "16:9", 16, 9));
        cropData.add(new Crop(R.drawable.crop_9_16_btn, "9:16", 9, 16));

        return cropData;
    }

    /**
     * Twenty-one entries at indices 0 to 20, the same range that applyFilter handles.
     */
    public static ArrayList<Filter> fetchFilterData() {

        // Create array_list to all items
        ArrayList<Filter> filterData = new ArrayList<Filter>();
        filterData.add(new Filter(R.drawable.filter_thumb_1, "Original"));
        filterData.add(new Filter(R.drawable.filter_thumb_2, "Tropic"));
        filterData.add(new Filter(R.drawable.filter_thumb_3, "Valencia"));
        filterData.add(new Filter(R.drawable.filter_thumb_4, "Nashville"));
        filterData.add(new Filter(R.drawable.filter_thumb_5, "B&W"));
        filterData.add(new Filter(R.drawable.filter_thumb_6, "Lomo"));
        filterData.add(new Filter(R.drawable.filter_thumb_7, "Autumn"));
        filterData.add(new Filter(R.drawable.filter_thumb_8, "Fresh"));
        filterData.add(new Filter(R.drawable.filter_thumb_9, "Elegance"));
        filterData.add(new Filter(R.drawable.filter_thumb_10, "Mellow"));
        filterData.add(new Filter(R.drawable.filter_thumb_11, "Time"));
        filterData.add(new Filter(R.drawable.filter_thumb_12, "Earlybird"));
        filterData.add(new Filter(R.drawable.filter_thumb_13, "Dark"));
        filterData.add(new Filter(R.drawable.filter_thumb_14, "Retro"));
        filterData.add(new Filter(R.drawable.filter_thumb_15, "Twilight"));
        filterData.add(new Filter(R.drawable.filter_thumb_16, "Inkwell"));
        filterData.add(new Filter(R.drawable.filter_thumb_17, "Rise"));
        filterData.add(new Filter(R.drawable.filter_thumb_18, "Myth"));
        filterData.add(new Filter(R.drawable.filter_thumb_19, "Soft"));
        filterData.add(new Filter(R.drawable.filter_thumb_20, "Sweet"));
        filterData.add(new Filter(R.drawable.filter_thumb_21, "Forest"));

        return filterData;
    }

    /**
     * Picks a filter by index: 0 gives the plain base filter, 1 to 7 each build a dedicated filter
     * class from the activity, 8 to 20 load a lookup image into one shared lookup filter, and any
     * other value gives null.
     */
    public static GPUImageFilter applyFilter(Activity activity, int filter) {

        // Created before the switch and used as the default result, so cases 8 to 20 only need to
        // set its bitmap; for the other cases it is built and discarded.
        GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
        GPUImageFilter gpuImageFilter = lookupFilter;
        switch (filter) {
            case 0:
                // The base GPUImageFilter draws its input unchanged, so index 0 leaves the picture
                // as it is.
                gpuImageFilter = new GPUImageFilter();
                break;
            case 1:
                // Cases 1 to 7 need the activity, which each of these filter constructors takes.
                gpuImageFilter = new IF1977Filter(activity);
                break;
            case 2:
                gpuImageFilter = new IFBrannanFilter(activity);
                break;
            case 3:
                gpuImageFilter = new IFEarlybirdFilter(activity);
                break;
            case 4:
                gpuImageFilter = new IFInkwellFilter(activity);
                break;
            case 5:
                gpuImageFilter = new IFSierraFilter(activity);
                break;
            case 6:
                gpuImageFilter = new IFToasterFilter(activity);
                break;
            case 7:
                gpuImageFilter = new IFXprollFilter(activity);
                break;
            case 8:
                // The resource is decoded again on every call; for example index 12 loads pf10 and
                // index 20 loads pf32.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf2));
                break;
            case 9:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf3));
                break;
            case 10:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf6));
                break;
            case 11:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf8));
                break;
            case 12:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf10));
                break;
            case 13:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf11));
                break;
            case 14:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf12));
                break;
            case 15:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf14));
                break;
            case 16:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf17));
                break;
            case 17:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf18));
                break;
            case 18:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf24));
                break;
            case 19:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf28));
                break;
            case 20:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf32));
                break;
            default:
                // An index outside 0 to 20, such as -1 or 21, returns null, so callers must check
                // before applying it.
                gpuImageFilter = null;
                break;
        }
        return gpuImageFilter;
    }

    /**
     * Five questions in a fixed order, so a position in the list always names the same question.
     */
    public static ArrayList<String> fetchQue() {
        ArrayList<String> queList = new ArrayList<>();
        queList.add("What was your childhood nickname?");
        queList.add("What is your favorite color?");
        queList.add("In which city were you born?");
        queList.add("What is your dream job?");
        queList.add("What is your favorite movie?");

        return queList;
    }

}
