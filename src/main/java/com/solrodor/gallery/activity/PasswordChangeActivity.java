/*
 * Runs a PIN change in two steps on one PinView. The view starts in authenticate mode with this
 * activity as listener, so onPinCorrect or onPinWrong come back here. A correct PIN changes the
 * title and switches the same view to setup mode. After that, onPinMismatch reports a failed
 * confirmation, and onPinSet confirms the change and closes the screen. A wrong PIN only shows a
 * toast and leaves the view in authenticate mode.
 */
package com.solrodor.gallery.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.gallery.R;
import com.solrodor.gallery.pinlock.PinEntryAuthenticationListener;
import com.solrodor.gallery.pinlock.PinEntrySetupListener;
import com.solrodor.gallery.pinlock.PinView;

/**
 * Asks the current PIN, then a new one (typed twice), which PinView stores.
 */
public class PasswordChangeActivity extends AppCompatActivity implements PinEntryAuthenticationListener,
        PinEntrySetupListener {

    /**
     * Context for the toasts; it is the same object as this.
     */
    Activity activity = this;
    PinView GpinView;
    TextView GtxtToolbarTitle;

    private void bindControls() {
        GpinView = (PinView) findViewById(R.id.pinView);
        GpinView.setModeAuthenticate(this);
        // The dot key has no use here.
        findViewById(R.id.relDot).setVisibility(View.INVISIBLE);
    }

    private void bindToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept so that onPinCorrect can change the title once the current PIN is accepted.
        GtxtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        GtxtToolbarTitle.setText("Change PIN");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_password_change);

        bindToolbar();
        bindControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up goes back, and the result still comes from the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPinCorrect() {
        GtxtToolbarTitle.setText("New PIN");
        // Setup callbacks such as onPinMismatch and onPinSet now arrive at this activity as well.
        GpinView.setModeSetup(this);
    }

    @Override
    public void onPinWrong() {
        Toast.makeText(activity, "Wrong PIN", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinEntered(String pin) {
    }

    @Override
    public void onPinConfirmed(String pin) {
    }

    @Override
    public void onPinMismatch() {
        Toast.makeText(activity, "PIN does not match", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinSet(String pin) {
        Toast.makeText(activity, "PIN changed successfully", Toast.LENGTH_SHORT).show();
        // Closing the screen ends the flow once the new PIN is set.
        finish();
    }
}
