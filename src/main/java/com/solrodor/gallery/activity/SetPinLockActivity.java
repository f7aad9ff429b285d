/*
 * Lets the user pick a PIN and then a security question and answer. The PinView runs in setup mode
 * with this screen as its listener, and when it reports a set PIN, the PIN section is hidden and
 * the question section slides in. Done with a non-empty answer saves a first-run marker, the
 * chosen question and the answer to shared preferences, then opens PrivateActivity and finishes.
 * Back, the dot area and the toolbar home button all just leave the screen.
 */
package com.solrodor.gallery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.R;
import com.solrodor.gallery.Utilities.DataControl;
import com.solrodor.gallery.Utilities.SharedPreferences;
import com.solrodor.gallery.pinlock.PinEntrySetupListener;
import com.solrodor.gallery.pinlock.PinView;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class SetPinLockActivity extends AppCompatActivity implements PinEntrySetupListener {
    Activity activity=this;
    LinearLayout GbtnDone,GbottomLayout,GtopLayout;
    PinView GpinView;
    RelativeLayout GrelDot;
    Animation slide_up,slide_down;
    MaterialSpinner Gspinner;
    ImageView GbackgroundImg;
    EditText GeditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_set_pin_lock);
        // Views must be bound before clickEvents attaches listeners to them.
        bindControls();
        clickEvents();
        bindToolbar();
    }
    private void bindControls() {
        GeditText=(EditText)findViewById(R.id.editText);
        Gspinner=(MaterialSpinner)findViewById(R.id.spinner);
        GbottomLayout=(LinearLayout)findViewById(R.id.bottomLayout);
        GtopLayout=(LinearLayout)findViewById(R.id.topLayout);
        GbtnDone=(LinearLayout)findViewById(R.id.btnDone);
        GpinView=(PinView)findViewById(R.id.pinView);
        // Registers this activity for the setup callbacks; of these, only onPinSet changes the
        // screen.
        GpinView.setModeSetup(this);
        GrelDot=(RelativeLayout)findViewById(R.id.relDot);
        slide_up= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
        slide_down= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
        // processDone indexes a fresh fetchQue() call by the spinner's selected index, so both
        // calls must return the questions in the same order.
        Gspinner.setItems(DataControl.fetchQue());
        // Ten slots, one per id in resourceLayout; the loop bound must match both lengths.
        GimgArray=new ImageView[10];
        for(int i=0;i<10;i++)
        {
            GimgArray[i] = (ImageView) findViewById(resourceLayout[i]);
        }
    }

    /**
     * Field initializers run when the instance is created, so this array is filled before onCreate
     * reads it in bindControls; index 9 is the zero key.
     */
    int[] resourceLayout = {R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4,
            R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8, R.id.pin9, R.id.pin0};
     ImageView[] GimgArray;

    private void bindToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView txtToolbarTitle=(TextView)toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Private");
    }


    private void clickEvents() {
        GrelDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        GbtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty answer is refused; an answer of spaces passes.
                if(GeditText.getText().toString().equals(""))
                {
                    Toast.makeText(activity,"Please write your answer",Toast.LENGTH_SHORT).show();
                }
                else {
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
    public void onPinSet(String pin) {
        // The pin argument is not used here; only the visible sections swap, with the question
        // section animated in.
        GbottomLayout.startAnimation(slide_up);
        GbottomLayout.setVisibility(View.VISIBLE);
        GtopLayout.setVisibility(View.GONE);
    }
    @Override
    public void onPinConfirmed(String pin) {
    }
    @Override
    public void onPinMismatch() {
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar's up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("WrongConstant")
    public void processDone() {
        // Three values are written before leaving: oneTime as "1", the question text at the
        // spinner's selected index, and the answer as typed.
        SharedPreferences.setSharedPrefData(activity,"oneTime","1");
        SharedPreferences.setSharedPrefData(activity,"securityQue",DataControl.fetchQue().get(Gspinner.getSelectedIndex()));
        SharedPreferences.setSharedPrefData(activity,"securityAns",GeditText.getText().toString());
        Intent intent=new Intent(activity,PrivateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra frompinlock is set to true for PrivateActivity to read.
        intent.putExtra("frompinlock",true);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so backing out of PrivateActivity
        // does not return here.
        finish();
    }

    @Override
    public void onPinEntered(String pin) {
    }
}
