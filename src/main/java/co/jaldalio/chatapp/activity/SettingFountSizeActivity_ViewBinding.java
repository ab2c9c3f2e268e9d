/*
 * Binds SettingFountSizeActivity's views and clicks using ButterKnife helpers: the constructor
 * looks up each required view by id, stores it in the activity's fields, and sends taps on the
 * cancel and complete texts to onViewClicked. The binding keeps its own references to the two
 * clickable views so unbind can detach their listeners. unbind must run at most once, after which
 * the activity's bound fields are null.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.FontResizeView;

public class SettingFountSizeActivity_ViewBinding implements Unbinder {
  private SettingFountSizeActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the activity's tvCancel field
   * points to the same view.
   */
  private View tvCancelView;

  private View tvCompleteView;

  public SettingFountSizeActivity_ViewBinding(SettingFountSizeActivity target) {
    // The window's decor view serves as the search root, so all ids resolve against the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public SettingFountSizeActivity_ViewBinding(final SettingFountSizeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // The debouncing listener drops a repeat tap that arrives before the main thread re-enables
    // clicks, so a fast double tap reaches onViewClicked once; both buttons share that handler,
    // which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    tvCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views have no click handler, so each is looked up and cast in one step.
    target.vFontResize = Utils.findRequiredViewAsType(source, R.id.v_font_resize, "field 'vFontResize'", FontResizeView.class);
    target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.iv_icon_right, "field 'ivIconRight'", CircleImageView.class);
    target.tvContentRight = Utils.findRequiredViewAsType(source, R.id.tv_content_right, "field 'tvContentRight'", TextView.class);
    target.ivIconLeft = Utils.findRequiredViewAsType(source, R.id.iv_icon_left, "field 'ivIconLeft'", CircleImageView.class);
    target.tvContentLeft = Utils.findRequiredViewAsType(source, R.id.tv_content_left, "field 'tvContentLeft'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingFountSizeActivity target = this.target;
    // Clearing target first makes a second unbind call fail here rather than touch views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvComplete = null;
    target.vFontResize = null;
    target.ivIconRight = null;
    target.tvContentRight = null;
    target.ivIconLeft = null;
    target.tvContentLeft = null;
    target.tvDescription = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold the activity.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
  }
}
