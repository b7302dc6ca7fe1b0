/*
 * Binds five views of the EditHomeNetwork screen by id into its fields and clears them on unbind.
 * The title comes from tv_title_1 and the security-mode row from ll_security_mode, unlike the
 * guest screen's ids. A missing or wrongly typed view makes binding fail at once.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class EditHomeNetwork_ViewBinding implements Unbinder {
    private EditHomeNetwork target;

    public EditHomeNetwork_ViewBinding(EditHomeNetwork target) {
        // Lookup starts at the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public EditHomeNetwork_ViewBinding(EditHomeNetwork target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_1, "field 'tvTitle'", TextView.class);
        target.lyShowMore = Utils.findRequiredViewAsType(source, R.id.ly_show_more, "field 'lyShowMore'", LinearLayout.class);
        target.lyShowLess = Utils.findRequiredViewAsType(source, R.id.ly_show_less, "field 'lyShowLess'", LinearLayout.class);
        target.lySecurityMode = Utils.findRequiredViewAsType(source, R.id.ll_security_mode, "field 'lySecurityMode'", LinearLayout.class);
        target.llPassHint = Utils.findRequiredViewAsType(source, R.id.ll_pass_hint, "field 'llPassHint'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EditHomeNetwork target = this.target;
        // unbind works only once: a second call finds target already null.
        this.target = null;
        target.tvTitle = null;
        target.lyShowMore = null;
        target.lyShowLess = null;
        target.lySecurityMode = null;
        target.llPassHint = null;
    }
}
