/*
 * Connects a PersonalFragment's fields to views in a source view and sends taps on twelve of them
 * to the fragment's single OnClick method; unbind undoes all of it. The constructor looks up each
 * id once and stores the typed view on the fragment. Clickable views are also kept in this object
 * so their listeners can still be removed after the fragment's fields are cleared. A binding can
 * be cleared once only, and a second unbind throws.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

import com.youth.banner.Banner;

/**
 * Binds the "me" tab views; the twelve clickable ones call OnClick(View). tvMyApp gets its listener in the fragment.
 */
public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private PersonalFragment target;

  /**
   * Clickable views are kept here as well as on the fragment, because unbind clears the fragment's
   * fields first and still needs these views to remove their listeners.
   */
  private View viewTvShareApp;

  private View viewTvSetting;

  private View viewTvProfile;

  private View viewTvMyDiscover;

  private View viewTvMyChannel;

  private View viewIvIdEdit;

  private View viewTvId;

  private View viewIvMyCode;

  private View viewRlSign;

  private View viewIvUserIcon;

  private View viewTvMeeting;

  private View viewTvMyWallet;

  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    // A scratch variable, reused for each view that gets both a field and a click listener.
    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is missing
    // or the view has another type. A layout mismatch therefore fails here at binding, not later
    // when the field is used.
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    // The view is fetched untyped so that the same instance can be cast for the field and also
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tv_id, "field 'tvId' and method 'OnClick'");
    target.tvId = Utils.castView(view, R.id.tv_id, "field 'tvId'", TextView.class);
    viewTvId = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, so a double tap
    // reaches OnClick once. p0 is the tapped view, which lets the one OnClick tell all twelve
    // sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_id_edit, "field 'ivIdEdit' and method 'OnClick'");
    target.ivIdEdit = Utils.castView(view, R.id.iv_id_edit, "field 'ivIdEdit'", ImageView.class);
    viewIvIdEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The two divider views are stored as plain View, with no cast.
    target.viewDappDiver = Utils.findRequiredView(source, R.id.view_dapp_diver, "field 'viewDappDiver'");
    target.viewUserDiver = Utils.findRequiredView(source, R.id.view_user_diver, "field 'viewUserDiver'");
    target.llMineTopBar = Utils.findRequiredViewAsType(source, R.id.ll_mine_top_bar, "field 'llMineTopBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_my_code, "field 'ivMyCode' and method 'OnClick'");
    target.ivMyCode = Utils.castView(view, R.id.iv_my_code, "field 'ivMyCode'", ImageView.class);
    viewIvMyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_icon, "field 'ivUserIcon' and method 'OnClick'");
    // The icon is cast to CircleImageView, so the layout must declare that class for this id.
    target.ivUserIcon = Utils.castView(view, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    viewIvUserIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rlBanner = Utils.findRequiredViewAsType(source, R.id.rl_banner, "field 'rlBanner'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_sign, "field 'rlSign' and method 'OnClick'");
    target.rlSign = Utils.castView(view, R.id.rl_sign, "field 'rlSign'", RelativeLayout.class);
    viewRlSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.signRv = Utils.findRequiredViewAsType(source, R.id.sign_rv, "field 'signRv'", RecyclerView.class);
    target.personBanner = Utils.findRequiredViewAsType(source, R.id.person_banner, "field 'personBanner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.tvShareApp, "field 'tvShareApp' and method 'OnClick'");
    target.tvShareApp = Utils.castView(view, R.id.tvShareApp, "field 'tvShareApp'", TextView.class);
    viewTvShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSetting, "field 'tvSetting' and method 'OnClick'");
    target.tvSetting = Utils.castView(view, R.id.tvSetting, "field 'tvSetting'", TextView.class);
    viewTvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvProfile, "field 'tvProfile' and method 'OnClick'");
    target.tvProfile = Utils.castView(view, R.id.tvProfile, "field 'tvProfile'", TextView.class);
    viewTvProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMyDiscover, "field 'tvMyDiscover' and method 'OnClick'");
    target.tvMyDiscover = Utils.castView(view, R.id.tvMyDiscover, "field 'tvMyDiscover'", TextView.class);
    viewTvMyDiscover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMyChannel, "field 'tvMyChannel' and method 'OnClick'");
    target.tvMyChannel = Utils.castView(view, R.id.tvMyChannel, "field 'tvMyChannel'", TextView.class);
    viewTvMyChannel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Only the field is bound for tvMyApp, so unbind has no listener to clear for it.
    target.tvMyApp = Utils.findRequiredViewAsType(source, R.id.tvMyApp, "field 'tvMyApp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvMyWallet, "field 'tvMyWallet' and method 'OnClick'");
    target.tvMyWallet = Utils.castView(view, R.id.tvMyWallet, "field 'tvMyWallet'", TextView.class);
    viewTvMyWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMeeting, "field 'tvMeeting' and method 'OnClick'");
    target.tvMeeting = Utils.castView(view, R.id.tvMeeting, "field 'tvMeeting'", TextView.class);
    viewTvMeeting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable for clearing its fields after this.target has
    // been set to null.
    PersonalFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields releases its hold on the destroyed view tree. Any later use of
    // these fields fails with a NullPointerException instead of acting on a stale view.
    target.tvNickName = null;
    target.tvId = null;
    target.ivIdEdit = null;
    target.viewDappDiver = null;
    target.viewUserDiver = null;
    target.llMineTopBar = null;
    target.ivMyCode = null;
    target.ivUserIcon = null;
    target.rlBanner = null;
    target.rlSign = null;
    target.signRv = null;
    target.personBanner = null;
    target.tvShareApp = null;
    target.tvSetting = null;
    target.tvProfile = null;
    target.tvMyDiscover = null;
    target.tvMyChannel = null;
    target.tvMyApp = null;
    target.tvMyWallet = null;
    target.tvMeeting = null;

    // Each anonymous listener holds the fragment through the captured target, so removing the
    // listeners breaks the link from the views back to the fragment.
    viewTvShareApp.setOnClickListener(null);
    viewTvShareApp = null;
    viewTvSetting.setOnClickListener(null);
    viewTvSetting = null;
    viewTvProfile.setOnClickListener(null);
    viewTvProfile = null;
    viewTvMyDiscover.setOnClickListener(null);
    viewTvMyDiscover = null;
    viewTvMyChannel.setOnClickListener(null);
    viewTvMyChannel = null;
    viewIvIdEdit.setOnClickListener(null);
    viewIvIdEdit = null;
    viewTvId.setOnClickListener(null);
    viewTvId = null;
    viewIvMyCode.setOnClickListener(null);
    viewIvMyCode = null;
    viewRlSign.setOnClickListener(null);
    viewRlSign = null;
    viewIvUserIcon.setOnClickListener(null);
    viewIvUserIcon = null;
    viewTvMeeting.setOnClickListener(null);
    viewTvMeeting = null;
    viewTvMyWallet.setOnClickListener(null);
    viewTvMyWallet = null;
  }
}
