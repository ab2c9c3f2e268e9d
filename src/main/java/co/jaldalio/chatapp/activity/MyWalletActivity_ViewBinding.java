/*
 * Looks up the wallet screen's views under a given root view, stores them in the activity's
 * fields, and sends clicks on seven of them to the activity's single OnClick method through
 * debouncing listeners. Every lookup is required, so binding must happen after the activity's
 * layout is in place. The clickable views are also kept in this object's own fields. That lets
 * unbind detach their listeners after it has cleared the activity's fields. unbind may be called
 * only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that is how a second unbind call is detected.
   */
  private MyWalletActivity target;

  /**
   * Each view that receives a click listener is kept in a field like this one, so unbind can still
   * reach it to remove the listener.
   */
  private View ivNormalBackView;

  private View ivNormalMoreView;

  private View rlWalletSendView;

  private View rlWalletReceiveView;

  private View rlWalletExchangeView;

  private View ivWalletEyeView;

  private View rlMerchantTransactionView;

  /**
   * Searches the window's decor view, which covers the whole activity layout, so the activity's
   * content must already be set when this runs.
   */
  public MyWalletActivity_ViewBinding(MyWalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. findRequired calls throw if an id is missing, and castView throws
   * if the view is of another type. A layout that drops or retypes one of these ids therefore
   * fails here, not at a later use.
   */
  public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
    this.target = target;

    // Reused for each view that both fills a field and gets a click listener.
    View view;
    target.ivWalletTop = Utils.findRequiredViewAsType(source, R.id.iv_wallet_top, "field 'ivWalletTop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'OnClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // ButterKnife's debouncing listener ignores further taps on any debounced view until the main
    // thread's next loop pass, so a quick double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_normal_more, "field 'ivNormalMore' and method 'OnClick'");
    target.ivNormalMore = Utils.castView(view, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    ivNormalMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_wallet_send, "field 'rlWalletSend' and method 'OnClick'");
    // Checked as a LinearLayout; castView throws if the layout holds any other view type under
    // this id.
    target.rlWalletSend = Utils.castView(view, R.id.rl_wallet_send, "field 'rlWalletSend'", LinearLayout.class);
    rlWalletSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wallet_receive, "field 'rlWalletReceive' and method 'OnClick'");
    target.rlWalletReceive = Utils.castView(view, R.id.rl_wallet_receive, "field 'rlWalletReceive'", LinearLayout.class);
    rlWalletReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wallet_exchange, "field 'rlWalletExchange' and method 'OnClick'");
    target.rlWalletExchange = Utils.castView(view, R.id.rl_wallet_exchange, "field 'rlWalletExchange'", LinearLayout.class);
    rlWalletExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rvWallet = Utils.findRequiredViewAsType(source, R.id.rv_wallet, "field 'rvWallet'", RecyclerView.class);
    target.tvWalletAllBalance = Utils.findRequiredViewAsType(source, R.id.tv_wallet_all_balance, "field 'tvWalletAllBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_wallet_eye, "field 'ivWalletEye' and method 'OnClick'");
    target.ivWalletEye = Utils.castView(view, R.id.iv_wallet_eye, "field 'ivWalletEye'", ImageView.class);
    ivWalletEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.walletRefresh = Utils.findRequiredViewAsType(source, R.id.wallet_refresh, "field 'walletRefresh'", SwipeRefreshLayout.class);
    // This view has no field on the target. It is reachable only through rlMerchantTransactionView, for its
    // click.
    view = Utils.findRequiredView(source, R.id.rl_merchant_transaction, "method 'OnClick'");
    rlMerchantTransactionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local and clears the field before anything else, so a repeated call
    // finds null and throws.
    MyWalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWalletTop = null;
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.rlWalletSend = null;
    target.rlWalletReceive = null;
    target.rlWalletExchange = null;
    target.rvWallet = null;
    target.tvWalletAllBalance = null;
    target.ivWalletEye = null;
    target.walletRefresh = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivNormalMoreView.setOnClickListener(null);
    ivNormalMoreView = null;
    rlWalletSendView.setOnClickListener(null);
    rlWalletSendView = null;
    rlWalletReceiveView.setOnClickListener(null);
    rlWalletReceiveView = null;
    rlWalletExchangeView.setOnClickListener(null);
    rlWalletExchangeView = null;
    ivWalletEyeView.setOnClickListener(null);
    ivWalletEyeView = null;
    rlMerchantTransactionView.setOnClickListener(null);
    rlMerchantTransactionView = null;
  }
}
