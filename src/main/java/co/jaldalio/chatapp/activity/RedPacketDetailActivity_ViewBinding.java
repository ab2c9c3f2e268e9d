/*
 * Wires RedPacketDetailActivity's annotated fields and its click handler to views found in a
 * source view, by default the activity's decor view. The constructor looks up each required view,
 * stores it in the target's fields, and routes clicks on the back and more buttons to
 * onViewClicked. unbind nulls those fields and detaches the listeners, and a second call throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class RedPacketDetailActivity_ViewBinding implements Unbinder {
  private RedPacketDetailActivity target;

  private View ivNormalBackView;

  private View ivNormalMoreView;

  public RedPacketDetailActivity_ViewBinding(RedPacketDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RedPacketDetailActivity_ViewBinding(final RedPacketDetailActivity target, View source) {
    this.target = target;

    View view;
    target.vRedHeader = Utils.findRequiredView(source, R.id.v_red_header, "field 'vRedHeader'");
    target.rlTop = Utils.findRequiredView(source, R.id.rl_top, "field 'rlTop'");
    // The same view fills both the field and the click binding, so it is kept in ivNormalBackView
    // to detach its listener later.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // ButterKnife's debouncing listener drops a click that comes too soon after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_normal_more, "field 'ivNormalMore' and method 'onViewClicked'");
    target.ivNormalMore = Utils.castView(view, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    ivNormalMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.redpacketReceiveRv = Utils.findRequiredViewAsType(source, R.id.redpacket_receive_rv, "field 'redpacketReceiveRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RedPacketDetailActivity target = this.target;
    // A cleared target marks a finished unbind, so repeating it fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRedHeader = null;
    target.rlTop = null;
    target.ivNormalBack = null;
    target.ivNormalMore = null;
    target.redpacketReceiveRv = null;

    // Listeners are removed so the views no longer keep a reference to the activity through the
    // anonymous classes.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivNormalMoreView.setOnClickListener(null);
    ivNormalMoreView = null;
  }
}
