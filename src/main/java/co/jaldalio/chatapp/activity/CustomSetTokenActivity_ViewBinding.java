/*
 * Connects CustomSetTokenActivity to its layout. Each required view is looked up by id into the
 * activity's fields, and both the back image and the submit button forward clicks to
 * onViewClicked(View). unbind clears every field, detaches both listeners and throws if called
 * again.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class CustomSetTokenActivity_ViewBinding implements Unbinder {
  private CustomSetTokenActivity target;

  /**
   * Kept only so unbind can detach the back listener after the activity field is cleared.
   */
  private View ivNormalBackView;

  /**
   * Kept only so unbind can detach the submit listener after the activity field is cleared.
   */
  private View btnSubmbitTokenView;

  @UiThread
  public CustomSetTokenActivity_ViewBinding(CustomSetTokenActivity target) {
    // Binds against the activity's whole window, so every required id must be in the inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomSetTokenActivity_ViewBinding(final CustomSetTokenActivity target, View source) {
    this.target = target;

    View view;
    // Fetched once as a plain View because it serves both the field and the click binding; a
    // missing id fails here during binding.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets onViewClicked switch on its id to tell back from submit.
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etVer = Utils.findRequiredViewAsType(source, R.id.et_ver, "field 'etVer'", EditText.class);
    // The submit button is bound the same way, and its listener goes through the same method.
    view = Utils.findRequiredView(source, R.id.btn_submbit_token, "field 'btnSubmbitToken' and method 'onViewClicked'");
    target.btnSubmbitToken = Utils.castView(view, R.id.btn_submbit_token, "field 'btnSubmbitToken'", Button.class);
    btnSubmbitTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomSetTokenActivity target = this.target;
    // A second call throws, since the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.etAccount = null;
    target.etVer = null;
    target.btnSubmbitToken = null;

    // Listeners are cleared on the stored views, because the activity fields were nulled just
    // above.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    btnSubmbitTokenView.setOnClickListener(null);
    btnSubmbitTokenView = null;
  }
}
