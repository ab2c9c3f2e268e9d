/*
 * Binds the views of InviteFriendJoinGroupActivity into its fields, from the title bar and search
 * box to the contact and search lists, their MySideBar indexes, the progress area and the refresh
 * layout. Three views also get click listeners that all send to the activity's onViewClicked: the
 * cancel text, the right-hand button and the create-new-chat row. Every lookup is required, so the
 * layout must contain all these ids before the constructor runs. unbind may be called only once
 * and clears every field and listener set here.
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

public class InviteFriendJoinGroupActivity_ViewBinding implements Unbinder {
  private InviteFriendJoinGroupActivity target;

  /**
   * These three fields keep the clickable views so unbind can detach their listeners after the
   * activity fields are nulled.
   */
  private View tvAlltextCancleView;

  private View btnAlltextRightView;

  private View rlCreateNewChatView;

  public InviteFriendJoinGroupActivity_ViewBinding(InviteFriendJoinGroupActivity target) {
    // Without an explicit source, lookups start from the window's decor view, which covers the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public InviteFriendJoinGroupActivity_ViewBinding(InviteFriendJoinGroupActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw with this field and method description, and
    // castView rejects a view that is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_alltext_cancle, "field 'tvAlltextCancle' and method 'onViewClicked'");
    target.tvAlltextCancle = Utils.castView(view, R.id.tv_alltext_cancle, "field 'tvAlltextCancle'", TextView.class);
    tvAlltextCancleView = view;
    // The debouncing listener drops a second click that arrives before the first is handled, which
    // guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAlltextCenter = Utils.findRequiredViewAsType(source, R.id.tv_alltext_center, "field 'tvAlltextCenter'", TextView.class);
    target.tvAlltextRight = Utils.findRequiredViewAsType(source, R.id.tv_alltext_right, "field 'tvAlltextRight'", TextView.class);
    // The right-hand button shares onViewClicked with the other two click targets; the activity
    // tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.btn_alltext_right, "field 'btnAlltextRight' and method 'onViewClicked'");
    target.btnAlltextRight = Utils.castView(view, R.id.btn_alltext_right, "field 'btnAlltextRight'", Button.class);
    btnAlltextRightView = view;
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
    // The create-new-chat row is a RelativeLayout but is wired like the buttons, so a tap anywhere
    // on it reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_create_new_chat, "field 'rlCreateNewChat' and method 'onViewClicked'");
    target.rlCreateNewChat = Utils.castView(view, R.id.rl_create_new_chat, "field 'rlCreateNewChat'", RelativeLayout.class);
    rlCreateNewChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are bound only as fields with their declared types; a wrong type in the
    // layout fails at bind time, not later in use.
    target.choiceContactRv = Utils.findRequiredViewAsType(source, R.id.choice_contact_rv, "field 'choiceContactRv'", RecyclerView.class);
    // The contact list and the search list each get their own MySideBar, bound from separate ids.
    target.friendsSb = Utils.findRequiredViewAsType(source, R.id.friends_Sb, "field 'friendsSb'", MySideBar.class);
    target.tvNoRecentTip = Utils.findRequiredViewAsType(source, R.id.tv_no_recent_tip, "field 'tvNoRecentTip'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.rlFriendList = Utils.findRequiredViewAsType(source, R.id.rl_friend_list, "field 'rlFriendList'", RelativeLayout.class);
    target.choiceSearchRv = Utils.findRequiredViewAsType(source, R.id.choice_search_rv, "field 'choiceSearchRv'", RecyclerView.class);
    target.friendsSearchSb = Utils.findRequiredViewAsType(source, R.id.friends_search_Sb, "field 'friendsSearchSb'", MySideBar.class);
    target.rlSearchContact = Utils.findRequiredViewAsType(source, R.id.rl_search_contact, "field 'rlSearchContact'", RelativeLayout.class);
    target.iconRv = Utils.findRequiredViewAsType(source, R.id.icon_rv, "field 'iconRv'", RecyclerView.class);
    // SwipeRefreshLayout is bound here, but any refresh listener is attached by the activity, not
    // by this binding.
    target.friendRefresh = Utils.findRequiredViewAsType(source, R.id.friend_refresh, "field 'friendRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    InviteFriendJoinGroupActivity target = this.target;
    // A second call fails here, because the first call already cleared the target.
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
    target.iconRv = null;
    target.friendRefresh = null;

    // Listeners are cleared after the fields so the retained views stop calling into the activity.
    tvAlltextCancleView.setOnClickListener(null);
    tvAlltextCancleView = null;
    btnAlltextRightView.setOnClickListener(null);
    btnAlltextRightView = null;
    rlCreateNewChatView.setOnClickListener(null);
    rlCreateNewChatView = null;
  }
}
