/*
 * Connects WalletSendAddressActivity's @BindView fields to views found under a root view. It also
 * sends taps on the back, paste, scan and Next views to onViewClicked. The constructor does all
 * the lookups and listener setup at once. unbind undoes it: it nulls the target's fields and
 * removes the four listeners, and it may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class WalletSendAddressActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so its being null marks a binding that has already been released.
   */
  private WalletSendAddressActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View ivNormalBackView;

  private View ivClipView;

  private View ivScanItView;

  private View tvNextView;

  public WalletSendAddressActivity_ViewBinding(WalletSendAddressActivity target) {
    // Binding to an activity searches its whole window, using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public WalletSendAddressActivity_ViewBinding(WalletSendAddressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // DebouncingOnClickListener drops taps that arrive too soon after the last one, which stops a
    // double tap on Next from opening two send screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in one call.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_clip, "field 'ivClip' and method 'onViewClicked'");
    target.ivClip = Utils.castView(view, R.id.iv_clip, "field 'ivClip'", TextView.class);
    ivClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_it, "field 'ivScanIt' and method 'onViewClicked'");
    target.ivScanIt = Utils.castView(view, R.id.iv_scan_it, "field 'ivScanIt'", ImageView.class);
    ivScanItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSendAddress = Utils.findRequiredViewAsType(source, R.id.et_send_address, "field 'etSendAddress'", EditText.class);
    target.rvTokenChain = Utils.findRequiredViewAsType(source, R.id.rv_token_chain, "field 'rvTokenChain'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletSendAddressActivity target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.ivClip = null;
    target.ivScanIt = null;
    target.etSendAddress = null;
    target.rvTokenChain = null;
    target.tvNext = null;

    // Clearing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivClipView.setOnClickListener(null);
    ivClipView = null;
    ivScanItView.setOnClickListener(null);
    ivScanItView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
