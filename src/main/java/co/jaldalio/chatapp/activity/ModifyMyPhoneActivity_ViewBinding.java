/*
 * Binds the views of ModifyMyPhoneActivity and routes clicks on its back icon, contact-lookup
 * label and modify-phone label to the activity's onViewClicked. The constructor looks each id up
 * under a root view, assigns the activity's fields, and keeps the three clickable views so their
 * listeners can be removed later. unbind() clears every assigned field and listener, and it may
 * succeed only once per binding.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ModifyMyPhoneActivity_ViewBinding implements Unbinder {
  private ModifyMyPhoneActivity target;

  private View ivNormalBackView;

  private View tvModifyPhoneView;

  private View tvLookupContactView;

  /**
   * Uses the window's decor view as the root, so every id is searched in the activity's whole view
   * tree.
   */
  public ModifyMyPhoneActivity_ViewBinding(ModifyMyPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Utils.findRequiredView fails with the given description when an id is absent, so the layout
   * must contain all nine ids.
   */
  public ModifyMyPhoneActivity_ViewBinding(final ModifyMyPhoneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    // Kept only so unbind() can detach the listener.
    ivNormalBackView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before
    // forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a click handler are assigned to the activity only; no field here keeps them.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvMyphone = Utils.findRequiredViewAsType(source, R.id.tv_myphone, "field 'tvMyphone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_lookup_contact, "field 'tvLookupContact' and method 'onViewClicked'");
    target.tvLookupContact = Utils.castView(view, R.id.tv_lookup_contact, "field 'tvLookupContact'", TextView.class);
    tvLookupContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify_phone, "field 'tvModifyPhone' and method 'onViewClicked'");
    target.tvModifyPhone = Utils.castView(view, R.id.tv_modify_phone, "field 'tvModifyPhone'", TextView.class);
    tvModifyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyMyPhoneActivity target = this.target;
    // A second unbind() throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.ivIcon = null;
    target.tvMyphone = null;
    target.tvLookupContact = null;
    target.tvModifyPhone = null;

    // Listeners are detached because each anonymous listener holds the activity through target.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvLookupContactView.setOnClickListener(null);
    tvLookupContactView = null;
    tvModifyPhoneView.setOnClickListener(null);
    tvModifyPhoneView = null;
  }
}
