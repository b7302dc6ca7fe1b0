/*
 * Keeps every password field registered through addToggle, each paired with a label whose clicks
 * flip the field's input type between password and visible-password text. setHidden does the
 * switch, relabels and keeps the cursor. clearToggles walks the kept list to set any field it
 * reads as visible back to password input. Whether a field is hidden is read from its own
 * input-type bits, so no separate flag is stored.
 */
package com.calbevel.ARRISHomeAssure.utils.password;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.R;

import java.util.ArrayList;

/**
 * Show/hide labels for password fields: tapping the label switches its field between hidden and
 * plain text, and the label between "Show" and "Hide".
 */
public class PasswordToggle {
    private final Activity activity;
    /**
     * Every field ever added, kept for clearToggles; nothing in this class removes one.
     */
    private final ArrayList<EditText> fields = new ArrayList<>();

    private PasswordToggle(Activity activity) {
        this.activity = activity;
    }

    public static PasswordToggle forActivity(Activity activity) {
        return new PasswordToggle(activity);
    }

    public void addToggle(final EditText password, final TextView toggleLabel) {
        fields.add(password);
        // Each field starts hidden, with its label offering "show".
        setHidden(password, toggleLabel, true);
        toggleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHidden(password, toggleLabel, !isHidden(password));
            }
        });
    }

    /** Hides every field again. */
    public void clearToggles() {
        for (EditText field : fields) {
            if (!isHidden(field)) {
                field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    private static boolean isHidden(EditText field) {
        return (field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    private void setHidden(EditText field, TextView label, boolean hidden) {
        // The cursor position is read before the input type changes and set back afterwards,
        // clamped to the text length. A negative value (no selection) is left alone.
        int selection = field.getSelectionEnd();
        field.setInputType(InputType.TYPE_CLASS_TEXT
                | (hidden ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        label.setText(activity.getString(hidden ? R.string.show : R.string.hide));
        if (selection >= 0) {
            field.setSelection(Math.min(selection, field.length()));
        }
    }
}
