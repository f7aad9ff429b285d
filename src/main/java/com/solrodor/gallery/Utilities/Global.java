/*
 * Holds app-wide constants and mutable static state: request codes, intent extra keys, shared
 * media lists and flags, the storage directory used for files and the database, and fixed image
 * sizes and colours. The public static lists and flags live for the whole process, so a change
 * made by one class is seen by every other class that reads them.
 */
package com.solrodor.gallery.Utilities;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.solrodor.gallery.Models.CustomMedia;
import com.solrodor.gallery.Models.CustomMediaPrivate;
import com.solrodor.gallery.Models.ImageAlbum;
import com.solrodor.gallery.Models.Section;
import com.solrodor.gallery.R;

import java.util.ArrayList;

public class Global {

    /*
        FIRST_TIME
    */
    public static String FIRSTTIME = "firsttime";

    /*Request codes*/
    public final static int REQUEST_CODE_PERMISSION_WRITE = 0x101;
    /**
     * The four request codes 0x101 to 0x104 are distinct, so a result handler can tell them apart.
     */
    public final static int REQUEST_CODE_CROP_IMAGE = 0x102;
    public final static int REQUEST_IMAGE_CAPTURE = 0x103;
    public final static int REQUEST_IMAGE_EDITING = 0x104;
    public static String FROM_FAVOURITE = "FromFavourite";

    public static String INT_mediaID = "INT_mediaID";
    public static String INT_position = "INT_position";
    /**
     * Holds the same string as INT_position, so both constants name one and the same extra key.
     */
    public static String INT_moment_position = "INT_position";
    public static String INT_albumPosition = "INT_albumPosition";
    public static String INT_imgPath = "INT_imgPath";
    public static String INT_albumName = "INT_albumName";
    public static String INT_bucketId = "INT_bucketId";

    /**
     * Both flags start false, and any class can set or clear them.
     */
    public static boolean flagFavoriteChange = false;
    public static boolean flagForFavorite = false;
    public static ArrayList<ImageAlbum> ALBUM_LIST_NEW = new ArrayList<>();
    public static ArrayList<Section> SECTION_LIST = new ArrayList<>();
    public static ArrayList<CustomMedia> IMAGE_LIST = new ArrayList<>();
    public static ArrayList<CustomMedia> CUSTOM_MEDIA_ARRAY_LIST = new ArrayList<>();
    public static ArrayList<CustomMediaPrivate> PRIVATE_IMAGE_LIST = new ArrayList<>();
    public static String TIMESTAMP = "INT_Timestamp";

    public static final String FAVORITE = "Favorite";
    // Default Directory Path for an application
    public static final String GALLERY = "PhotoGallery";
    /**
     * Evaluated once when the class loads: the external storage root followed by /PhotoGallery.
     */
    public static String EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GALLERY;
    /**
     * The trailing slash lets DBHelper append its file name directly.
     */
    public static String DATABASE_PATH = Global.EXTERNAL_DIRECTORY + "/";

    public static Bitmap cropBitmap = null;
    /**
     * Side length in pixels of square large images; smallImageWH below is the small equivalent.
     */
    public static final int largeImageWH = 800; /*Width and Height of Square shaped Large image */
    public static final int smallImageWH = 250; /*Width and Height of Square shaped Small image */
    public static final int bitmapSize = 900; /*Size of bitmap*/

    public static int normalColor = R.color.Button_Normal_Color; /*Normal color of Button*/
    public static int selectedColor = R.color.Button_Selected_Color; /*Selected color of Button*/

    public static int visibleLayout = View.VISIBLE; /*Visible layout i.e. View.VISIBLE*/
    public static int goneLayout = View.GONE; /*Gone layout i.e. View.GONE*/

}
