/*
 * Sets the given layout, then runs a chain of setup hooks (onCreateContent, onSetupView,
 * initViews) that subclasses override at whichever depth they need. onContinue starts the fixed
 * next screen.
 */
package com.calbevel.ARRISHomeAssure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that show one layout and then go on to a next screen.
 */
public class StepActivity extends AppCompatActivity {
    private final int layoutResId;
    private final Class<? extends Activity> nextActivity;

    /**
     * Android creates activities through a no-argument constructor, so a subclass supplies one
     * that passes its layout and next screen here.
     */
    public StepActivity(int layoutResId, Class<? extends Activity> nextActivity) {
        this.layoutResId = layoutResId;
        this.nextActivity = nextActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        // Runs after setContentView, so the hooks can find the layout's views.
        onCreateContent(savedInstanceState);
    }

    protected void onCreateContent(Bundle savedInstanceState) {
        onSetupView();
    }

    protected void onSetupView() {
        initViews();
    }

    protected void initViews() {
    }

    /** Opens the next screen. */
    public void onContinue(View view) {
        startActivity(new Intent(this, nextActivity));
    }
}
