/*
 * Connects ChoiceContactActivity to the views of its layout. The constructor looks up each view by
 * resource id under a root view, casts it to the field's type and stores it in the activity. For
 * three views (the cancel text, the right-hand button and the create-new-chat row) it also
 * installs a click listener that passes the clicked view to the activity's onViewClicked. unbind
 * must run once, after binding, to drop those references and listeners; a second call throws.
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

import com.zhy.view.flowlayout.TagFlowLayout;

public class ChoiceContactActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private ChoiceContactActivity target;

  /**
   * The views that carry click listeners are kept here as well, so unbind can still detach the
   * listeners after the activity's fields are nulled.
   */
  private View tvAlltextCancleView;

  private View rlCreateNewChatView;

  private View btnAlltextRightView;

  /**
   * Binds against the window's decor view, so every id is searched in the activity's whole view
   * tree. The content view must already be set when this runs.
   */
  public ChoiceContactActivity_ViewBinding(ChoiceContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws an exception naming the field when an id is missing from source, and
   * castView throws when the view is of another class. A layout change that drops or retypes one
   * of these views therefore fails here, not later as a null field.
   */
  public ChoiceContactActivity_ViewBinding(final ChoiceContactActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message; it names both the field and the
    // click method tied to this id.
    view = Utils.findRequiredView(source, R.id.tv_alltext_cancle, "field 'tvAlltextCancle' and method 'onViewClicked'");
    target.tvAlltextCancle = Utils.castView(view, R.id.tv_alltext_cancle, "field 'tvAlltextCancle'", TextView.class);
    tvAlltextCancleView = view;
    // The debouncing listener ignores clicks that follow the first too quickly. The clicked view
    // is passed on so onViewClicked can tell the three sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in a single call.
    target.tvAlltextCenter = Utils.findRequiredViewAsType(source, R.id.tv_alltext_center, "field 'tvAlltextCenter'", TextView.class);
    target.tvAlltextRight = Utils.findRequiredViewAsType(source, R.id.tv_alltext_right, "field 'tvAlltextRight'", TextView.class);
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
    view = Utils.findRequiredView(source, R.id.rl_create_new_chat, "field 'rlCreateNewChat' and method 'onViewClicked'");
    target.rlCreateNewChat = Utils.castView(view, R.id.rl_create_new_chat, "field 'rlCreateNewChat'", RelativeLayout.class);
    rlCreateNewChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.choiceContactRv = Utils.findRequiredViewAsType(source, R.id.choice_contact_rv, "field 'choiceContactRv'", RecyclerView.class);
    target.friendsSb = Utils.findRequiredViewAsType(source, R.id.friends_Sb, "field 'friendsSb'", MySideBar.class);
    target.tvNoRecentTip = Utils.findRequiredViewAsType(source, R.id.tv_no_recent_tip, "field 'tvNoRecentTip'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.rlFriendList = Utils.findRequiredViewAsType(source, R.id.rl_friend_list, "field 'rlFriendList'", RelativeLayout.class);
    target.choiceSearchRv = Utils.findRequiredViewAsType(source, R.id.choice_search_rv, "field 'choiceSearchRv'", RecyclerView.class);
    target.friendsSearchSb = Utils.findRequiredViewAsType(source, R.id.friends_search_Sb, "field 'friendsSearchSb'", MySideBar.class);
    target.rlSearchContact = Utils.findRequiredViewAsType(source, R.id.rl_search_contact, "field 'rlSearchContact'", RelativeLayout.class);
    // viewDiver is bound as a plain View, so no class check is made for it.
    target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
    target.rlNoContact = Utils.findRequiredViewAsType(source, R.id.rl_no_contact, "field 'rlNoContact'", RelativeLayout.class);
    target.llTagContact = Utils.findRequiredViewAsType(source, R.id.ll_tag_contact, "field 'llTagContact'", LinearLayout.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowLayout'", TagFlowLayout.class);
    target.iconRv = Utils.findRequiredViewAsType(source, R.id.icon_rv, "field 'iconRv'", RecyclerView.class);
    target.friendRefresh = Utils.findRequiredViewAsType(source, R.id.friend_refresh, "field 'friendRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the rest of the method can
    // still reach the activity.
    ChoiceContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the views be collected with the activity and makes any later
    // use of them fail fast.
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
    target.llTagContact = null;
    target.flowLayout = null;
    target.iconRv = null;
    target.friendRefresh = null;

    // The listeners are removed because the anonymous classes hold a reference to the activity.
    tvAlltextCancleView.setOnClickListener(null);
    tvAlltextCancleView = null;
    btnAlltextRightView.setOnClickListener(null);
    btnAlltextRightView = null;
    rlCreateNewChatView.setOnClickListener(null);
    rlCreateNewChatView = null;
  }
}
