/*
 * Wires views from a NewFriendsActivity layout into the activity's fields and sends clicks on
 * seven of them to the activity's onClick, then undoes both on unbind. The constructor finds each
 * view by resource id under the given root and casts it to the field's type. It stores each view
 * on the target and keeps a private copy of each clickable view so its listener can be removed
 * later. Binding must follow layout inflation, and unbind works once; a second call throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class NewFriendsActivity_ViewBinding implements Unbinder {
  private NewFriendsActivity target;

  /**
   * Private copies of the clickable views, kept so unbind can still clear their listeners after
   * the target's fields are nulled.
   */
  private View mNewFdRLayoutAddPhoneView;

  private View mNewFdLinTuiJianView;

  private View mNewFdRvTuiJianView;

  private View mNewFdLinNewFdView;

  private View mNewFdRvNewFdView;

  private View mNewFdImaBackView;

  private View mTvnewfriendAddFriendView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the required lookups throw.
   */
  public NewFriendsActivity_ViewBinding(NewFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewFriendsActivity_ViewBinding(final NewFriendsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.newFd_RLayout_AddPhone, "field 'mNewFdRLayoutAddPhone' and method 'onClick'");
    target.mNewFdRLayoutAddPhone = Utils.castView(view, R.id.newFd_RLayout_AddPhone, "field 'mNewFdRLayoutAddPhone'", RelativeLayout.class);
    mNewFdRLayoutAddPhoneView = view;
    // The debouncing listener ignores repeated clicks arriving in quick succession, so a rapid
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same onClick with the clicked view, so the activity tells
        // them apart from that argument.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newFd_Rv_TuiJian, "field 'mNewFdRvTuiJian' and method 'onClick'");
    // castView throws if the found view is not the requested class.
    target.mNewFdRvTuiJian = Utils.castView(view, R.id.newFd_Rv_TuiJian, "field 'mNewFdRvTuiJian'", RecyclerView.class);
    mNewFdRvTuiJianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newFd_Lin_TuiJian, "field 'mNewFdLinTuiJian' and method 'onClick'");
    target.mNewFdLinTuiJian = Utils.castView(view, R.id.newFd_Lin_TuiJian, "field 'mNewFdLinTuiJian'", LinearLayout.class);
    mNewFdLinTuiJianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newFd_Rv_NewFd, "field 'mNewFdRvNewFd' and method 'onClick'");
    target.mNewFdRvNewFd = Utils.castView(view, R.id.newFd_Rv_NewFd, "field 'mNewFdRvNewFd'", RecyclerView.class);
    mNewFdRvNewFdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newFd_Lin_NewFd, "field 'mNewFdLinNewFd' and method 'onClick'");
    target.mNewFdLinNewFd = Utils.castView(view, R.id.newFd_Lin_NewFd, "field 'mNewFdLinNewFd'", LinearLayout.class);
    mNewFdLinNewFdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newFd_Ima_Back, "field 'mNewFdImaBack' and method 'onClick'");
    target.mNewFdImaBack = Utils.castView(view, R.id.newFd_Ima_Back, "field 'mNewFdImaBack'", ImageView.class);
    mNewFdImaBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_newfriend_addfriend, "field 'mTvnewfriendAddFriend' and method 'onClick'");
    // The layout must declare an ImageView here; any other type makes this cast throw during
    // binding.
    target.mTvnewfriendAddFriend = Utils.castView(view, R.id.tv_newfriend_addfriend, "field 'mTvnewfriendAddFriend'", ImageView.class);
    mTvnewfriendAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three stay plain View: no cast and no listener, so unbind only nulls them and they
    // have no private copy.
    target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
    target.viewApplyDiver = Utils.findRequiredView(source, R.id.view_apply_diver, "field 'viewApplyDiver'");
    target.rlNoNewFriend = Utils.findRequiredView(source, R.id.rl_no_newfriend, "field 'rlNoNewFriend'");
  }

  @Override
  public void unbind() {
    NewFriendsActivity target = this.target;
    // Nulling target below makes this guard turn a second unbind into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewFdRLayoutAddPhone = null;
    target.mNewFdRvTuiJian = null;
    target.mNewFdLinTuiJian = null;
    target.mNewFdRvNewFd = null;
    target.mNewFdLinNewFd = null;
    target.mNewFdImaBack = null;
    target.mTvnewfriendAddFriend = null;
    target.viewDiver = null;
    target.viewApplyDiver = null;
    target.rlNoNewFriend = null;

    // Removing listeners drops the anonymous listeners' references to the activity, so views that
    // outlive it do not keep it reachable.
    mNewFdRLayoutAddPhoneView.setOnClickListener(null);
    mNewFdRLayoutAddPhoneView = null;
    mNewFdRvTuiJianView.setOnClickListener(null);
    mNewFdRvTuiJianView = null;
    mNewFdLinTuiJianView.setOnClickListener(null);
    mNewFdLinTuiJianView = null;
    mNewFdRvNewFdView.setOnClickListener(null);
    mNewFdRvNewFdView = null;
    mNewFdLinNewFdView.setOnClickListener(null);
    mNewFdLinNewFdView = null;
    mNewFdImaBackView.setOnClickListener(null);
    mNewFdImaBackView = null;
    mTvnewfriendAddFriendView.setOnClickListener(null);
    mTvnewfriendAddFriendView = null;
  }
}
