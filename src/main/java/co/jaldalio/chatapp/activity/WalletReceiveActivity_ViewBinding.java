/*
 * Connects WalletReceiveActivity's view fields and click handler to its layout, and disconnects
 * them again. The one-argument constructor searches the activity's decor view. The two-argument
 * one looks up each required id, casts it and stores it in the matching activity field. For the
 * back and the two copy views it also attaches a debouncing listener that forwards to
 * onViewClicked. Those three views are kept here so unbind can detach their listeners. unbind may
 * run only once.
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

public class WalletReceiveActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null and uses null as the marker that the bindings are
   * already cleared.
   */
  private WalletReceiveActivity target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View normalBackView;

  private View receiveCopyView;

  private View receiveTagCopyView;

  public WalletReceiveActivity_ViewBinding(WalletReceiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WalletReceiveActivity_ViewBinding(final WalletReceiveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout. The description string names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    normalBackView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in a single call.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivWalletQr = Utils.findRequiredViewAsType(source, R.id.iv_wallet_qr, "field 'ivWalletQr'", ImageView.class);
    target.tvReceiveTip = Utils.findRequiredViewAsType(source, R.id.tv_receive_tip, "field 'tvReceiveTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_receive_copy, "field 'ivReceiveCopy' and method 'onViewClicked'");
    target.ivReceiveCopy = Utils.castView(view, R.id.iv_receive_copy, "field 'ivReceiveCopy'", ImageView.class);
    receiveCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTokenAddress = Utils.findRequiredViewAsType(source, R.id.tv_token_address, "field 'tvTokenAddress'", TextView.class);
    target.rlTag = Utils.findRequiredViewAsType(source, R.id.rl_tag, "field 'rlTag'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_receive_tag_copy, "field 'ivReceiveTagCopy' and method 'onViewClicked'");
    target.ivReceiveTagCopy = Utils.castView(view, R.id.iv_receive_tag_copy, "field 'ivReceiveTagCopy'", ImageView.class);
    receiveTagCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTokenTag = Utils.findRequiredViewAsType(source, R.id.tv_token_tag, "field 'tvTokenTag'", TextView.class);
    target.tvTokenTagTitle = Utils.findRequiredViewAsType(source, R.id.tv_token_tag_title, "field 'tvTokenTagTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletReceiveActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds on to its views after unbinding.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvTitle = null;
    target.ivWalletQr = null;
    target.tvReceiveTip = null;
    target.ivReceiveCopy = null;
    target.tvTokenAddress = null;
    target.rlTag = null;
    target.ivReceiveTagCopy = null;
    target.tvTokenTag = null;
    target.tvTokenTagTitle = null;

    // Removing the listeners drops the anonymous classes, which keep a reference to the activity.
    normalBackView.setOnClickListener(null);
    normalBackView = null;
    receiveCopyView.setOnClickListener(null);
    receiveCopyView = null;
    receiveTagCopyView.setOnClickListener(null);
    receiveTagCopyView = null;
  }
}
