/*
 * Binds BlackListActivity's annotated fields to views in its layout and routes taps on the back
 * icon to the activity's no-argument onViewClicked, which finishes the screen. Each lookup throws
 * if the id is absent or the view has the wrong type, naming the field in the message. unbind
 * clears every field and the single listener, and may be called only once.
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

public class BlackListActivity_ViewBinding implements Unbinder {
  private BlackListActivity target;

  /**
   * Only the back icon gets a click listener, so it is the only view kept here for unbind to
   * detach.
   */
  private View ivNormalBackView;

  /**
   * Searches the window's decor view, so views anywhere in the activity's content are found.
   */
  public BlackListActivity_ViewBinding(BlackListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BlackListActivity_ViewBinding(final BlackListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The listener is debounced, so rapid repeated taps on back are collapsed instead of each one
    // calling finish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.etChoiceSearch = Utils.findRequiredViewAsType(source, R.id.et_choice_search, "field 'etChoiceSearch'", EditText.class);
    target.ivChoicecontact = Utils.findRequiredViewAsType(source, R.id.iv_choicecontact, "field 'ivChoicecontact'", ImageView.class);
    target.llSelectorHeadicon = Utils.findRequiredViewAsType(source, R.id.ll_selector_headicon, "field 'llSelectorHeadicon'", LinearLayout.class);
    target.llCardSearch = Utils.findRequiredViewAsType(source, R.id.ll_card_search, "field 'llCardSearch'", LinearLayout.class);
    target.blacklistRv = Utils.findRequiredViewAsType(source, R.id.blacklist_rv, "field 'blacklistRv'", RecyclerView.class);
    // friendsSb is cast to MySideBar, so the layout must place that custom view at friends_Sb or
    // the type check throws.
    target.friendsSb = Utils.findRequiredViewAsType(source, R.id.friends_Sb, "field 'friendsSb'", MySideBar.class);
    target.llBlack = Utils.findRequiredViewAsType(source, R.id.ll_black, "field 'llBlack'", LinearLayout.class);
    target.tvNoGroupTip = Utils.findRequiredViewAsType(source, R.id.tv_no_group_tip, "field 'tvNoGroupTip'", TextView.class);
    target.rlNoBlack = Utils.findRequiredViewAsType(source, R.id.rl_no_black, "field 'rlNoBlack'", RelativeLayout.class);
    target.llprogress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llprogress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BlackListActivity target = this.target;
    // This guards against unbinding twice; the target reference is dropped before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.etChoiceSearch = null;
    target.ivChoicecontact = null;
    target.llSelectorHeadicon = null;
    target.llCardSearch = null;
    target.blacklistRv = null;
    target.friendsSb = null;
    target.llBlack = null;
    target.tvNoGroupTip = null;
    target.rlNoBlack = null;
    target.llprogress = null;

    // Removing the listener ends the view's reference back to the activity, which the anonymous
    // listener holds.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
