/*
 * Fills TransferDetailActivity's annotated view fields from a source view and sends clicks on the
 * wallet text and the back icon to onViewClicked. The constructor does every lookup at once, and
 * unbind undoes all of it and may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class TransferDetailActivity_ViewBinding implements Unbinder {
  private TransferDetailActivity target;

  private View ivNormalBackView;

  private View tvWalletView;

  /**
   * Uses the window's decor view as the source, so the activity's layout must already be set.
   */
  public TransferDetailActivity_ViewBinding(TransferDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransferDetailActivity_ViewBinding(final TransferDetailActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent from the layout, so every bound id must
    // exist.
    target.rlTop = Utils.findRequiredView(source, R.id.rl_top, "field 'rlTop'");
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_transfer_status, "field 'tvStatus'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_transfer_amount, "field 'tvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_transfer_wallet, "field 'tvWallet' and method 'onViewClicked'");
    target.tvWallet = Utils.castView(view, R.id.tv_transfer_wallet, "field 'tvWallet'", TextView.class);
    // The raw view is kept so unbind can remove its listener after the field on the target is
    // nulled.
    tvWalletView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // cannot run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llRows = Utils.findRequiredViewAsType(source, R.id.ll_transfer_rows, "field 'llRows'", LinearLayout.class);
    // The back icon has no field on the target, only a click handler.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "method 'onViewClicked'");
    ivNormalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TransferDetailActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTop = null;
    target.tvStatus = null;
    target.tvAmount = null;
    target.tvWallet = null;
    target.llRows = null;

    // Listeners are removed through the kept views, because the target's fields were nulled above.
    tvWalletView.setOnClickListener(null);
    tvWalletView = null;
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
