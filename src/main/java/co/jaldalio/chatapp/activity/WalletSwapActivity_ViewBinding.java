/*
 * Wires WalletSwapActivity to its layout: the constructor looks up each required view by id, casts
 * it to the type of the activity's field and stores it there. Seven of those views also get a
 * debouncing click listener that forwards to the activity's onViewClicked. The views that carry
 * listeners are kept in this object's own fields so that unbind can detach them later.
 * Construction must happen after the activity's content view is set, and unbind may run only once;
 * after it, every bound field on the activity is null.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class WalletSwapActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private WalletSwapActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the other six View fields below
   * follow the same pattern.
   */
  private View ivNormalBackView;

  private View llSwapSendView;

  private View tvSwapBalanceView;

  private View llSendTokenView;

  private View llSwapReceiveView;

  private View llReceiveTokenView;

  private View tvSumbitView;

  /**
   * Uses the window's decor view as the lookup root, so the layout must already be set on the
   * activity, or the required lookups throw.
   */
  public WalletSwapActivity_ViewBinding(WalletSwapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any view tree as the lookup root. Each required lookup throws IllegalStateException,
   * naming the description string, when the id is absent. A layout missing any of these ids
   * therefore fails here at bind time rather than later with a NullPointerException.
   */
  public WalletSwapActivity_ViewBinding(final WalletSwapActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are fetched as a plain View first and cast afterwards, because the same
    // reference must go both into the typed activity field and into this object's listener field.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked, which
    // receives the clicked view and must tell the seven sources apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivSendTokenIcon = Utils.findRequiredViewAsType(source, R.id.iv_send_token_icon, "field 'ivSendTokenIcon'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_swap_send, "field 'llSwapSend' and method 'onViewClicked'");
    target.llSwapSend = Utils.castView(view, R.id.ll_swap_send, "field 'llSwapSend'", LinearLayout.class);
    llSwapSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_swap_balance, "field 'tvSwapBalance' and method 'onViewClicked'");
    target.tvSwapBalance = Utils.castView(view, R.id.tv_swap_balance, "field 'tvSwapBalance'", TextView.class);
    tvSwapBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvReceiveBalance = Utils.findRequiredViewAsType(source, R.id.tv_receive_balance, "field 'tvReceiveBalance'", TextView.class);
    target.etSendAmount = Utils.findRequiredViewAsType(source, R.id.et_send_amount, "field 'etSendAmount'", EditText.class);
    target.tvSendTokenSymbol = Utils.findRequiredViewAsType(source, R.id.tv_send_token_symbol, "field 'tvSendTokenSymbol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_send_token, "field 'llSendToken' and method 'onViewClicked'");
    target.llSendToken = Utils.castView(view, R.id.ll_send_token, "field 'llSendToken'", LinearLayout.class);
    llSendTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivReceiveTokenIcon = Utils.findRequiredViewAsType(source, R.id.iv_receive_token_icon, "field 'ivReceiveTokenIcon'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_swap_receive, "field 'llSwapReceive' and method 'onViewClicked'");
    target.llSwapReceive = Utils.castView(view, R.id.ll_swap_receive, "field 'llSwapReceive'", LinearLayout.class);
    llSwapReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // etReceiveAmount is bound as a TextView, so the activity field's declared type must accept a
    // TextView for this assignment to compile.
    target.etReceiveAmount = Utils.findRequiredViewAsType(source, R.id.et_receive_amount, "field 'etReceiveAmount'", TextView.class);
    target.tvReceiveTokenSymbol = Utils.findRequiredViewAsType(source, R.id.tv_receive_token_symbol, "field 'tvReceiveTokenSymbol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_receive_token, "field 'llReceiveToken' and method 'onViewClicked'");
    target.llReceiveToken = Utils.castView(view, R.id.ll_receive_token, "field 'llReceiveToken'", LinearLayout.class);
    llReceiveTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvExchangePriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_exchange_price_title, "field 'tvExchangePriceTitle'", TextView.class);
    target.tvExchangePrice = Utils.findRequiredViewAsType(source, R.id.tv_exchange_price, "field 'tvExchangePrice'", TextView.class);
    target.tvFeeTitle = Utils.findRequiredViewAsType(source, R.id.tv_fee_title, "field 'tvFeeTitle'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sumbit, "field 'tvSumbit' and method 'onViewClicked'");
    target.tvSumbit = Utils.castView(view, R.id.tv_sumbit, "field 'tvSumbit'", TextView.class);
    tvSumbitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The lookup goes by the id progressbar, not by the field name progressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the shared field be cleared first, while the activity's view references
    // are still reachable for release.
    WalletSwapActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references lets the view hierarchy be collected even if the activity
    // object lives on.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.ivSendTokenIcon = null;
    target.llSwapSend = null;
    target.tvSwapBalance = null;
    target.tvReceiveBalance = null;
    target.etSendAmount = null;
    target.tvSendTokenSymbol = null;
    target.llSendToken = null;
    target.ivReceiveTokenIcon = null;
    target.llSwapReceive = null;
    target.etReceiveAmount = null;
    target.tvReceiveTokenSymbol = null;
    target.llReceiveToken = null;
    target.tvExchangePriceTitle = null;
    target.tvExchangePrice = null;
    target.tvFeeTitle = null;
    target.tvFee = null;
    target.tvSumbit = null;
    target.progressBar = null;

    // Each anonymous listener captures target, so removing it breaks the reference from the view
    // back to the activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    llSwapSendView.setOnClickListener(null);
    llSwapSendView = null;
    tvSwapBalanceView.setOnClickListener(null);
    tvSwapBalanceView = null;
    llSendTokenView.setOnClickListener(null);
    llSendTokenView = null;
    llSwapReceiveView.setOnClickListener(null);
    llSwapReceiveView = null;
    llReceiveTokenView.setOnClickListener(null);
    llReceiveTokenView = null;
    tvSumbitView.setOnClickListener(null);
    tvSumbitView = null;
  }
}
