/*
 * Fills UserFollowActivity's seven annotated view fields from a source view and sends back-icon
 * clicks to onViewClicked. unbind clears the fields and that listener, and may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.google.android.material.tabs.TabLayout;

public class UserFollowActivity_ViewBinding implements Unbinder {
  private UserFollowActivity target;

  private View ivNormalBackView;

  /**
   * Uses the window's decor view as the source, so the activity's layout must already be set.
   */
  public UserFollowActivity_ViewBinding(UserFollowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserFollowActivity_ViewBinding(final UserFollowActivity target, View source) {
    this.target = target;

    View view;
    // The back icon is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // Debounced, so a rapid double tap on back calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each lookup throws when its id is missing or the view has a different type, so the layout
    // must match these fields.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.userFollowVp = Utils.findRequiredViewAsType(source, R.id.user_follow_vp, "field 'userFollowVp'", ViewPager.class);
    target.tabFollow = Utils.findRequiredViewAsType(source, R.id.tab_follow, "field 'tabFollow'", TabLayout.class);
  }

  @Override
  public void unbind() {
    UserFollowActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.userFollowVp = null;
    target.tabFollow = null;

    // The listener is removed through the kept view, because the target's field was nulled above.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
