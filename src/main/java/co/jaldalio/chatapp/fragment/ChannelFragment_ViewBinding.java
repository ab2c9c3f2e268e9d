/*
 * Binds the fragment's view pager and refresh layout from a root view into the fragment's fields,
 * and nulls them again on unbind. unbind may run only once, because the first call nulls target
 * and a second call then throws IllegalStateException.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChannelFragment_ViewBinding implements Unbinder {
  private ChannelFragment target;

  public ChannelFragment_ViewBinding(ChannelFragment target, View source) {
    this.target = target;

    target.channelVp2 = Utils.findRequiredViewAsType(source, R.id.channel_vp2, "field 'channelVp2'", ViewPager2.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChannelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelVp2 = null;
    target.refreshLayout = null;
  }
}
