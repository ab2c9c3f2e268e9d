/*
 * Ties WalletSendActivity's view fields to the views in its layout, and sends clicks on the back
 * arrow, the token row and the Next button to the activity's single onViewClicked handler. The
 * constructor resolves every view by id and keeps the three clickable views in its own fields.
 * unbind nulls each activity field and then detaches those three listeners. unbind may run only
 * once, because the cleared target makes a second call throw.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class WalletSendActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  private WalletSendActivity target;

  /**
   * These three fields exist only so unbind can remove the listener set on each clickable view.
   */
  private View ivNormalBackView;

  private View rlWalletTokenView;

  private View tvNextView;

  @UiThread
  public WalletSendActivity_ViewBinding(WalletSendActivity target) {
    // The lookup root defaults to the window's decor view, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletSendActivity_ViewBinding(WalletSendActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is fetched as a plain View first and then cast, because the same object
    // gets both a typed field and a listener.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // Rapid repeat taps are filtered out. onViewClicked receives the tapped view and has to tell
    // the three sources apart by id.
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
    // findRequiredViewAsType also checks the class, so it fails if the view at iv_token_icon is
    // not a CircleImageView.
    target.ivTokenIcon = Utils.findRequiredViewAsType(source, R.id.iv_token_icon, "field 'ivTokenIcon'", CircleImageView.class);
    target.tvWalletTokenSymbol = Utils.findRequiredViewAsType(source, R.id.tv_wallet_token_symbol, "field 'tvWalletTokenSymbol'", TextView.class);
    target.tvTokenBalance = Utils.findRequiredViewAsType(source, R.id.tv_token_balance, "field 'tvTokenBalance'", TextView.class);
    target.ivWalletCheck = Utils.findRequiredViewAsType(source, R.id.iv_wallet_check, "field 'ivWalletCheck'", ImageView.class);
    // The whole token row is clickable, not just its icon or text, and it shares the same handler
    // as back and Next.
    view = Utils.findRequiredView(source, R.id.rl_wallet_token, "field 'rlWalletToken' and method 'onViewClicked'");
    target.rlWalletToken = Utils.castView(view, R.id.rl_wallet_token, "field 'rlWalletToken'", RelativeLayout.class);
    rlWalletTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFriendIcon = Utils.findRequiredViewAsType(source, R.id.iv_friend_icon, "field 'ivFriendIcon'", CircleImageView.class);
    target.ivSendIcon = Utils.findRequiredViewAsType(source, R.id.iv_send_icon, "field 'ivSendIcon'", ImageView.class);
    target.tvSendToCaption = Utils.findRequiredViewAsType(source, R.id.tv_send_to_caption, "field 'tvSendToCaption'", TextView.class);
    // vSendToGap and flSendAvatar are bound without a type check, so their fields must be declared
    // as View.
    target.vSendToGap = Utils.findRequiredView(source, R.id.v_send_to_gap, "field 'vSendToGap'");
    target.flSendAvatar = Utils.findRequiredView(source, R.id.fl_send_avatar, "field 'flSendAvatar'");
    target.tvWalletSendTo = Utils.findRequiredViewAsType(source, R.id.tv_wallet_send_to, "field 'tvWalletSendTo'", TextView.class);
    target.tvSendAddress = Utils.findRequiredViewAsType(source, R.id.tv_send_address, "field 'tvSendAddress'", TextView.class);
    target.ivTransferNetwork = Utils.findRequiredViewAsType(source, R.id.iv_transfer_network, "field 'ivTransferNetwork'", ImageView.class);
    target.tvTransferNetwork = Utils.findRequiredViewAsType(source, R.id.tv_transfer_network, "field 'tvTransferNetwork'", TextView.class);
    // The amount field is one of the two editable inputs bound here; the other is etTokenTag.
    target.etSendAmount = Utils.findRequiredViewAsType(source, R.id.et_send_amount, "field 'etSendAmount'", EditText.class);
    target.tvSendToTokenSymbol = Utils.findRequiredViewAsType(source, R.id.tv_send_to_token_symbol, "field 'tvSendToTokenSymbol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToPrice = Utils.findRequiredViewAsType(source, R.id.tv_to_price, "field 'tvToPrice'", TextView.class);
    target.llSendFee = Utils.findRequiredViewAsType(source, R.id.ll_send_fee, "field 'llSendFee'", LinearLayout.class);
    target.tvSendFee = Utils.findRequiredViewAsType(source, R.id.tv_send_fee, "field 'tvSendFee'", TextView.class);
    target.tvFeeSymbol = Utils.findRequiredViewAsType(source, R.id.tv_fee_symbol, "field 'tvFeeSymbol'", TextView.class);
    target.tvAmountReceived = Utils.findRequiredViewAsType(source, R.id.tv_amount_received, "field 'tvAmountReceived'", TextView.class);
    target.tvSendSymbol = Utils.findRequiredViewAsType(source, R.id.tv_send_symbol, "field 'tvSendSymbol'", TextView.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
    // Field name and id differ here (ivWorldId and iv_world_id_verify); the description string
    // names the field and is used only in the failure message.
    target.ivWorldId = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldId'", ImageView.class);
    target.tvTokenTag = Utils.findRequiredViewAsType(source, R.id.tv_token_tag, "field 'tvTokenTag'", TextView.class);
    target.rlTag = Utils.findRequiredViewAsType(source, R.id.rl_tag, "field 'rlTag'", RelativeLayout.class);
    // Here too the field is ivCopyTag while the id is iv_tag_copy.
    target.ivCopyTag = Utils.findRequiredViewAsType(source, R.id.iv_tag_copy, "field 'ivCopyTag'", ImageView.class);
    target.etTokenTag = Utils.findRequiredViewAsType(source, R.id.et_token_tag, "field 'etTokenTag'", EditText.class);
    target.tvTokenTagTips = Utils.findRequiredViewAsType(source, R.id.tv_token_tag_tips, "field 'tvTokenTagTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared first, so a second unbind throws IllegalStateException
    // instead of running again.
    WalletSendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, leaving the activity holding no references into this view tree.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.ivTokenIcon = null;
    target.tvWalletTokenSymbol = null;
    target.tvTokenBalance = null;
    target.ivWalletCheck = null;
    target.rlWalletToken = null;
    target.ivFriendIcon = null;
    target.ivSendIcon = null;
    target.tvSendToCaption = null;
    target.vSendToGap = null;
    target.flSendAvatar = null;
    target.tvWalletSendTo = null;
    target.tvSendAddress = null;
    target.ivTransferNetwork = null;
    target.tvTransferNetwork = null;
    target.etSendAmount = null;
    target.tvSendToTokenSymbol = null;
    target.tvNext = null;
    target.tvToPrice = null;
    target.llSendFee = null;
    target.tvSendFee = null;
    target.tvFeeSymbol = null;
    target.tvAmountReceived = null;
    target.tvSendSymbol = null;
    target.ivFriendLevel = null;
    target.ivWorldId = null;
    target.tvTokenTag = null;
    target.rlTag = null;
    target.ivCopyTag = null;
    target.etTokenTag = null;
    target.tvTokenTagTips = null;

    // Listeners are detached after the fields are cleared, and then the binding's own view fields
    // are dropped as well.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    rlWalletTokenView.setOnClickListener(null);
    rlWalletTokenView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
