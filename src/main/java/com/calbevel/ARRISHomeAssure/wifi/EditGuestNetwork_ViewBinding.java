/*
 * Binds five views of the EditGuestNetwork screen: the constructor looks each one up by id below
 * the source view, checks its type and stores it in the screen's field. unbind sets those fields
 * back to null. Utils.findRequiredViewAsType fails at once when a view is missing or of the wrong
 * type, so the layout must contain every id used here.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class EditGuestNetwork_ViewBinding implements Unbinder {
    private EditGuestNetwork target;

    public EditGuestNetwork_ViewBinding(EditGuestNetwork target) {
        // With no view given, lookup starts at the window's decor view, so the screen's content
        // must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public EditGuestNetwork_ViewBinding(EditGuestNetwork target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.lySecurityMode = Utils.findRequiredViewAsType(source, R.id.ly_security_mode, "field 'lySecurityMode'", LinearLayout.class);
        target.lyShowLess = Utils.findRequiredViewAsType(source, R.id.ly_show_less, "field 'lyShowLess'", LinearLayout.class);
        target.lyShowMore = Utils.findRequiredViewAsType(source, R.id.ly_show_more, "field 'lyShowMore'", LinearLayout.class);
        target.llGuestPasstHint = Utils.findRequiredViewAsType(source, R.id.ll_showPasst_hint, "field 'llGuestPasstHint'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EditGuestNetwork target = this.target;
        // unbind works only once: a second call finds target already null.
        this.target = null;
        target.tvTitle = null;
        target.lySecurityMode = null;
        target.lyShowLess = null;
        target.lyShowMore = null;
        target.llGuestPasstHint = null;
    }
}
