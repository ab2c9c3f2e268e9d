/*
 * Connects GroupMemberActivity to its layout. Fourteen views are looked up by id into the
 * activity's fields. Six of them, including the member RecyclerView itself, get a debouncing click
 * listener that passes the clicked view to onViewClicked(View). unbind() nulls the fourteen
 * fields, then detaches the six listeners through the private view fields kept for that purpose.
 * It throws if called a second time.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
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

/**
 * Binds the group member list views; the six clickable ones call onViewClicked(View).
 */
public class GroupMemberActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks it first.
   */
  private GroupMemberActivity target;

  /**
   * These six fields mirror the clickable views and exist only so unbind can clear their
   * listeners.
   */
  private View viewIvBack;

  private View viewTvEdite;

  private View viewRecyclerView;

  private View viewRlTop;

  private View viewIvDeleteText;

  private View viewRlInvite;

  /**
   * Searches from the window's decor view, so the activity's layout has to be in place before this
   * runs.
   */
  public GroupMemberActivity_ViewBinding(GroupMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupMemberActivity_ViewBinding(final GroupMemberActivity target, View source) {
    this.target = target;

    View view;
    // The typed lookup both finds the SwipeRefreshLayout and checks its class, throwing with this
    // description on a missing id or a wrong type.
    target.groupMemberRefresh = Utils.findRequiredViewAsType(source, R.id.group_member_refresh, "field 'groupMemberRefresh'", SwipeRefreshLayout.class);
    // The RecyclerView is bound both as a field and as a click source; the listener is set on the
    // RecyclerView view itself.
    view = Utils.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView' and method 'onViewClicked'");
    target.mRecyclerView = Utils.castView(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    viewRecyclerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edite, "field 'tvEdite' and method 'onViewClicked'");
    target.tvEdite = Utils.castView(view, R.id.tv_edite, "field 'tvEdite'", TextView.class);
    viewTvEdite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // edSearch and ivSearch get no listener here; only the delete icon next to them is clickable.
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_text, "field 'ivDeleteText' and method 'onViewClicked'");
    target.ivDeleteText = Utils.castView(view, R.id.iv_delete_text, "field 'ivDeleteText'", ImageView.class);
    viewIvDeleteText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_top, "field 'rlTop' and method 'onViewClicked'");
    target.rlTop = Utils.castView(view, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    viewRlTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_invite, "field 'rlInvite' and method 'onViewClicked'");
    target.rlInvite = Utils.castView(view, R.id.rl_invite, "field 'rlInvite'", RelativeLayout.class);
    viewRlInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMemberTitle = Utils.findRequiredViewAsType(source, R.id.tv_member_title, "field 'tvMemberTitle'", TextView.class);
    // The field is tvAdminTitle while the id is tv_group_admin_title; only the id picks the view.
    target.tvAdminTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_admin_title, "field 'tvAdminTitle'", TextView.class);
    // rvAdmin is a second RecyclerView, bound without a click listener.
    target.rvAdmin = Utils.findRequiredViewAsType(source, R.id.rv_admin, "field 'rvAdmin'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupMemberActivity target = this.target;
    // Reading and clearing target first makes a second unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupMemberRefresh = null;
    target.mRecyclerView = null;
    target.llContent = null;
    target.tvGroupName = null;
    target.ivBack = null;
    target.tvEdite = null;
    target.edSearch = null;
    target.ivDeleteText = null;
    target.ivSearch = null;
    target.rlTop = null;
    target.rlInvite = null;
    target.tvMemberTitle = null;
    target.tvAdminTitle = null;
    target.rvAdmin = null;

    // Listener removal comes after the fields are nulled and uses the private view references,
    // which unbind still holds at this point.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvEdite.setOnClickListener(null);
    viewTvEdite = null;
    viewRecyclerView.setOnClickListener(null);
    viewRecyclerView = null;
    viewRlTop.setOnClickListener(null);
    viewRlTop = null;
    viewIvDeleteText.setOnClickListener(null);
    viewIvDeleteText = null;
    viewRlInvite.setOnClickListener(null);
    viewRlInvite = null;
  }
}
