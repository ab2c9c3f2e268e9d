/*
 * Binds the activity's view fields to layout views by resource ID and sends the clicks of six
 * views to its onViewClicked. Binding happens in the constructor and unbind undoes it. Views with
 * click handlers are kept in fields so that their listeners can be removed later.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * Holds the target activity until unbind. A null target marks the bindings as cleared.
 */
public class AddFriendTipActivity_ViewBinding implements Unbinder {
  private AddFriendTipActivity target;

  /**
   * Keeps the clickable views so that unbind can detach their listeners.
   */
  private View ivNormalBackView;

  private View llSearchView;

  private View rlInviteFriendView;

  private View rlCreateGroupView;

  private View rlScannerView;

  private View rlMobileConactView;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set. The
   * required-view lookups throw when an ID is absent.
   */
  public AddFriendTipActivity_ViewBinding(AddFriendTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddFriendTipActivity_ViewBinding(final AddFriendTipActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // ButterKnife's debouncing listener collapses rapid repeat taps, so a double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only found and cast to their field type, and no reference
    // is kept for unbind.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAddfriendMeName = Utils.findRequiredViewAsType(source, R.id.tv_addfriend_me_name, "field 'tvAddfriendMeName'", TextView.class);
    target.tvAddfriendMeNickname = Utils.findRequiredViewAsType(source, R.id.tv_addfriend_me_nickname, "field 'tvAddfriendMeNickname'", TextView.class);
    target.ivAddfriendQr = Utils.findRequiredViewAsType(source, R.id.iv_addfriend_qr, "field 'ivAddfriendQr'", ImageView.class);
    target.cvAddfriendQr = Utils.findRequiredViewAsType(source, R.id.cv_addfriend_qr, "field 'cvAddfriendQr'", RelativeLayout.class);
    target.llAddfriendId = Utils.findRequiredViewAsType(source, R.id.ll_addfriend_id, "field 'llAddfriendId'", LinearLayout.class);
    target.ivAddfriendFirst = Utils.findRequiredViewAsType(source, R.id.iv_addfriend_first, "field 'ivAddfriendFirst'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_invite_friend, "field 'rlInviteFriend' and method 'onViewClicked'");
    target.rlInviteFriend = Utils.castView(view, R.id.rl_invite_friend, "field 'rlInviteFriend'", RelativeLayout.class);
    rlInviteFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAddfriendSecond = Utils.findRequiredViewAsType(source, R.id.iv_addfriend_second, "field 'ivAddfriendSecond'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_create_group, "field 'rlCreateGroup' and method 'onViewClicked'");
    target.rlCreateGroup = Utils.castView(view, R.id.rl_create_group, "field 'rlCreateGroup'", RelativeLayout.class);
    rlCreateGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAddfriendThird = Utils.findRequiredViewAsType(source, R.id.iv_addfriend_third, "field 'ivAddfriendThird'", ImageView.class);
    target.tvScannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_scanner_title, "field 'tvScannerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_scanner, "field 'rlScanner' and method 'onViewClicked'");
    target.rlScanner = Utils.castView(view, R.id.rl_scanner, "field 'rlScanner'", RelativeLayout.class);
    rlScannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAddfriendFourth = Utils.findRequiredViewAsType(source, R.id.iv_addfriend_fourth, "field 'ivAddfriendFourth'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_mobile_conact, "field 'rlMobileConact' and method 'onViewClicked'");
    target.rlMobileConact = Utils.castView(view, R.id.rl_mobile_conact, "field 'rlMobileConact'", RelativeLayout.class);
    rlMobileConactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws, because the first call nulls the target. Every field is set back to null
   * and each stored view loses its click listener, so nothing holds the activity afterwards.
   */
  @Override
  public void unbind() {
    AddFriendTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.llSearch = null;
    target.tvAddfriendMeName = null;
    target.tvAddfriendMeNickname = null;
    target.ivAddfriendQr = null;
    target.cvAddfriendQr = null;
    target.llAddfriendId = null;
    target.ivAddfriendFirst = null;
    target.rlInviteFriend = null;
    target.ivAddfriendSecond = null;
    target.rlCreateGroup = null;
    target.ivAddfriendThird = null;
    target.tvScannerTitle = null;
    target.rlScanner = null;
    target.ivAddfriendFourth = null;
    target.rlMobileConact = null;

    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
    rlInviteFriendView.setOnClickListener(null);
    rlInviteFriendView = null;
    rlCreateGroupView.setOnClickListener(null);
    rlCreateGroupView = null;
    rlScannerView.setOnClickListener(null);
    rlScannerView = null;
    rlMobileConactView.setOnClickListener(null);
    rlMobileConactView = null;
  }
}
