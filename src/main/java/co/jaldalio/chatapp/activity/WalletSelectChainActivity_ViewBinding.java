/*
 * Connects WalletSelectChainActivity's view fields and click handler to its layout, and
 * disconnects them again. The one-argument constructor searches the activity's decor view. The
 * two-argument one looks up each required id, casts it and assigns the matching activity field.
 * The back button, the token header row and the Next button also get a debouncing listener that
 * forwards to onViewClicked. Those three views are remembered so unbind can detach their
 * listeners. unbind may be called only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class WalletSelectChainActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind nulls it and treats null as already cleared.
   */
  private WalletSelectChainActivity target;

  private View normalBackView;

  /**
   * These three views are kept only so unbind can remove their listeners.
   */
  private View walletTokenView;

  private View nextView;

  public WalletSelectChainActivity_ViewBinding(WalletSelectChainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WalletSelectChainActivity_ViewBinding(final WalletSelectChainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. Its message uses the given field and method
    // description.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    normalBackView = view;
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
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // castView throws if the view at this id is not a CircleImageView.
    target.ivTokenIcon = Utils.findRequiredViewAsType(source, R.id.iv_token_icon, "field 'ivTokenIcon'", CircleImageView.class);
    target.tvWalletTokenSymbol = Utils.findRequiredViewAsType(source, R.id.tv_wallet_token_symbol, "field 'tvWalletTokenSymbol'", TextView.class);
    target.tvTokenBalance = Utils.findRequiredViewAsType(source, R.id.tv_token_balance, "field 'tvTokenBalance'", TextView.class);
    target.ivWalletCheck = Utils.findRequiredViewAsType(source, R.id.iv_wallet_check, "field 'ivWalletCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_wallet_token, "field 'rlWalletToken' and method 'onViewClicked'");
    target.rlWalletToken = Utils.castView(view, R.id.rl_wallet_token, "field 'rlWalletToken'", RelativeLayout.class);
    walletTokenView = view;
    // The debounced listener forwards to onViewClicked, where a tap on this row closes the screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The RecyclerView gets no listener here. Row clicks are handled by the adapter set up in
    // initView.
    target.rvTokenChain = Utils.findRequiredViewAsType(source, R.id.rv_token_chain, "field 'rvTokenChain'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletSelectChainActivity target = this.target;
    // Calling unbind twice throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds on to its views.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvTitle = null;
    target.ivTokenIcon = null;
    target.tvWalletTokenSymbol = null;
    target.tvTokenBalance = null;
    target.ivWalletCheck = null;
    target.rlWalletToken = null;
    target.rvTokenChain = null;
    target.tvNext = null;

    // Detaching the listeners drops their references back to the activity.
    normalBackView.setOnClickListener(null);
    normalBackView = null;
    walletTokenView.setOnClickListener(null);
    walletTokenView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
