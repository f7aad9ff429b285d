/*
 * Lets the user replace the stored security question and answer. onCreate builds the toolbar,
 * fills the spinner from DataControl.fetchQue and wires the Done button. Done refuses an empty
 * answer and otherwise calls processDone, which saves both values under "securityQue" and
 * "securityAns" and closes the screen.
 */
package com.solrodor.gallery.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.DataControl;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class ChangeSecurityQueActivity extends AppCompatActivity {

    Activity activity = this;
    ImageView GbackgroundImg;
    LinearLayout GbtnDone;
    EditText GeditText;
    MaterialSpinner Gspinner;

    /**
     * Must run before clickEvents, which attaches its listener to the GbtnDone view looked up
     * here.
     */
    private void bindControls() {
        GbtnDone = (LinearLayout) findViewById(R.id.btnDone);
        GeditText = (EditText) findViewById(R.id.editText);
        Gspinner = (MaterialSpinner) findViewById(R.id.spinner);
        Gspinner.setItems(DataControl.fetchQue());
    }

    private void bindToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText("Security Question");
    }

    private void clickEvents() {
        GbtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty answer is rejected; an answer made of spaces passes this
                // check and is saved as typed.
                if (GeditText.getText().toString().equals("")) {
                    Toast.makeText(activity,"Please write your answer",Toast.LENGTH_SHORT).show();
                }else
                {
                    processDone();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_change_security_que);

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

    public void processDone(){
        Toast.makeText(activity,"Security question changed successfully",Toast.LENGTH_SHORT).show();
        // Calls fetchQue again and indexes it with the spinner's position, which yields the
        // question on screen only while fetchQue returns the same list in the same order as when
        // the spinner was filled; the question text, not its index, is what gets stored.
        SharedPreferences.setSharedPrefData(activity,"securityQue",DataControl.fetchQue().get(Gspinner.getSelectedIndex()));
        SharedPreferences.setSharedPrefData(activity, "securityAns",GeditText.getText().toString());
        finish();
    }

}
