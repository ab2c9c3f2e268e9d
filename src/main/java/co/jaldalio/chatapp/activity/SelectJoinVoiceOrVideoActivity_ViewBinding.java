/*
 * Connects a SelectJoinVoiceOrVideoActivity's view fields to the inflated layout through the
 * ButterKnife Unbinder contract, and sends clicks on three of those views to its onViewClicked
 * method. The constructor finds each view by id under a root view and casts it to the field's
 * type. It keeps its own references to the three clickable views so that unbind can remove their
 * listeners later. unbind may run only once after construction: it clears every bound field on the
 * activity, detaches the listeners and drops the activity reference, and a second call throws.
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MySideBar;

import com.zhy.view.flowlayout.TagFlowLayout;

public class SelectJoinVoiceOrVideoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private SelectJoinVoiceOrVideoActivity target;

  /**
   * Raw view kept apart from the activity's typed field, because unbind nulls that field first and
   * still needs this view to remove its click listener.
   */
  private View tvAlltextCancleView;

  private View btnAlltextRightView;

  private View rlSelectAllView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set or the required lookups below fail.
   */
  public SelectJoinVoiceOrVideoActivity_ViewBinding(SelectJoinVoiceOrVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectJoinVoiceOrVideoActivity_ViewBinding(SelectJoinVoiceOrVideoActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string is only used in the error raised when the id is missing under source
    // or the view has the wrong type, so a layout change that drops this id fails here at bind
    // time rather than later.
    view = Utils.findRequiredView(source, R.id.tv_alltext_cancle, "field 'tvAlltextCancle' and method 'onViewClicked'");
    target.tvAlltextCancle = Utils.castView(view, R.id.tv_alltext_cancle, "field 'tvAlltextCancle'", TextView.class);
    tvAlltextCancleView = view;
    // Rapid repeat clicks are suppressed by the debouncing listener. The clicked view is passed
    // through so the single onViewClicked handler can tell the three targets apart by id.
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
    btnAlltextRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iconRv = Utils.findRequiredViewAsType(source, R.id.icon_rv, "field 'iconRv'", RecyclerView.class);
    target.llSelectorHeadicon = Utils.findRequiredViewAsType(source, R.id.ll_selector_headicon, "field 'llSelectorHeadicon'", LinearLayout.class);
    target.ivChoicecontact = Utils.findRequiredViewAsType(source, R.id.iv_choicecontact, "field 'ivChoicecontact'", ImageView.class);
    target.etChoiceSearch = Utils.findRequiredViewAsType(source, R.id.et_choice_search, "field 'etChoiceSearch'", EditText.class);
    target.llCardSearch = Utils.findRequiredViewAsType(source, R.id.ll_card_search, "field 'llCardSearch'", LinearLayout.class);
    // Kept as a plain View, so no type check is needed beyond the view existing.
    target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
    target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.iv_select_all, "field 'ivSelectAll'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_select_all, "field 'rlSelectAll' and method 'onViewClicked'");
    target.rlSelectAll = Utils.castView(view, R.id.rl_select_all, "field 'rlSelectAll'", RelativeLayout.class);
    rlSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.choiceContactRv = Utils.findRequiredViewAsType(source, R.id.choice_contact_rv, "field 'choiceContactRv'", RecyclerView.class);
    // The side bar is an app view class, and findRequiredViewAsType checks that the view found
    // really is one.
    target.friendsSb = Utils.findRequiredViewAsType(source, R.id.friends_Sb, "field 'friendsSb'", MySideBar.class);
    target.rlFriendList = Utils.findRequiredViewAsType(source, R.id.rl_friend_list, "field 'rlFriendList'", RelativeLayout.class);
    target.choiceSearchRv = Utils.findRequiredViewAsType(source, R.id.choice_search_rv, "field 'choiceSearchRv'", RecyclerView.class);
    target.friendsSearchSb = Utils.findRequiredViewAsType(source, R.id.friends_search_Sb, "field 'friendsSearchSb'", MySideBar.class);
    target.rlSearchContact = Utils.findRequiredViewAsType(source, R.id.rl_search_contact, "field 'rlSearchContact'", RelativeLayout.class);
    target.flowlayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowlayout'", TagFlowLayout.class);
    target.llTagContact = Utils.findRequiredViewAsType(source, R.id.ll_tag_contact, "field 'llTagContact'", LinearLayout.class);
    target.tvNoRecentTip = Utils.findRequiredViewAsType(source, R.id.tv_no_recent_tip, "field 'tvNoRecentTip'", TextView.class);
    target.rlNoContact = Utils.findRequiredViewAsType(source, R.id.rl_no_contact, "field 'rlNoContact'", RelativeLayout.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the activity's fields can still be cleared
    // below.
    SelectJoinVoiceOrVideoActivity target = this.target;
    // Guards against a second unbind, because this.target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlltextCancle = null;
    target.tvAlltextCenter = null;
    target.tvAlltextRight = null;
    target.btnAlltextRight = null;
    target.iconRv = null;
    target.llSelectorHeadicon = null;
    target.ivChoicecontact = null;
    target.etChoiceSearch = null;
    target.llCardSearch = null;
    target.viewDiver = null;
    target.ivSelectAll = null;
    target.rlSelectAll = null;
    target.choiceContactRv = null;
    target.friendsSb = null;
    target.rlFriendList = null;
    target.choiceSearchRv = null;
    target.friendsSearchSb = null;
    target.rlSearchContact = null;
    target.flowlayout = null;
    target.llTagContact = null;
    target.tvNoRecentTip = null;
    target.rlNoContact = null;
    target.llProgress = null;

    // Listeners are removed through the kept raw views, since the matching activity fields were
    // nulled above.
    tvAlltextCancleView.setOnClickListener(null);
    tvAlltextCancleView = null;
    btnAlltextRightView.setOnClickListener(null);
    btnAlltextRightView = null;
    rlSelectAllView.setOnClickListener(null);
    rlSelectAllView = null;
  }
}
