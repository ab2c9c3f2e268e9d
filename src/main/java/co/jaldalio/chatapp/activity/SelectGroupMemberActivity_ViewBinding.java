/*
 * Binds the views of SelectGroupMemberActivity to its fields and wires their clicks, using
 * ButterKnife's runtime helpers. The constructor looks up each required view by id from the given
 * root and casts it to the field's type. It keeps the two clickable views so that unbind can
 * detach their listeners. unbind reverses this and clears every field, and it may run only once
 * per binding.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class SelectGroupMemberActivity_ViewBinding implements Unbinder {
  private SelectGroupMemberActivity target;

  private View ivBackView;

  private View ivDeleteTextView;

  /**
   * Uses the window's decor view as the root, so every id is looked up across the whole activity
   * layout.
   */
  public SelectGroupMemberActivity_ViewBinding(SelectGroupMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectGroupMemberActivity_ViewBinding(final SelectGroupMemberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the description string if the id is absent, so a missing view
    // shows up at bind time rather than as a later null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores rapid repeat clicks and passes the rest to onViewClicked,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_text, "field 'ivDeleteText' and method 'onViewClicked'");
    target.ivDeleteText = Utils.castView(view, R.id.iv_delete_text, "field 'ivDeleteText'", ImageView.class);
    ivDeleteTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    target.rvAdmin = Utils.findRequiredViewAsType(source, R.id.rv_admin, "field 'rvAdmin'", RecyclerView.class);
    target.tvMemberTitle = Utils.findRequiredViewAsType(source, R.id.tv_member_title, "field 'tvMemberTitle'", TextView.class);
    target.tvAdminTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_admin_title, "field 'tvAdminTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectGroupMemberActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvGroupName = null;
    target.tvComplete = null;
    target.rlTop = null;
    target.mRecyclerView = null;
    target.ivSearch = null;
    target.ivDeleteText = null;
    target.edSearch = null;
    target.rvAdmin = null;
    target.tvMemberTitle = null;
    target.tvAdminTitle = null;

    // Removing the listeners drops their references to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivDeleteTextView.setOnClickListener(null);
    ivDeleteTextView = null;
  }
}
