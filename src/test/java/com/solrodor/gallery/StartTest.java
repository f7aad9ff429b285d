/*
 * Launches MainActivity under Robolectric in two cases. With storage granted and two pictures in a
 * Camera folder, the photo grid holds exactly those two. With storage refused, answering the
 * activity's own permission request with denials ends in the refused toast and a finish.
 */
package com.solrodor.gallery;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.GridView;

import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsThePicturesInThePhotoGrid() {
        TestHost.start();
        File a = TestHost.picture("Camera", "a.jpg", 1_500_000_000_000L);
        File b = TestHost.picture("Camera", "b.png", 1_510_000_000_000L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.settle();

        GridView grid = (GridView) activity.findViewById(R.id.gvImage);
        assertEquals(2, grid.getAdapter().getCount());
        // The paths are compared as a set, so the order of Global.IMAGE_LIST is not checked.
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < Global.IMAGE_LIST.size(); i++) {
            shown.add(Global.IMAGE_LIST.get(i).getMediaPath());
        }
        assertEquals(new HashSet<>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())), shown);
    }

    @Test
    public void refusedStorageEndsWithToastAndFinish() {
        TestHost.start();
        // Overrides the grant that TestHost.start gave, before the activity asks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result reuses the activity's own request code and permission list, with one
        // PERMISSION_DENIED per permission, so it matches what was asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        assertEquals(activity.getString(R.string.main_permission_refused), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
