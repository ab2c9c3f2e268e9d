/*
 * Binds ChooseModifyTypeActivity's fields to its layout's views. Clicks on the back arrow, email
 * row and phone row go to the activity's onClick with the clicked view, which picks the action by
 * id. unbind may run only once; it nulls all eight fields and detaches the three listeners.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChooseModifyTypeActivity_ViewBinding implements Unbinder {
  private ChooseModifyTypeActivity target;

  /**
   * The clickable views are kept apart from the activity's fields so unbind can still reach them
   * to remove their listeners.
   */
  private View ivNormalBackView;

  private View tvModifyEmailView;

  private View tvModifyPhoneNumView;

  public ChooseModifyTypeActivity_ViewBinding(ChooseModifyTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id, or a view of a different class from the field, throws
   * during construction, with the field named in the message.
   */
  public ChooseModifyTypeActivity_ViewBinding(final ChooseModifyTypeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // Repeat taps that follow the first too quickly are ignored. The view itself is passed on so
    // onClick can read its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a handler are found and cast in one call.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_modify_email, "field 'tvModifyEmail' and method 'onClick'");
    target.tvModifyEmail = Utils.castView(view, R.id.tv_modify_email, "field 'tvModifyEmail'", TextView.class);
    tvModifyEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify_phone_num, "field 'tvModifyPhoneNum' and method 'onClick'");
    target.tvModifyPhoneNum = Utils.castView(view, R.id.tv_modify_phone_num, "field 'tvModifyPhoneNum'", TextView.class);
    tvModifyPhoneNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseModifyTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw.
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvModifyEmail = null;
    target.tvModifyPhoneNum = null;

    // Removing the listeners drops the reference to the activity that the anonymous classes hold.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvModifyEmailView.setOnClickListener(null);
    tvModifyEmailView = null;
    tvModifyPhoneNumView.setOnClickListener(null);
    tvModifyPhoneNumView = null;
  }
}
