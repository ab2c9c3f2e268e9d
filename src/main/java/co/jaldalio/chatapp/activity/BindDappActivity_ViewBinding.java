/*
 * Wires BindDappActivity's annotated fields and click handler to views in its layout, and undoes
 * that wiring again. The two-argument constructor looks up each required view under the given root
 * and assigns it to the matching field of the target. For the back view and the bind view it also
 * installs a debouncing click listener that forwards to onViewClicked. The unbind method clears
 * every field and both listeners, and it may run only once per binding.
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

public class BindDappActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the bindings as already cleared.
   */
  private BindDappActivity target;

  /**
   * The back and bind views are kept so unbind can detach the click listeners it installed.
   */
  private View ivNormalBackView;

  private View tvBindView;

  @UiThread
  public BindDappActivity_ViewBinding(BindDappActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindDappActivity_ViewBinding(final BindDappActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field and method if the id is missing from
    // the layout, rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener filters rapid repeat taps before calling onViewClicked with the
    // tapped view, which lets a single handler branch on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a click handler are looked up and cast to their declared type in one step.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.tvUsernameTitle = Utils.findRequiredViewAsType(source, R.id.tv_username_title, "field 'tvUsernameTitle'", TextView.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.tvWalletTitle = Utils.findRequiredViewAsType(source, R.id.tv_wallet_title, "field 'tvWalletTitle'", TextView.class);
    target.etWalletAddress = Utils.findRequiredViewAsType(source, R.id.et_wallet_address, "field 'etWalletAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_bind, "field 'tvBind' and method 'onViewClicked'");
    target.tvBind = Utils.castView(view, R.id.tv_bind, "field 'tvBind'", TextView.class);
    tvBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindDappActivity target = this.target;
    // A second call to unbind throws, because target has already been set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvUsernameTitle = null;
    target.etUsername = null;
    target.tvWalletTitle = null;
    target.etWalletAddress = null;
    target.tvBind = null;

    // Removing the listeners drops the anonymous classes that reference the activity through
    // target.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvBindView.setOnClickListener(null);
    tvBindView = null;
  }
}
