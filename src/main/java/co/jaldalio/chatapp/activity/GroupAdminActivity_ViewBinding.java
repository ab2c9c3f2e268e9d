/*
 * Connects GroupAdminActivity to its layout. The constructor looks up seven views by id and stores
 * them in the activity's fields. Clicks on the back, done and add-admin views go to the activity's
 * onViewClicked(View). unbind() undoes all of this and may run only once per binding. The three
 * clickable views are also kept in private fields so unbind can detach their listeners.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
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

/**
 * Binds the group admin views; back, add-admin and done call onViewClicked(View).
 */
public class GroupAdminActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private GroupAdminActivity target;

  /**
   * This and the two fields below hold the clickable views only so unbind can remove their
   * listeners after the activity's fields are nulled.
   */
  private View viewIvBack;

  private View viewRlAddGroupAdmin;

  private View viewTvDone;

  /**
   * Uses the window's decor view as the lookup root, so every id is searched across the whole
   * window; the content view must already be set, or the required lookups fail.
   */
  public GroupAdminActivity_ViewBinding(GroupAdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupAdminActivity_ViewBinding(final GroupAdminActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException carrying this description when the id is
    // missing, and castView throws if the view is not of the given class.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops a click that arrives before the main thread re-enables clicks
    // after the previous one, so two clicks in that window give one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.tv_done, "field 'tvDone'", TextView.class);
    viewTvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_add_group_admin, "field 'rlAddAdmin' and method 'onViewClicked'");
    target.rlAddAdmin = Utils.castView(view, R.id.rl_add_group_admin, "field 'rlAddAdmin'", LinearLayout.class);
    viewRlAddGroupAdmin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvGroupAdmin = Utils.findRequiredViewAsType(source, R.id.rv_group_admin, "field 'rvGroupAdmin'", RecyclerView.class);
    target.memberRefresh = Utils.findRequiredViewAsType(source, R.id.member_refresh, "field 'memberRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    GroupAdminActivity target = this.target;
    // Clearing target before anything else makes a second unbind throw here instead of reaching
    // the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvNormal = null;
    target.tvDone = null;
    target.llChatTop = null;
    target.rlAddAdmin = null;
    target.rvGroupAdmin = null;
    target.memberRefresh = null;

    // Removing the listeners breaks the link from these views back to the activity through the
    // anonymous listeners that capture target.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRlAddGroupAdmin.setOnClickListener(null);
    viewRlAddGroupAdmin = null;
    viewTvDone.setOnClickListener(null);
    viewTvDone = null;
  }
}
