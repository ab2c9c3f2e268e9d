/*
 * Connects ModifyPswActivity's layout views to the activity's fields by id and sends clicks on
 * back, complete and the two clear icons to its onViewClicked. Each lookup is required, so a
 * missing id or a wrong view type fails at bind time rather than later. The four clickable views
 * are also kept in this object so unbind can detach their listeners after clearing the activity's
 * fields.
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

public class ModifyPswActivity_ViewBinding implements Unbinder {
    private ModifyPswActivity target;

    private View ivBackView;

    private View tvCompleteView;

    private View ivDeleteNewPsdView;

    private View ivDeleteView;

    /**
     * Uses the window's decor view as the search root, so the activity's layout must already be
     * set or the required lookups fail.
     */
    public ModifyPswActivity_ViewBinding(ModifyPswActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ModifyPswActivity_ViewBinding(final ModifyPswActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the quoted text names the field and
        // method in that error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener drops rapid repeated clicks, so a double tap on complete does
        // not run onViewClicked twice in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handlers are found and cast in one call.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
        target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
        tvCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvMyId = Utils.findRequiredViewAsType(source, R.id.tv_myId, "field 'tvMyId'", TextView.class);
        target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
        target.etrepeatPsw = Utils.findRequiredViewAsType(source, R.id.et_repeat_psw, "field 'etrepeatPsw'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_delete_newpsd, "field 'ivDeleteNewPsd' and method 'onViewClicked'");
        target.ivDeleteNewPsd = Utils.castView(view, R.id.iv_delete_newpsd, "field 'ivDeleteNewPsd'", ImageView.class);
        ivDeleteNewPsdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_password_limit_tip, "field 'tvTip'", TextView.class);
    }

    /**
     * Releases this object's references to the activity and its views; a second call throws
     * because target is already null.
     */
    @Override
    public void unbind() {
        ModifyPswActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.tvComplete = null;
        target.tvMyId = null;
        target.etNewPassword = null;
        target.etrepeatPsw = null;
        target.ivDeleteNewPsd = null;
        target.ivDelete = null;
        target.tvTip = null;

        // Listeners are removed before the stored views are dropped, since each listener holds the
        // activity as its click target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvCompleteView.setOnClickListener(null);
        tvCompleteView = null;
        ivDeleteNewPsdView.setOnClickListener(null);
        ivDeleteNewPsdView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
    }
}
