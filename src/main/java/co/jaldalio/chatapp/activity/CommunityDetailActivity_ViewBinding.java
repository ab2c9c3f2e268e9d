/*
 * Connects a CommunityDetailActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's fields and attaches click listeners, and unbind reverses this.
 * The one-argument constructor searches the activity's window decor view, while the two-argument
 * one accepts any root view. Views that got a listener are also kept here so that unbind can
 * detach them, and unbind may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.CommunityDetailTagLayout;

public class CommunityDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the bindings. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private CommunityDetailActivity target;

  private View tvEnterCommunityView;

  private View ivBackView;

  @UiThread
  public CommunityDetailActivity_ViewBinding(CommunityDetailActivity target) {
    // Binds against the whole window, so every required id must exist in the activity's inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommunityDetailActivity_ViewBinding(final CommunityDetailActivity target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_community_detail_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_community_detail_name, "field 'tvName'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.community_detail_tag_layout, "field 'tagLayout'", CommunityDetailTagLayout.class);
    target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_community_detail_introduction, "field 'tvIntroduction'", TextView.class);
    target.tvMembers = Utils.findRequiredViewAsType(source, R.id.tv_community_detail_members, "field 'tvMembers'", TextView.class);
    // The enter view is both a field and a click source, so it is fetched once as a plain View,
    // cast for the field and kept here for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_enter_community, "field 'tvEnterCommunity' and method 'onViewClicked'");
    target.tvEnterCommunity = Utils.castView(view, R.id.tv_enter_community, "field 'tvEnterCommunity'", TextView.class);
    tvEnterCommunityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    // rlTop is bound as a plain View with no cast, so any view type works for that id.
    target.rlTop = Utils.findRequiredView(source, R.id.rl_community_detail_top, "field 'rlTop'");
    // The back view has no field on the activity and only routes clicks. It goes through the same
    // onViewClicked as the enter view, so that method must tell the two apart by the view it is
    // passed.
    view = Utils.findRequiredView(source, R.id.iv_community_detail_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityDetailActivity target = this.target;
    // A second call throws rather than passing silently, because the target reference is already
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tagLayout = null;
    target.tvIntroduction = null;
    target.tvMembers = null;
    target.tvEnterCommunity = null;
    target.flBottom = null;
    target.rlTop = null;

    tvEnterCommunityView.setOnClickListener(null);
    tvEnterCommunityView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
