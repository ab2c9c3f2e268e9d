/*
 * Binds PersonAdviceActivity's annotated view fields and its two click targets to views in a
 * layout, and releases them again in unbind. The constructor must run after the activity's content
 * view is set, because each lookup requires the view to exist. unbind must be called only once,
 * and afterwards the activity's view fields are null.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class PersonAdviceActivity_ViewBinding implements Unbinder {
    private PersonAdviceActivity target;

    private View ivNormalBackView;
    private View tvSumbitView;

    /**
     * Uses the window's decor view as the root for every lookup, which covers the whole activity
     * layout.
     */
    public PersonAdviceActivity_ViewBinding(PersonAdviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PersonAdviceActivity_ViewBinding(final PersonAdviceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
        target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
        ivNormalBackView = view;
        // The back and submit views both route to onViewClicked, which tells them apart by view
        // id. The debouncing listener filters out rapid repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
        target.etPersonAdvice = Utils.findRequiredViewAsType(source, R.id.et_person_advice, "field 'etPersonAdvice'", EditText.class);
        target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
        target.imageRv = Utils.findRequiredViewAsType(source, R.id.image_rv, "field 'imageRv'", RecyclerView.class);
        target.tvPersonPhone = Utils.findRequiredViewAsType(source, R.id.tv_person_phone, "field 'tvPersonPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_sumbit, "field 'tvSumbit' and method 'onViewClicked'");
        target.tvSumbit = Utils.castView(view, R.id.tv_sumbit, "field 'tvSumbit'", TextView.class);
        tvSumbitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PersonAdviceActivity target = this.target;
        // target doubles as the "still bound" flag, so a second unbind fails instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNormalBack = null;
        target.tvNormal = null;
        target.btnRight = null;
        target.tvRight = null;
        target.ivNormalMore = null;
        target.etPersonAdvice = null;
        target.tvLength = null;
        target.imageRv = null;
        target.tvPersonPhone = null;
        target.tvSumbit = null;
        target.llProgress = null;

        // The two clickable views are kept separately so their listeners can be removed; this
        // drops the listeners' references to the activity.
        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
        tvSumbitView.setOnClickListener(null);
        tvSumbitView = null;
    }
}
