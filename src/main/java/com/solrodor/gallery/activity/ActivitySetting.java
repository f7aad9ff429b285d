/*
 * Shows and edits the gallery's settings, each kept as a string in the app's shared preferences
 * through the SharedPreferences helper. onCreate reads the stored values into three on/off
 * switches and two summary labels, then attaches listeners that write "1" or "0" back whenever a
 * switch flips. The thumbnail-column and slide-interval choices each open a dialog of radio
 * buttons that preselects the stored value, saves the chosen button's label as the new value and
 * copies it into the matching label on this screen. The remaining handlers open the PIN and
 * security-question screens or the app's store listing.
 */
package com.solrodor.gallery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.DialogDismiss;
import com.solrodor.gallery.Utilities.SharedPreferences;

public class ActivitySetting extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous listeners below can pass this activity as a Context, where
     * a bare this would mean the listener itself.
     */
    private Activity activity = this;
    private SwitchCompat GswitchVibrate,GScPlayVideoImmediately,GScMaxbrightness;
    /**
     * Summary labels found in onCreate; the dialog handlers rewrite them after saving, so onCreate
     * must have run before either dialog is opened.
     */
    TextView Gtxtinterval,GtxtThumbnailcolumn;


    /**
     * Installs the layout's toolbar as the action bar with a back arrow; clicks on that arrow
     * arrive in onOptionsItemSelected as android.R.id.home.
     */
    private void bindToolbar () {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText("Setting");
    }

    public void SetThumbnail(View view)
    {final Dialog dialog = new Dialog(activity,R.style.CustomDialog);
        dialog.setContentView(R.layout.set_thumbnail_dialog);
        dialog.show();
        final RadioGroup radioGroup=(RadioGroup)dialog.findViewById(R.id.rbTgroup);

        // The stored value is the full label text of a radio button, so each case must match a
        // label exactly; a stored value that matches no case leaves the group with nothing
        // checked.
        String gridColumn = SharedPreferences.getSharedPrefData(activity, "gridColumn");
        switch (gridColumn) {
            case "1(List)":
                radioGroup.check(R.id.rbt1);
                break;
            case "2 in portrait(4 in landscape)":
                radioGroup.check(R.id.rbt2);
                break;
            case "3 in portrait(5 in landscape)":
                radioGroup.check(R.id.rbt3);
                break;
            case "4 in portrait(6 in landscape)":
                radioGroup.check(R.id.rbt4);
                break;
        }
        // Clicking a radio button checks it before its click listener runs, so the checked id read
        // here is the button just tapped; saving on each tap is why this dialog has no OK button.
        dialog.findViewById(R.id.rbt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                RadioButton selectedRb  =(RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                SharedPreferences.setSharedPrefData(activity,"gridColumn",String.valueOf(selectedRb.getText()));
                GtxtThumbnailcolumn.setText(String.valueOf(selectedRb.getText()));
                DialogDismiss.dismissWithCheck(dialog);
            }
        });
        dialog.findViewById(R.id.rbt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RadioButton selectedRb  =(RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                SharedPreferences.setSharedPrefData(activity,"gridColumn",String.valueOf(selectedRb.getText()));
                GtxtThumbnailcolumn.setText(String.valueOf(selectedRb.getText()));
                DialogDismiss.dismissWithCheck(dialog);

            }
        });
        dialog.findViewById(R.id.rbt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RadioButton selectedRb  =(RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                SharedPreferences.setSharedPrefData(activity,"gridColumn",String.valueOf(selectedRb.getText()));
                GtxtThumbnailcolumn.setText(String.valueOf(selectedRb.getText()));
                DialogDismiss.dismissWithCheck(dialog);

            }
        });
        dialog.findViewById(R.id.rbt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RadioButton selectedRb  =(RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                SharedPreferences.setSharedPrefData(activity,"gridColumn",String.valueOf( selectedRb.getText()));
                GtxtThumbnailcolumn.setText(String.valueOf(selectedRb.getText()));
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        // Closing here leaves both the stored column setting and the on-screen label unchanged.
        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

    }

    public void btnChangePin(View view){
        startActivity(new Intent(activity,PasswordChangeActivity.class));
    }

    public void btnChangeQuestion(View view){
        startActivity(new Intent(activity,ChangeSecurityQueActivity.class));
    }

    /**
     * Follows the same pattern as the thumbnail dialog, except that the choice is saved only when
     * OK is pressed rather than on each tap.
     */
    public void btnChangeSlideDelay(View view){

        final Dialog dialog = new Dialog(activity,R.style.CustomDialog);
        dialog.setContentView(R.layout.slide_interval_dialog);
        dialog.show();
        final RadioGroup radioGroup=(RadioGroup)dialog.findViewById(R.id.rbgroup);

        // Expected values are the strings "1" to "10", one per button rb1 to rb10; because the
        // saved value is a button's label, the labels must be those same digits for the choice to
        // be preselected next time.
        String slideInterval = SharedPreferences.getSharedPrefData(activity, "slideintervalTime");
        switch (slideInterval) {
            case "1":
                radioGroup.check(R.id.rb1);
                break;
            case "2":
                radioGroup.check(R.id.rb2);
                break;
            case "3":
                radioGroup.check(R.id.rb3);
                break;
            case "4":
                radioGroup.check(R.id.rb4);
                break;
            case "5":
                radioGroup.check(R.id.rb5);
                break;
            case "6":
                radioGroup.check(R.id.rb6);
                break;
            case "7":
                radioGroup.check(R.id.rb7);
                break;
            case "8":
                radioGroup.check(R.id.rb8);
                break;
            case "9":
                radioGroup.check(R.id.rb9);
                break;
            case "10":
                radioGroup.check(R.id.rb10);
                break;
        }

        dialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RadioButton selectedRb  =(RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                SharedPreferences.setSharedPrefData(activity,"slideintervalTime",String.valueOf(selectedRb.getText()));
                // Reads the value back from preferences instead of reusing the label, so the text
                // shows exactly what was stored, followed by a unit suffix.
                Gtxtinterval.setText(SharedPreferences.getSharedPrefData(activity, "slideintervalTime") + "second" );
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

    }

    @SuppressLint("WrongConstant")
    public void btnUpdate(View view){

        // Building the link from getPackageName keeps it pointing at this app's own listing; the
        // flags open the store in its own task and leave no history entry behind.
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY| Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(intent);
        }catch (ActivityNotFoundException e)
        {
            // Reached when no installed app handles the market scheme; the same listing is opened
            // as a web address, which a browser can handle.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="
                    +getPackageName())));
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_setting);

        GswitchVibrate =(SwitchCompat)findViewById(R.id.switchVibrate);
        Gtxtinterval=(TextView)findViewById(R.id.txtintervaltime);
        GtxtThumbnailcolumn=(TextView)findViewById(R.id.txtSecondThumbnail);
        GScMaxbrightness=(SwitchCompat)findViewById(R.id.ScMaxbrightness);
        GScPlayVideoImmediately=(SwitchCompat)findViewById(R.id.switchplayvideo);

        // Both labels are filled from preferences on every start, so they show values saved
        // earlier by the dialogs; the interval label adds a unit to the stored number, while the
        // column label shows the stored label text unchanged.
        Gtxtinterval.setText(SharedPreferences.getSharedPrefData(activity, "slideintervalTime") + "seconds");
        GtxtThumbnailcolumn.setText(SharedPreferences.getSharedPrefData(activity, "gridColumn"));

        // Each switch is set from its stored flag before its listener is attached, so this initial
        // setChecked does not write the value straight back; any stored value other than "1" shows
        // as off.
        if (SharedPreferences.getSharedPrefData(activity, "vibrate").equals("1")) {

            GswitchVibrate.setChecked(true);
        } else {
            GswitchVibrate.setChecked(false);
        }
        GswitchVibrate.setOnCheckedChangeListener (new SwitchCompat.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Saves on every flip, so there is no separate save step and the value is already
                // stored when the user leaves the screen.
                SharedPreferences.setSharedPrefData(activity, "vibrate", isChecked?"1":"0");


            }

        });
        if (SharedPreferences.getSharedPrefData(activity, "brightness").equals("1")) {

            GScMaxbrightness.setChecked(true);
        } else {
            GScMaxbrightness.setChecked(false);
        }
        GScMaxbrightness.setOnCheckedChangeListener (new SwitchCompat.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Uses the same "1"/"0" encoding as the vibrate switch.
                SharedPreferences.setSharedPrefData(activity, "brightness", isChecked?"1":"0");


            }

        });


        if (SharedPreferences.getSharedPrefData(activity, "PlayVideoImd").equals("1")) {

            GScPlayVideoImmediately.setChecked(true);
        } else {
            GScPlayVideoImmediately.setChecked(false);
        }
        GScPlayVideoImmediately.setOnCheckedChangeListener (new SwitchCompat.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same encoding again, under its own preference key.
                SharedPreferences.setSharedPrefData(activity, "PlayVideoImd", isChecked?"1":"0");


            }

        });

        bindToolbar();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The back arrow set up in bindToolbar behaves like the system back key; the event is
        // still passed to the superclass afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
