/*
 * Connects SettingPersonActivity to its layout: each required view is found by id and stored on
 * the activity, and the back button plus five settings rows get debounced listeners that all call
 * the activity's OnClick. Field views and listener views are tracked separately, because the About
 * row has a listener but no field. unbind clears both sets exactly once and throws on a repeat
 * call.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class SettingPersonActivity_ViewBinding implements Unbinder {
  private SettingPersonActivity target;

  /**
   * Each View field here holds a clicked view only so unbind can remove its listener later.
   */
  private View ivNormalBackView;

  private View rlSafeView;

  private View rlPrivateView;

  private View rlMessageNotifyView;

  private View rlGeneralSettingView;

  private View rlAboutView;

  public SettingPersonActivity_ViewBinding(SettingPersonActivity target) {
    // The decor view is the lookup root, which makes every id in the activity's layout reachable.
    this(target, target.getWindow().getDecorView());
  }

  public SettingPersonActivity_ViewBinding(final SettingPersonActivity target, View source) {
    this.target = target;

    View view;
    // When a view is both a field and a click target, it is looked up once, then cast and stored
    // on the activity and in the listener field.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'OnClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // All six listeners forward to the same OnClick, which branches on the view id; the debouncing
    // base drops a second tap that arrives before clicks are re-enabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // These header views are only assigned, with no listener, and throw if missing or of another
    // type.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_safe, "field 'rlSafe' and method 'OnClick'");
    target.rlSafe = Utils.castView(view, R.id.rl_safe, "field 'rlSafe'", TextView.class);
    rlSafeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_private, "field 'rlPrivate' and method 'OnClick'");
    target.rlPrivate = Utils.castView(view, R.id.rl_private, "field 'rlPrivate'", TextView.class);
    rlPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_message_notify, "field 'rlMessageNotify' and method 'OnClick'");
    target.rlMessageNotify = Utils.castView(view, R.id.rl_message_notify, "field 'rlMessageNotify'", TextView.class);
    rlMessageNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_general_setting, "field 'rlGeneralSetting' and method 'OnClick'");
    target.rlGeneralSetting = Utils.castView(view, R.id.rl_general_setting, "field 'rlGeneralSetting'", TextView.class);
    rlGeneralSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Only the listener is bound here, with no cast or activity field, matching the absence of an
    // rl_about field on the activity.
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'OnClick'");
    rlAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingPersonActivity target = this.target;
    // A second unbind throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.rlSafe = null;
    target.rlPrivate = null;
    target.rlMessageNotify = null;
    target.rlGeneralSetting = null;

    // The listeners capture target, so clearing them stops the views from keeping the closed
    // activity reachable.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    rlSafeView.setOnClickListener(null);
    rlSafeView = null;
    rlPrivateView.setOnClickListener(null);
    rlPrivateView = null;
    rlMessageNotifyView.setOnClickListener(null);
    rlMessageNotifyView = null;
    rlGeneralSettingView.setOnClickListener(null);
    rlGeneralSettingView = null;
    rlAboutView.setOnClickListener(null);
    rlAboutView = null;
  }
}
