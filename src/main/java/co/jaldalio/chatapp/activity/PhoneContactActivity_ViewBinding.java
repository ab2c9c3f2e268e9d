/*
 * Wires the activity's annotated view fields to views found by id under a root view and routes
 * clicks on the back and search views to onViewClicked through a debouncing listener. unbind
 * clears those fields and both click listeners, and it can run only once; a second call throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MySideBar;

public class PhoneContactActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also uses it to detect a repeated call.
   */
  private PhoneContactActivity target;

  /**
   * Kept only so that unbind can detach the click listener it set.
   */
  private View ivNormalBackView;

  private View llContactSearchView;

  @UiThread
  public PhoneContactActivity_ViewBinding(PhoneContactActivity target) {
    // Uses the activity window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneContactActivity_ViewBinding(final PhoneContactActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error if the id is missing from the layout, since
    // every view here is looked up as required.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    view = Utils.findRequiredView(source, R.id.ll_contact_search, "field 'llContactSearch' and method 'onViewClicked'");
    target.llContactSearch = Utils.castView(view, R.id.ll_contact_search, "field 'llContactSearch'", LinearLayout.class);
    llContactSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rvPhoneContact = Utils.findRequiredViewAsType(source, R.id.rv_phone_contact, "field 'rvPhoneContact'", RecyclerView.class);
    target.friendsSb = Utils.findRequiredViewAsType(source, R.id.friends_Sb, "field 'friendsSb'", MySideBar.class);
    target.llprogress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llprogress'", LinearLayout.class);
    target.rlResult = Utils.findRequiredViewAsType(source, R.id.rl_result, "field 'rlResult'", RelativeLayout.class);
    target.rlNoContact = Utils.findRequiredViewAsType(source, R.id.rl_no_contact, "field 'rlNoContact'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneContactActivity target = this.target;
    // Guards against a second unbind after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.llContactSearch = null;
    target.rvPhoneContact = null;
    target.friendsSb = null;
    target.llprogress = null;
    target.rlResult = null;
    target.rlNoContact = null;

    // Detaches the click listeners so the views no longer call into the activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    llContactSearchView.setOnClickListener(null);
    llContactSearchView = null;
  }
}
