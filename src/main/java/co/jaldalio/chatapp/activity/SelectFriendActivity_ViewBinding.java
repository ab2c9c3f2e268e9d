/*
 * Binds each annotated view field of SelectFriendActivity by id from a source view. iv_normal_back
 * and iv_delete_text get debouncing click listeners that call onViewClicked. unbind nulls those
 * fields, detaches the two listeners, and can be called once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MySideBar;

public class SelectFriendActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and null marks the bindings as already cleared.
   */
  private SelectFriendActivity target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View ivNormalBackView;

  private View ivDeleteTextView;

  /**
   * Uses the window's decor view as the source, so the activity's content view has to be set
   * before this runs, or the required lookups fail.
   */
  public SelectFriendActivity_ViewBinding(SelectFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectFriendActivity_ViewBinding(final SelectFriendActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener keeps a rapid double tap from reaching onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // findRequiredViewAsType throws if the view is missing or is not an instance of the given
    // class.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_text, "field 'ivDeleteText' and method 'onViewClicked'");
    target.ivDeleteText = Utils.castView(view, R.id.iv_delete_text, "field 'ivDeleteText'", ImageView.class);
    ivDeleteTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    target.friendsRv = Utils.findRequiredViewAsType(source, R.id.friends_rv, "field 'friendsRv'", RecyclerView.class);
    target.friendsSb = Utils.findRequiredViewAsType(source, R.id.friends_Sb, "field 'friendsSb'", MySideBar.class);
    target.rlFriends = Utils.findRequiredViewAsType(source, R.id.rl_friends, "field 'rlFriends'", RelativeLayout.class);
    target.tvNoRecentTip = Utils.findRequiredViewAsType(source, R.id.tv_no_recent_tip, "field 'tvNoRecentTip'", TextView.class);
    target.rlNoFriends = Utils.findRequiredViewAsType(source, R.id.rl_no_friends, "field 'rlNoFriends'", RelativeLayout.class);
    target.friendRefresh = Utils.findRequiredViewAsType(source, R.id.friend_refresh, "field 'friendRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SelectFriendActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.ivSearch = null;
    target.ivDeleteText = null;
    target.edSearch = null;
    target.friendsRv = null;
    target.friendsSb = null;
    target.rlFriends = null;
    target.tvNoRecentTip = null;
    target.rlNoFriends = null;
    target.friendRefresh = null;

    // Detaching the listeners drops the references back to the activity held by the anonymous
    // listeners.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivDeleteTextView.setOnClickListener(null);
    ivDeleteTextView = null;
  }
}
