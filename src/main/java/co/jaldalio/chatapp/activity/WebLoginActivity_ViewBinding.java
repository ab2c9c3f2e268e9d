/*
 * Connects nine WebLoginActivity view fields to the views with matching ids. Clicks on the back,
 * exit, cancel and web-login views all go to the activity's single onClick, which dispatches on
 * view id. Those four views are also held here, so unbind can remove their listeners after
 * clearing the activity's fields. This object must be built after the content view is set, and
 * unbind may be called only once.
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

public class WebLoginActivity_ViewBinding implements Unbinder {
  private WebLoginActivity target;

  private View ivBackView;

  private View tvExitLoginView;

  private View tvCancelLoginView;

  private View tvWebLoginView;

  /**
   * Looks up views in the window's decor view, so setContentView must already have run.
   */
  public WebLoginActivity_ViewBinding(WebLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebLoginActivity_ViewBinding(final WebLoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws IllegalStateException, with a message naming the field and method from
    // this description.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // All four listeners call the same onClick, so adding a clickable view also means adding its
    // id to that method's switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.ivComputer = Utils.findRequiredViewAsType(source, R.id.iv_computer, "field 'ivComputer'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_exit_login, "field 'tvExitLogin' and method 'onClick'");
    target.tvExitLogin = Utils.castView(view, R.id.tv_exit_login, "field 'tvExitLogin'", TextView.class);
    tvExitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlExit = Utils.findRequiredViewAsType(source, R.id.rl_exit, "field 'rlExit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_login, "field 'tvCancelLogin' and method 'onClick'");
    target.tvCancelLogin = Utils.castView(view, R.id.tv_cancel_login, "field 'tvCancelLogin'", TextView.class);
    tvCancelLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_web_login, "field 'tvWebLogin' and method 'onClick'");
    target.tvWebLogin = Utils.castView(view, R.id.tv_web_login, "field 'tvWebLogin'", TextView.class);
    tvWebLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlLogin = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rlLogin'", RelativeLayout.class);
    target.tvComputer = Utils.findRequiredViewAsType(source, R.id.tv_computer, "field 'tvComputer'", TextView.class);
  }

  @Override
  public void unbind() {
    WebLoginActivity target = this.target;
    // Target is null after the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvNormal = null;
    target.ivComputer = null;
    target.tvExitLogin = null;
    target.rlExit = null;
    target.tvCancelLogin = null;
    target.tvWebLogin = null;
    target.rlLogin = null;
    target.tvComputer = null;

    // Clearing each listener drops the target reference it captured.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvExitLoginView.setOnClickListener(null);
    tvExitLoginView = null;
    tvCancelLoginView.setOnClickListener(null);
    tvCancelLoginView = null;
    tvWebLoginView.setOnClickListener(null);
    tvWebLoginView = null;
  }
}
