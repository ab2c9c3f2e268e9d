/*
 * Connects each annotated field of MyCodeActivity to its view in the layout and routes clicks to
 * onViewClicked. Lookups are required ones, so a missing or wrongly typed view throws at bind
 * time, and the quoted field or method text names the culprit. Eight clickable views are kept in
 * fields of their own so unbind can detach their listeners. unbind also nulls every bound field on
 * the activity.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class MyCodeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  private MyCodeActivity target;

  /**
   * Views that get listeners are held here only so unbind can reach them again.
   */
  private View ivNormalBackView;

  private View ivNormalMoreView;

  private View ivRightView;

  private View ivScannerView;

  private View tvFriendUmiIdView;

  private View llScannerView;

  private View llCopyLinkView;

  private View llSavePictureView;

  public MyCodeActivity_ViewBinding(MyCodeActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public MyCodeActivity_ViewBinding(final MyCodeActivity target, View source) {
    this.target = target;

    View view;
    // The description text is used only in the exception message if the view is absent.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener keeps rapid repeated taps from each firing, then hands the view to
    // onViewClicked, which acts on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling use findRequiredViewAsType, which finds and casts in one call
    // and keeps no separate view field.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_normal_more, "field 'ivNormalMore' and method 'onViewClicked'");
    target.ivNormalMore = Utils.castView(view, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    ivNormalMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMyCode = Utils.findRequiredViewAsType(source, R.id.iv_my_code, "field 'ivMyCode'", ImageView.class);
    target.tvCodeMyName = Utils.findRequiredViewAsType(source, R.id.tv_code_myName, "field 'tvCodeMyName'", TextView.class);
    target.ivCodePortrait = Utils.findRequiredViewAsType(source, R.id.iv_code_portrait, "field 'ivCodePortrait'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_scanner, "field 'ivScanner' and method 'onViewClicked'");
    target.ivScanner = Utils.castView(view, R.id.iv_scanner, "field 'ivScanner'", ImageView.class);
    ivScannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSaveCode = Utils.findRequiredViewAsType(source, R.id.ll_savecode, "field 'llSaveCode'", LinearLayout.class);
    target.tvScannerTip = Utils.findRequiredViewAsType(source, R.id.tv_scanner_tip, "field 'tvScannerTip'", TextView.class);
    target.ivWorldVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldVerify'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_friend_umi_id, "field 'tvFriendUmiId' and method 'onViewClicked'");
    target.tvFriendUmiId = Utils.castView(view, R.id.tv_friend_umi_id, "field 'tvFriendUmiId'", TextView.class);
    tvFriendUmiIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFriendSignature = Utils.findRequiredViewAsType(source, R.id.tv_friend_signature, "field 'tvFriendSignature'", TextView.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
    // ll_scanner, ll_copy_link and ll_save_picture have click handling but no field on the
    // activity, so only the view itself is kept.
    view = Utils.findRequiredView(source, R.id.ll_scanner, "method 'onViewClicked'");
    llScannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_copy_link, "method 'onViewClicked'");
    llCopyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save_picture, "method 'onViewClicked'");
    llSavePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyCodeActivity target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the check above catches every later call.
    this.target = null;

    // Drops the activity's view references so they stop pointing into the old layout.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.ivRight = null;
    target.ivMyCode = null;
    target.tvCodeMyName = null;
    target.ivCodePortrait = null;
    target.ivScanner = null;
    target.llSaveCode = null;
    target.tvScannerTip = null;
    target.ivWorldVerify = null;
    target.llBottom = null;
    target.tvFriendUmiId = null;
    target.tvFriendSignature = null;
    target.ivFriendLevel = null;

    // Removing the listeners ends the anonymous classes' references to target held by those views.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivNormalMoreView.setOnClickListener(null);
    ivNormalMoreView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ivScannerView.setOnClickListener(null);
    ivScannerView = null;
    tvFriendUmiIdView.setOnClickListener(null);
    tvFriendUmiIdView = null;
    llScannerView.setOnClickListener(null);
    llScannerView = null;
    llCopyLinkView.setOnClickListener(null);
    llCopyLinkView = null;
    llSavePictureView.setOnClickListener(null);
    llSavePictureView = null;
  }
}
