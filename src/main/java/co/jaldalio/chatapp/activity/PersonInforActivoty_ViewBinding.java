/*
 * Binds PersonInforActivoty's layout views to its fields and sends clicks from ten of them to the
 * activity's single onViewClicked handler. The constructor searches the source view for each id,
 * checks the view's type and stores it in the matching target field. For clickable views it also
 * keeps its own reference to the view, so that unbind can remove the listener after the target's
 * fields are cleared. The binding is built once, after the activity's content is in place, and
 * unbind may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class PersonInforActivoty_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared; a second unbind fails on this.
   */
  private PersonInforActivoty target;

  /**
   * This and the other click-view fields exist only so unbind can detach listeners, because the
   * matching target fields are nulled first.
   */
  private View ivBackClickView;

  private View llIconNextClickView;

  private View llNickNextClickView;

  private View llIdNextClickView;

  private View llMyQrNextClickView;

  private View llAreaNextClickView;

  private View llSignatrueNextClickView;

  private View llWorldIdClickView;

  private View rlBindDappClickView;

  private View llAiceDAppClickView;

  @UiThread
  public PersonInforActivoty_ViewBinding(PersonInforActivoty target) {
    // Uses the window's decor view as the root, so every lookup searches the whole window; the
    // layout must already be set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInforActivoty_ViewBinding(final PersonInforActivoty target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the message names the field and method so
    // the failing binding can be found; castView then throws if the view is the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    // The debouncing listener drops a click that arrives before its re-enable post runs, so a fast
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here shares this one handler, so onViewClicked must tell the views
        // apart by v's id.
        target.onViewClicked(v);
      }
    });
    // The icon itself gets no listener; taps reach the handler only through llIconNext.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_icon_next, "field 'llIconNext' and method 'onViewClicked'");
    target.llIconNext = Utils.castView(view, R.id.ll_icon_next, "field 'llIconNext'", RelativeLayout.class);
    llIconNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nick_next, "field 'llNickNext' and method 'onViewClicked'");
    target.llNickNext = Utils.castView(view, R.id.ll_nick_next, "field 'llNickNext'", LinearLayout.class);
    llNickNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_id_next, "field 'llIdNext' and method 'onViewClicked'");
    target.llIdNext = Utils.castView(view, R.id.ll_id_next, "field 'llIdNext'", LinearLayout.class);
    llIdNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_qr_next, "field 'llMyQrNext' and method 'onViewClicked'");
    // This view is cast to TextView, so the layout must put a TextView (or a subclass) at
    // ll_my_qr_next.
    target.llMyQrNext = Utils.castView(view, R.id.ll_my_qr_next, "field 'llMyQrNext'", TextView.class);
    llMyQrNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_area_next, "field 'llAreaNext' and method 'onViewClicked'");
    target.llAreaNext = Utils.castView(view, R.id.ll_area_next, "field 'llAreaNext'", RelativeLayout.class);
    llAreaNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_signatrue_next, "field 'llSignatrueNext' and method 'onViewClicked'");
    target.llSignatrueNext = Utils.castView(view, R.id.ll_signatrue_next, "field 'llSignatrueNext'", LinearLayout.class);
    llSignatrueNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These display-only views get no listener and no click-view reference, so unbind only nulls
    // them.
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.tvSignatrue = Utils.findRequiredViewAsType(source, R.id.tv_signatrue, "field 'tvSignatrue'", TextView.class);
    target.ivWorldIdVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldIdVerify'", ImageView.class);
    target.tvWorldId = Utils.findRequiredViewAsType(source, R.id.tv_world_id, "field 'tvWorldId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_world_id, "field 'LLWorldID' and method 'onViewClicked'");
    target.LLWorldID = Utils.castView(view, R.id.ll_world_id, "field 'LLWorldID'", RelativeLayout.class);
    llWorldIdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bind_dapp, "field 'rlBindDapp' and method 'onViewClicked'");
    // The field rlBindDapp is bound from id ll_bind_dapp.
    target.rlBindDapp = Utils.castView(view, R.id.ll_bind_dapp, "field 'rlBindDapp'", RelativeLayout.class);
    rlBindDappClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDapp = Utils.findRequiredViewAsType(source, R.id.tv_dapp, "field 'tvDapp'", TextView.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_aice_dapp, "field 'llAiceDApp' and method 'onViewClicked'");
    target.llAiceDApp = Utils.castView(view, R.id.ll_aice_dapp, "field 'llAiceDApp'", RelativeLayout.class);
    llAiceDAppClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInforActivoty target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so any later unbind call fails fast.
    this.target = null;

    // Nulling these lets the activity drop its references to the view tree.
    target.ivBack = null;
    target.ivUserIcon = null;
    target.llIconNext = null;
    target.llNickNext = null;
    target.llIdNext = null;
    target.llMyQrNext = null;
    target.llAreaNext = null;
    target.llSignatrueNext = null;
    target.tvNick = null;
    target.tvId = null;
    target.tvArea = null;
    target.tvSignatrue = null;
    target.ivWorldIdVerify = null;
    target.tvWorldId = null;
    target.LLWorldID = null;
    target.rlBindDapp = null;
    target.tvDapp = null;
    target.ivFriendLevel = null;
    target.llAiceDApp = null;

    // Each anonymous listener captures the target activity, so it is removed here; otherwise a
    // live view would still hold a path back to the activity.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    llIconNextClickView.setOnClickListener(null);
    llIconNextClickView = null;
    llNickNextClickView.setOnClickListener(null);
    llNickNextClickView = null;
    llIdNextClickView.setOnClickListener(null);
    llIdNextClickView = null;
    llMyQrNextClickView.setOnClickListener(null);
    llMyQrNextClickView = null;
    llAreaNextClickView.setOnClickListener(null);
    llAreaNextClickView = null;
    llSignatrueNextClickView.setOnClickListener(null);
    llSignatrueNextClickView = null;
    llWorldIdClickView.setOnClickListener(null);
    llWorldIdClickView = null;
    rlBindDappClickView.setOnClickListener(null);
    rlBindDappClickView = null;
    llAiceDAppClickView.setOnClickListener(null);
    llAiceDAppClickView = null;
  }
}
