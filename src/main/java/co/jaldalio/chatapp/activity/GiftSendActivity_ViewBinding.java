/*
 * Binds the views of a red-packet sending form into a GiftSendActivity: the amount, count and
 * description inputs, token selection, balance and type labels, and the header bar. Six views,
 * among them the send button, the token selector and the emoji icon, are clickable, and all of
 * them call the same onViewClicked, so the activity tells them apart by view id. Construction must
 * come after the layout is inflated. unbind clears the activity fields before dropping the
 * listeners, and it works only once per binding.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * 发红包
 */
public class GiftSendActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind nulls it first, so a repeated call fails fast.
   */
  private GiftSendActivity target;

  private View ivNormalBackView;

  private View ivNormalMoreView;

  private View tvRedTypeView;

  private View rlSelectTokenView;

  private View ivRedpacketEmojView;

  /**
   * Kept separately from target.tvSendRedpacket so its click listener can still be detached in
   * unbind after the activity field is nulled.
   */
  private View tvSendRedpacketView;

  public GiftSendActivity_ViewBinding(GiftSendActivity target) {
    // Searches the whole decor view of the activity window, so setContentView must have run before
    // this constructor.
    this(target, target.getWindow().getDecorView());
  }

  public GiftSendActivity_ViewBinding(final GiftSendActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView then checks the view type; the
    // quoted text identifies the field in either error.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // Clicks pass through a debouncing listener, so a quick burst of taps reaches onViewClicked
    // only once instead of repeating the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_normal_more, "field 'ivNormalMore' and method 'onViewClicked'");
    target.ivNormalMore = Utils.castView(view, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    ivNormalMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_red_type, "field 'tvRedType' and method 'onViewClicked'");
    target.tvRedType = Utils.castView(view, R.id.tv_red_type, "field 'tvRedType'", TextView.class);
    tvRedTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The count and amount fields are plain EditText views. The activity reads their text itself;
    // nothing here parses or validates the input.
    target.etRedpacketNum = Utils.findRequiredViewAsType(source, R.id.et_redpacket_num, "field 'etRedpacketNum'", EditText.class);
    target.llGiftNum = Utils.findRequiredViewAsType(source, R.id.ll_gift_num, "field 'llGiftNum'", LinearLayout.class);
    target.tvGroupPersonNum = Utils.findRequiredViewAsType(source, R.id.tv_group_person_num, "field 'tvGroupPersonNum'", TextView.class);
    target.llGroupRed = Utils.findRequiredViewAsType(source, R.id.ll_group_red, "field 'llGroupRed'", LinearLayout.class);
    target.tvSelectToken = Utils.findRequiredViewAsType(source, R.id.tv_select_token, "field 'tvSelectToken'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_select_token, "field 'rlSelectToken' and method 'onViewClicked'");
    // The view behind rl_select_token is cast to LinearLayout. If the layout declares another type
    // at that id, castView throws during construction.
    target.rlSelectToken = Utils.castView(view, R.id.rl_select_token, "field 'rlSelectToken'", LinearLayout.class);
    rlSelectTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSelectTokenIcon = Utils.findRequiredViewAsType(source, R.id.iv_select_token_icon, "field 'ivSelectTokenIcon'", ImageView.class);
    target.rlRedpacketDes = Utils.findRequiredViewAsType(source, R.id.rl_redpacket_des, "field 'rlRedpacketDes'", RelativeLayout.class);
    target.tvAmountTitle = Utils.findRequiredViewAsType(source, R.id.tv_amount_title, "field 'tvAmountTitle'", TextView.class);
    target.etRedpacketAmount = Utils.findRequiredViewAsType(source, R.id.et_redpacket_amount, "field 'etRedpacketAmount'", EditText.class);
    target.etRedpacketDes = Utils.findRequiredViewAsType(source, R.id.et_redpacket_des, "field 'etRedpacketDes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_redpacket_emoj, "field 'ivRedpacketEmoj' and method 'onViewClicked'");
    target.ivRedpacketEmoj = Utils.castView(view, R.id.iv_redpacket_emoj, "field 'ivRedpacketEmoj'", ImageView.class);
    ivRedpacketEmojView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAllAmount = Utils.findRequiredViewAsType(source, R.id.tv_all_amount, "field 'tvAllAmount'", TextView.class);
    // The send button shares onViewClicked with the other five clickable views.
    view = Utils.findRequiredView(source, R.id.tv_send_redpacket, "field 'tvSendRedpacket' and method 'onViewClicked'");
    target.tvSendRedpacket = Utils.castView(view, R.id.tv_send_redpacket, "field 'tvSendRedpacket'", TextView.class);
    tvSendRedpacketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTokenBalance = Utils.findRequiredViewAsType(source, R.id.tv_token_balance, "field 'tvTokenBalance'", TextView.class);
    target.tvRedPacketTypeDes = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_type_des, "field 'tvRedPacketTypeDes'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftSendActivity target = this.target;
    // Throws rather than returning, so a double unbind surfaces as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer references the views; reading any of them
    // after unbind yields null.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvRedType = null;
    target.etRedpacketNum = null;
    target.llGiftNum = null;
    target.tvGroupPersonNum = null;
    target.llGroupRed = null;
    target.tvSelectToken = null;
    target.rlSelectToken = null;
    target.ivSelectTokenIcon = null;
    target.rlRedpacketDes = null;
    target.tvAmountTitle = null;
    target.etRedpacketAmount = null;
    target.etRedpacketDes = null;
    target.ivRedpacketEmoj = null;
    target.tvAllAmount = null;
    target.tvSendRedpacket = null;
    target.tvTokenBalance = null;
    target.tvRedPacketTypeDes = null;

    // Detaching each listener drops the reference to the activity that the view held through its
    // anonymous listener.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivNormalMoreView.setOnClickListener(null);
    ivNormalMoreView = null;
    tvRedTypeView.setOnClickListener(null);
    tvRedTypeView = null;
    rlSelectTokenView.setOnClickListener(null);
    rlSelectTokenView = null;
    ivRedpacketEmojView.setOnClickListener(null);
    ivRedpacketEmojView = null;
    tvSendRedpacketView.setOnClickListener(null);
    tvSendRedpacketView = null;
  }
}
