/*
 * Binds the main screen's views into MainActivity fields and wires eight tappable views (the tab
 * bars, the edit-bar actions and the moment and square tabs) to one onViewClicked(View) handler.
 * The constructor looks up each id in the source hierarchy and casts the view to the field's
 * declared type. For each clickable view it also keeps a private reference. unbind() undoes all of
 * this exactly once per instance, so the activity must not read these fields after it.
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
import co.jaldalio.chatapp.view.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind() before anything else, and used there as the flag that the bindings were
   * already released.
   */
  private MainActivity target;

  /**
   * One of eight private view references, each paired with exactly one listener installed in the
   * constructor and removed again in unbind().
   */
  private View rlChatView;

  private View rlFriendView;

  private View rlPersonalView;

  private View tvSelectAllView;

  private View tvHaveReadView;

  private View tvDeleteView;

  private View rlMomentView;

  private View rlSquareView;

  /**
   * Searches the whole window from its decor view, so it must be called after the activity's
   * content view is set; otherwise the required lookups below fail.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id makes the library throw IllegalStateException quoting
   * the description string, and a view of the wrong class fails the cast the same way. target is
   * final because the anonymous listeners capture it.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Scratch slot reused for each clickable view between its lookup, its cast into the activity
    // field and its listener installation.
    View view;
    target.rootMain = Utils.findRequiredViewAsType(source, R.id.root_main, "field 'rootMain'", RelativeLayout.class);
    target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
    // The same view is stored both in the activity field and in rlChatView. The second copy is
    // what unbind() uses to detach the listener, even after the activity field is nulled.
    view = Utils.findRequiredView(source, R.id.rl_chat, "field 'rlChat' and method 'onViewClicked'");
    target.rlChat = Utils.castView(view, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    rlChatView = view;
    // The debouncing listener ignores further taps on debounced views until the main thread has
    // handled the current one, so a quick double tap calls onViewClicked once. Every clickable
    // view passes itself, so MainActivity must branch on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFriend = Utils.findRequiredViewAsType(source, R.id.tv_friend, "field 'tvFriend'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_friend, "field 'rlFriend' and method 'onViewClicked'");
    target.rlFriend = Utils.castView(view, R.id.rl_friend, "field 'rlFriend'", RelativeLayout.class);
    rlFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPersonal = Utils.findRequiredViewAsType(source, R.id.tv_personal, "field 'tvPersonal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_personal, "field 'rlPersonal' and method 'onViewClicked'");
    target.rlPersonal = Utils.castView(view, R.id.rl_personal, "field 'rlPersonal'", RelativeLayout.class);
    rlPersonalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pager is cast to the app's own NoScrollViewPager class, so the layout must declare that
    // exact type at this id.
    target.llTabBottom = Utils.findRequiredViewAsType(source, R.id.ll_tab_bottom, "field 'llTabBottom'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_have_read, "field 'tvHaveRead' and method 'onViewClicked'");
    target.tvHaveRead = Utils.castView(view, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    tvHaveReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlEditBottomView = Utils.findRequiredViewAsType(source, R.id.rl_edit_bottom_view, "field 'rlEditBottomView'", RelativeLayout.class);
    target.tvTipMessage = Utils.findRequiredViewAsType(source, R.id.tv_tip_message, "field 'tvTipMessage'", TextView.class);
    target.tvTipFriends = Utils.findRequiredViewAsType(source, R.id.tv_tip_friends, "field 'tvTipFriends'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_moment, "field 'rlMoment' and method 'onViewClicked'");
    target.rlMoment = Utils.castView(view, R.id.rl_moment, "field 'rlMoment'", RelativeLayout.class);
    rlMomentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMoment = Utils.findRequiredViewAsType(source, R.id.tv_moment, "field 'tvMoment'", TextView.class);
    // The five background image views have no listeners; only their containing rl_ views are
    // clickable.
    target.ivChatBg = Utils.findRequiredViewAsType(source, R.id.iv_chat_bg, "field 'ivChatBg'", ImageView.class);
    target.ivFriendBg = Utils.findRequiredViewAsType(source, R.id.iv_friend_bg, "field 'ivFriendBg'", ImageView.class);
    target.ivMomentBg = Utils.findRequiredViewAsType(source, R.id.iv_moment_bg, "field 'ivMomentBg'", ImageView.class);
    target.ivPersonalBg = Utils.findRequiredViewAsType(source, R.id.iv_personal_bg, "field 'ivPersonalBg'", ImageView.class);
    target.ivSquareBg = Utils.findRequiredViewAsType(source, R.id.iv_square_bg, "field 'ivSquareBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_square, "field 'rlSquare' and method 'onViewClicked'");
    target.rlSquare = Utils.castView(view, R.id.rl_square, "field 'rlSquare'", RelativeLayout.class);
    rlSquareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSquare = Utils.findRequiredViewAsType(source, R.id.tv_square, "field 'tvSquare'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the field be nulled first, so a second unbind() call finds null and
    // throws instead of clearing everything twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code reading these view fields gets null, so click handling or
    // async callbacks that touch them must run before unbind().
    target.rootMain = null;
    target.tvChat = null;
    target.rlChat = null;
    target.tvFriend = null;
    target.rlFriend = null;
    target.tvPersonal = null;
    target.rlPersonal = null;
    target.llTabBottom = null;
    target.mViewPager = null;
    target.tvSelectAll = null;
    target.tvHaveRead = null;
    target.tvDelete = null;
    target.rlEditBottomView = null;
    target.tvTipMessage = null;
    target.tvTipFriends = null;
    target.rlMoment = null;
    target.tvMoment = null;
    target.ivChatBg = null;
    target.ivFriendBg = null;
    target.ivMomentBg = null;
    target.ivPersonalBg = null;
    target.ivSquareBg = null;
    target.rlSquare = null;
    target.tvSquare = null;

    // Listeners are removed through the private references because the activity's fields are
    // already null here. This also drops each view's link to the captured activity.
    rlChatView.setOnClickListener(null);
    rlChatView = null;
    rlFriendView.setOnClickListener(null);
    rlFriendView = null;
    rlPersonalView.setOnClickListener(null);
    rlPersonalView = null;
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
    tvHaveReadView.setOnClickListener(null);
    tvHaveReadView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    rlMomentView.setOnClickListener(null);
    rlMomentView = null;
    rlSquareView.setOnClickListener(null);
    rlSquareView = null;
  }
}
