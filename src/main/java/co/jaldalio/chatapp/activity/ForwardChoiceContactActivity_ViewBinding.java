/*
 * Binds the layout views of a ForwardChoiceContactActivity to the activity's fields and routes
 * clicks on three of them to its onViewClicked method. The constructor resolves each required id
 * from a root view, type-checks the result and assigns it; the three clickable views are also
 * remembered here. unbind nulls the 21 activity fields, removes the three listeners, and throws if
 * called a second time.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import co.jaldalio.chatapp.view.MySideBar;

/**
 * Implements Unbinder so the activity can release every reference made here through one handle.
 */
public class ForwardChoiceContactActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings have already been cleared.
   */
  private ForwardChoiceContactActivity target;

  /**
   * These three fields keep the views that got click listeners, so unbind can still reach them
   * after the activity's own fields are nulled.
   */
  private View tvAlltextCancleClickTarget;

  private View btnAlltextRightClickTarget;

  private View rlCreateNewChatClickTarget;

  /**
   * Searches from the window's decor view, so the content view must already be set, or the first
   * required lookup throws.
   */
  public ForwardChoiceContactActivity_ViewBinding(ForwardChoiceContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in a fixed order, and any missing id or wrong type throws at once, leaving every
   * field after it unset.
   */
  public ForwardChoiceContactActivity_ViewBinding(final ForwardChoiceContactActivity target,
      View source) {
    this.target = target;

    View view;
    // Fetched as a plain View first, so one reference serves both as the cast field value and as
    // the stored click target.
    view = Utils.findRequiredView(source, R.id.tv_alltext_cancle, "field 'tvAlltextCancle' and method 'onViewClicked'");
    target.tvAlltextCancle = Utils.castView(view, R.id.tv_alltext_cancle, "field 'tvAlltextCancle'", TextView.class);
    tvAlltextCancleClickTarget = view;
    // All three listeners call the same onViewClicked with the clicked view. That view is how the
    // activity tells tvAlltextCancle, btnAlltextRight and rlCreateNewChat apart.
    // DebouncingOnClickListener first suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAlltextCenter = Utils.findRequiredViewAsType(source, R.id.tv_alltext_center, "field 'tvAlltextCenter'", TextView.class);
    target.tvAlltextRight = Utils.findRequiredViewAsType(source, R.id.tv_alltext_right, "field 'tvAlltextRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_alltext_right, "field 'btnAlltextRight' and method 'onViewClicked'");
    target.btnAlltextRight = Utils.castView(view, R.id.btn_alltext_right, "field 'btnAlltextRight'", Button.class);
    btnAlltextRightClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSelectorHeadicon = Utils.findRequiredViewAsType(source, R.id.ll_selector_headicon, "field 'llSelectorHeadicon'", LinearLayout.class);
    target.ivChoicecontact = Utils.findRequiredViewAsType(source, R.id.iv_choicecontact, "field 'ivChoicecontact'", ImageView.class);
    target.etChoiceSearch = Utils.findRequiredViewAsType(source, R.id.et_choice_search, "field 'etChoiceSearch'", EditText.class);
    target.llCardSearch = Utils.findRequiredViewAsType(source, R.id.ll_card_search, "field 'llCardSearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_create_new_chat, "field 'rlCreateNewChat' and method 'onViewClicked'");
    target.rlCreateNewChat = Utils.castView(view, R.id.rl_create_new_chat, "field 'rlCreateNewChat'", RelativeLayout.class);
    rlCreateNewChatClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.choiceContactRv = Utils.findRequiredViewAsType(source, R.id.choice_contact_rv, "field 'choiceContactRv'", RecyclerView.class);
    // friendsSb and friendsSearchSb must be the custom MySideBar class in the layout; any other
    // view class fails the cast and throws.
    target.friendsSb = Utils.findRequiredViewAsType(source, R.id.friends_Sb, "field 'friendsSb'", MySideBar.class);
    target.tvNoRecentTip = Utils.findRequiredViewAsType(source, R.id.tv_no_recent_tip, "field 'tvNoRecentTip'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.rlFriendList = Utils.findRequiredViewAsType(source, R.id.rl_friend_list, "field 'rlFriendList'", RelativeLayout.class);
    target.choiceSearchRv = Utils.findRequiredViewAsType(source, R.id.choice_search_rv, "field 'choiceSearchRv'", RecyclerView.class);
    target.friendsSearchSb = Utils.findRequiredViewAsType(source, R.id.friends_search_Sb, "field 'friendsSearchSb'", MySideBar.class);
    target.rlSearchContact = Utils.findRequiredViewAsType(source, R.id.rl_search_contact, "field 'rlSearchContact'", RelativeLayout.class);
    // viewDiver is taken as a plain View with no cast, so any view class is accepted for it.
    target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
    target.rlNoContact = Utils.findRequiredViewAsType(source, R.id.rl_no_contact, "field 'rlNoContact'", RelativeLayout.class);
    target.iconRv = Utils.findRequiredViewAsType(source, R.id.icon_rv, "field 'iconRv'", RecyclerView.class);
    target.friendRefresh = Utils.findRequiredViewAsType(source, R.id.friend_refresh, "field 'friendRefresh'", SwipeRefreshLayout.class);
  }

  /**
   * Drops the activity's references to its views and detaches the three listeners, each of which
   * holds the activity.
   */
  @Override
  public void unbind() {
    ForwardChoiceContactActivity target = this.target;
    // A second call throws here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlltextCancle = null;
    target.tvAlltextCenter = null;
    target.tvAlltextRight = null;
    target.btnAlltextRight = null;
    target.llSelectorHeadicon = null;
    target.ivChoicecontact = null;
    target.etChoiceSearch = null;
    target.llCardSearch = null;
    target.rlCreateNewChat = null;
    target.choiceContactRv = null;
    target.friendsSb = null;
    target.tvNoRecentTip = null;
    target.llProgress = null;
    target.rlFriendList = null;
    target.choiceSearchRv = null;
    target.friendsSearchSb = null;
    target.rlSearchContact = null;
    target.viewDiver = null;
    target.rlNoContact = null;
    target.iconRv = null;
    target.friendRefresh = null;

    // Each listener is removed before its stored view reference is nulled, because once nulled,
    // nothing here can reach that view.
    tvAlltextCancleClickTarget.setOnClickListener(null);
    tvAlltextCancleClickTarget = null;
    btnAlltextRightClickTarget.setOnClickListener(null);
    btnAlltextRightClickTarget = null;
    rlCreateNewChatClickTarget.setOnClickListener(null);
    rlCreateNewChatClickTarget = null;
  }
}
