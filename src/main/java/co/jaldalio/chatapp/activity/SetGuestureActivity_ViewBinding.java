/*
 * Butter Knife binding for SetGuestureActivity. The constructor looks up each bound field by id in
 * the given root view, casts it to the field's type, and connects the back and reset views to
 * onViewClicked through debouncing click listeners. unbind reverses this: it nulls the activity's
 * fields, removes both listeners, and can succeed only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.wangnan.library.GestureLockView;

public class SetGuestureActivity_ViewBinding implements Unbinder {
    private SetGuestureActivity target;

    /**
     * These views are kept so that unbind can remove the click listeners set on them.
     */
    private View ivNormalBackView;
    private View tvRightView;

    public SetGuestureActivity_ViewBinding(SetGuestureActivity target) {
        // The one-argument form binds against the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SetGuestureActivity_ViewBinding(final SetGuestureActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
        target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
        ivNormalBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
        target.topRv = Utils.findRequiredViewAsType(source, R.id.top_rv, "field 'topRv'", RecyclerView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.setGlv = Utils.findRequiredViewAsType(source, R.id.set_glv, "field 'setGlv'", GestureLockView.class);
    }

    @Override
    public void unbind() {
        SetGuestureActivity target = this.target;
        // A second call throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNormalBack = null;
        target.tvNormal = null;
        target.btnRight = null;
        target.tvRight = null;
        target.ivNormalMore = null;
        target.topRv = null;
        target.tvTip = null;
        target.setGlv = null;

        // Removing the listeners stops the views from calling back into the activity after
        // unbinding.
        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
    }
}
