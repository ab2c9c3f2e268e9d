/*
 * Binds ModifyEmailActivity's view fields to views found in a root view, and sends clicks on the
 * back icon, the complete button and the delete icon to its onViewClicked. unbind clears every
 * field and listener it set, and throws if called again after the target has been set to null.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ModifyEmailActivity_ViewBinding implements Unbinder {
    private ModifyEmailActivity target;

    private View ivBackClickable;
    private View tvCompleteClickable;
    private View ivDeleteClickable;

    public ModifyEmailActivity_ViewBinding(ModifyEmailActivity target) {
        // The decor view is the root, so binding needs the content view to be set already.
        this(target, target.getWindow().getDecorView());
    }

    public ModifyEmailActivity_ViewBinding(final ModifyEmailActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when the id is missing or, for castView, when the view has
        // another type; the error names the field and method from this description.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvTitle, etEmail, llprogress and tvTips get no listener here; the activity sets up
        // etEmail's focus and text listeners itself.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
        target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
        tvCompleteClickable = view;
        // Debounced like the other two, so a quick double tap on the complete button reaches
        // onViewClicked once; the activity also disables the button while a request runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        ivDeleteClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llprogress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llprogress'", LinearLayout.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_email_tips, "field 'tvTips'", TextView.class);
    }

    @Override
    public void unbind() {
        ModifyEmailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.tvComplete = null;
        target.etEmail = null;
        target.ivDelete = null;
        target.llprogress = null;
        target.tvTips = null;

        // The kept views are used here to remove listeners, so each must have been set by the
        // constructor before unbind runs.
        ivBackClickable.setOnClickListener(null);
        ivBackClickable = null;
        tvCompleteClickable.setOnClickListener(null);
        tvCompleteClickable = null;
        ivDeleteClickable.setOnClickListener(null);
        ivDeleteClickable = null;
    }
}
