/*
 * Binds the discover page's views into the given fragment's fields and routes clicks on the notify
 * and edit containers to the fragment's onClick. The constructor must run before unbind. unbind
 * clears all ten fields, removes both listeners, and throws if the binding was already cleared.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.google.android.material.tabs.TabLayout;

public class Discover2Fragment_ViewBinding implements Unbinder {
  private Discover2Fragment target;

  /**
   * Holds the notify container so unbind can clear its listener; the next field does the same for
   * the edit container.
   */
  private View view1433;

  private View view1434;

  public Discover2Fragment_ViewBinding(final Discover2Fragment target, View source) {
    this.target = target;

    View view;
    target.rlDiscoverRoot = Utils.findRequiredViewAsType(source, R.id.rl_discover_root, "field 'rlDiscoverRoot'", RelativeLayout.class);
    target.ivDiscoverPageBg = Utils.findRequiredViewAsType(source, R.id.iv_discover_page_bg, "field 'ivDiscoverPageBg'", ImageView.class);
    target.ivDiscoverNotify = Utils.findRequiredViewAsType(source, R.id.iv_discover_notify, "field 'ivDiscoverNotify'", ImageView.class);
    // The click goes on the container view; the icon ivDiscoverNotify bound above gets no
    // listener.
    view = Utils.findRequiredView(source, R.id.rl_discover_notify, "field 'rlDiscoverNotify' and method 'onClick'");
    target.rlDiscoverNotify = Utils.castView(view, R.id.rl_discover_notify, "field 'rlDiscoverNotify'", RelativeLayout.class);
    view1433 = view;
    // Both listeners call the same onClick with the clicked view, so the fragment must tell notify
    // from edit by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_discover_edit, "field 'rlDiscoverEdit' and method 'onClick'");
    target.rlDiscoverEdit = Utils.castView(view, R.id.rl_discover_edit, "field 'rlDiscoverEdit'", RelativeLayout.class);
    view1434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivDiscoverEdit = Utils.findRequiredViewAsType(source, R.id.iv_discover_edit, "field 'ivDiscoverEdit'", ImageView.class);
    target.rlTopDiscover = Utils.findRequiredViewAsType(source, R.id.rl_top_discover, "field 'rlTopDiscover'", RelativeLayout.class);
    target.vpDiscover = Utils.findRequiredViewAsType(source, R.id.vp_discover, "field 'vpDiscover'", ViewPager2.class);
    target.tvTipDiscover = Utils.findRequiredViewAsType(source, R.id.tv_tip_discover, "field 'tvTipDiscover'", TextView.class);
    // The tabLayout field is bound from the id tab_title; a missing view or one that is not a
    // TabLayout fails here with the quoted field name.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_title, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    Discover2Fragment target = this.target;
    // A second unbind throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlDiscoverRoot = null;
    target.ivDiscoverPageBg = null;
    target.ivDiscoverNotify = null;
    target.rlDiscoverNotify = null;
    target.rlDiscoverEdit = null;
    target.ivDiscoverEdit = null;
    target.rlTopDiscover = null;
    target.vpDiscover = null;
    target.tvTipDiscover = null;
    target.tabLayout = null;

    // Detaching the listeners removes the views' path back to the fragment through the captured
    // target.
    view1433.setOnClickListener(null);
    view1433 = null;
    view1434.setOnClickListener(null);
    view1434 = null;
  }
}
