/*
 * Attaches WriteGroupAccountActivity's four bound view fields to the layout and sends taps on the
 * back and send views to onViewClicked through debouncing listeners. The one-argument constructor
 * searches under the window's decor view, and each required lookup fails with its field
 * description when the id is missing or the type is wrong. unbind clears the fields and both
 * listeners, and throws if called a second time.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class WriteGroupAccountActivity_ViewBinding implements Unbinder {
    private WriteGroupAccountActivity target;
    /**
     * Only the two clickable views are kept, because they are the only ones whose listeners unbind
     * must remove.
     */
    private View ivBackView;
    private View tvSendView;

    public WriteGroupAccountActivity_ViewBinding(WriteGroupAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WriteGroupAccountActivity_ViewBinding(WriteGroupAccountActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debounce means a rapid double tap on back or send reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        tvSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The input and counter views get no listener here; the activity adds its own text watcher
        // to the input.
        target.edAnnoutInput = Utils.findRequiredViewAsType(source, R.id.ed_annout_input, "field 'edAnnoutInput'", EditText.class);
        target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
    }

    @Override
    public void unbind() {
        WriteGroupAccountActivity target = this.target;
        // The null target marks bindings that were already cleared, so a repeated unbind throws
        // rather than failing on the null view references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvSend = null;
        target.edAnnoutInput = null;
        target.tvLength = null;

        // The listeners are removed through the saved references, after the activity's fields were
        // nulled.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvSendView.setOnClickListener(null);
        tvSendView = null;
    }
}
