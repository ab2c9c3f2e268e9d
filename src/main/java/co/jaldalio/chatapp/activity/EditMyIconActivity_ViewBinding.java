/*
 * Binds the activity's views and click handlers in the ButterKnife way. The constructors look up
 * each required view by id under the source view, cast it and store it in the activity's field.
 * The five clickable views get debouncing listeners that forward to onViewClicked. Those five
 * views are also kept here so unbind can detach their listeners; unbind nulls every field the
 * constructor set and may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class EditMyIconActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind detects this and throws.
     */
    private EditMyIconActivity target;

    private View ivNormalBackView;
    private View btnRightView;
    private View llTakePhotoView;
    private View llAblumView;
    private View llRemoveAvatarView;

    /**
     * Uses the window's decor view as the search root, so the activity's layout must already be
     * set when this runs.
     */
    public EditMyIconActivity_ViewBinding(EditMyIconActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditMyIconActivity_ViewBinding(EditMyIconActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing; the description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
        target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
        ivNormalBackView = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handlers are found and cast in one call and need no reference kept
        // here.
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
        target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", TextView.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
        target.ivIconBg = Utils.findRequiredViewAsType(source, R.id.iv_icon_bg, "field 'ivIconBg'", ImageView.class);
        target.ivMyicon = Utils.findRequiredViewAsType(source, R.id.iv_myicon, "field 'ivMyicon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_take_photo, "field 'llTakePhoto' and method 'onViewClicked'");
        target.llTakePhoto = Utils.castView(view, R.id.ll_take_photo, "field 'llTakePhoto'", LinearLayout.class);
        llTakePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_ablum, "field 'llAblum' and method 'onViewClicked'");
        target.llAblum = Utils.castView(view, R.id.ll_ablum, "field 'llAblum'", LinearLayout.class);
        llAblumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_remove_avatar, "field 'llRemoveAvatar' and method 'onViewClicked'");
        target.llRemoveAvatar = Utils.castView(view, R.id.ll_remove_avatar, "field 'llRemoveAvatar'", LinearLayout.class);
        llRemoveAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditMyIconActivity target = this.target;
        // Guards against a second unbind, after target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNormalBack = null;
        target.tvNormal = null;
        target.btnRight = null;
        target.tvRight = null;
        target.ivNormalMore = null;
        target.ivIconBg = null;
        target.ivMyicon = null;
        target.llTakePhoto = null;
        target.llAblum = null;
        target.llRootView = null;
        target.llRemoveAvatar = null;

        // Listeners are removed so the views no longer hold a path back to the activity after
        // unbinding.
        this.ivNormalBackView.setOnClickListener(null);
        this.ivNormalBackView = null;
        this.btnRightView.setOnClickListener(null);
        this.btnRightView = null;
        this.llTakePhotoView.setOnClickListener(null);
        this.llTakePhotoView = null;
        this.llAblumView.setOnClickListener(null);
        this.llAblumView = null;
        this.llRemoveAvatarView.setOnClickListener(null);
        this.llRemoveAvatarView = null;
    }
}
