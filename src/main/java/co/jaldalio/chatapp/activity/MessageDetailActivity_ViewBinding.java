/*
 * Looks up the activity's three views by id in its decor view, or in a given root, and assigns
 * them to its fields. unbind clears those fields again.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.PhotoViewPager;

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageDetailActivity_ViewBinding(MessageDetailActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", PhotoViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'rlRootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MessageDetailActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.ivBack = null;
    target.rlRootView = null;
  }
}
