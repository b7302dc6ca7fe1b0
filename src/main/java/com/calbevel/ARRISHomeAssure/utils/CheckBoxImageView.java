/*
 * An ImageView that works as a checkbox: each click flips checked, swaps the drawable and informs
 * an optional OnCheckedChangeListener. When the view is inflated with attributes, the three
 * drawables and the starting state come from the CheckBoxImageView styleable, falling back to the
 * app's check-box drawables. setChecked() and setEnabled() keep the image in step without
 * notifying the listener.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.calbevel.ARRISHomeAssure.R;

public class CheckBoxImageView extends AppCompatImageView implements View.OnClickListener {


    int enabledImageRes, checkedImageRes, disabledImageRes;
    boolean checked;
    OnCheckedChangeListener listener;

    /**
     * Reads no attributes: the three drawable ids stay 0 and no click handler is attached.
     */
    public CheckBoxImageView(Context context) {
        super(context);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // -1 marks the absence of a default style attribute, which selects the two-argument
        // obtainStyledAttributes below.
        initAttributes(attrs, -1);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    @SuppressLint("ResourceType")
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = (defStyleAttr != -1) ? getContext().obtainStyledAttributes(attrs,
                R.styleable.CheckBoxImageView, defStyleAttr, 0) : getContext()
                .obtainStyledAttributes(attrs, R.styleable.CheckBoxImageView);

        // Values are read by raw index 0 to 3, which the ResourceType lint suppression covers; the
        // indexes must match the attribute positions in R.styleable.CheckBoxImageView.
        enabledImageRes = a.getResourceId(0, R.drawable.check_box_un_checked);
        checkedImageRes = a.getResourceId(1, R.drawable.check_box_tick);
        checked = a.getBoolean(2, false);
        disabledImageRes = a.getResourceId(3, R.drawable.check_box_disabled);

        // The TypedArray is recycled only after every needed value has been copied into fields.
        a.recycle();

        // An unchecked box shows the enabled or disabled image according to isEnabled().
        setImageResource(checked ? checkedImageRes : getDefImageRes());

        setOnClickListener(this);
    }

    private int getDefImageRes() {
        return isEnabled() ? enabledImageRes : disabledImageRes;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;

        setImageResource(checked ? checkedImageRes : getDefImageRes());

        // Only clicks notify the listener; setChecked() changes the state silently.
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? checkedImageRes : getDefImageRes());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // An enabled box keeps its checked image.
        setImageResource(enabled ? (checked ? checkedImageRes : enabledImageRes) : disabledImageRes);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }


}
