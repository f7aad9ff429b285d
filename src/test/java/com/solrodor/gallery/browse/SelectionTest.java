package com.solrodor.gallery.browse;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.solrodor.gallery.R;
import com.solrodor.gallery.TestHost;
import com.solrodor.gallery.Utilities.Global;
import com.solrodor.gallery.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
    private static final long JAN = 1610700000000L, MAR = 1615800000000L;
    private MainActivity main;

    private GridView photos() {
        TestHost.start();
        TestHost.picture("Camera", "a.jpg", JAN);
        TestHost.picture("Camera", "b.png", MAR);
        TestHost.picture("Trips", "c.jpg", MAR + 1000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.settle();
        return (GridView) main.findViewById(R.id.gvImage);
    }

    @Test
    public void probe() {
        GridView grid = photos();
        System.out.println("count " + grid.getCount() + " children " + grid.getChildCount() + " list " + Global.IMAGE_LIST.size());
        grid.setItemChecked(1, true);
        TestHost.settle();
        View del = main.findViewById(R.id.menu_delete);
        View more = main.findViewById(R.id.icon_menu);
        System.out.println("del " + del + " more " + more);
        more.performClick();
        TestHost.settle();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        System.out.println("popup " + p);
    }
}
