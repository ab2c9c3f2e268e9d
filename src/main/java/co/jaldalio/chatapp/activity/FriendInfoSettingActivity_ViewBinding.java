/*
 * Links each annotated field of the settings activity to its view in the inflated layout and sends
 * taps on the four clickable views to onViewClicked. The constructor fails if a required view is
 * missing or has the wrong type. unbind clears every field and listener and can run only once per
 * binding.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class FriendInfoSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private FriendInfoSettingActivity target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners after the
   * activity's fields are nulled.
   */
  private View ivNormalBackView;

  private View rlRecommedFriendView;

  private View rlCommonGroupView;

  private View btnDeleteView;

  public FriendInfoSettingActivity_ViewBinding(FriendInfoSettingActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set for the lookups
    // to succeed.
    this(target, target.getWindow().getDecorView());
  }

  public FriendInfoSettingActivity_ViewBinding(final FriendInfoSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, and
    // castView fails if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run once more, which blocks double taps from, for example, opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRecommedTitle = Utils.findRequiredViewAsType(source, R.id.tv_recommed_title, "field 'tvRecommedTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_recommed_friend, "field 'rlRecommedFriend' and method 'onViewClicked'");
    target.rlRecommedFriend = Utils.castView(view, R.id.rl_recommed_friend, "field 'rlRecommedFriend'", RelativeLayout.class);
    rlRecommedFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvStartTitle = Utils.findRequiredViewAsType(source, R.id.tv_start_title, "field 'tvStartTitle'", TextView.class);
    target.swSetStar = Utils.findRequiredViewAsType(source, R.id.sw_set_star, "field 'swSetStar'", SwitchCompat.class);
    target.tvGroupTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_title, "field 'tvGroupTitle'", TextView.class);
    target.tvGroupNumber = Utils.findRequiredViewAsType(source, R.id.tv_group_number, "field 'tvGroupNumber'", TextView.class);
    target.ivInfoRight = Utils.findRequiredViewAsType(source, R.id.iv_info_right, "field 'ivInfoRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_common_group, "field 'rlCommonGroup' and method 'onViewClicked'");
    target.rlCommonGroup = Utils.castView(view, R.id.rl_common_group, "field 'rlCommonGroup'", RelativeLayout.class);
    rlCommonGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBlackTitle = Utils.findRequiredViewAsType(source, R.id.tv_black_title, "field 'tvBlackTitle'", TextView.class);
    target.swRefuseMsg = Utils.findRequiredViewAsType(source, R.id.sw_refuse_msg, "field 'swRefuseMsg'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The star switch and block switch get no listener here; the activity attaches those itself in
    // getFriendInfo.
    target.rlStartFriend = Utils.findRequiredViewAsType(source, R.id.rl_start_friend, "field 'rlStartFriend'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FriendInfoSettingActivity target = this.target;
    // A second unbind throws instead of failing on the already-cleared view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRecommedTitle = null;
    target.rlRecommedFriend = null;
    target.tvStartTitle = null;
    target.swSetStar = null;
    target.tvGroupTitle = null;
    target.tvGroupNumber = null;
    target.ivInfoRight = null;
    target.rlCommonGroup = null;
    target.tvBlackTitle = null;
    target.swRefuseMsg = null;
    target.btnDelete = null;
    target.rlStartFriend = null;

    // Detaching the listeners drops their captured reference to the activity, so the views no
    // longer keep it reachable.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    rlRecommedFriendView.setOnClickListener(null);
    rlRecommedFriendView = null;
    rlCommonGroupView.setOnClickListener(null);
    rlCommonGroupView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
