/*
 * Binds ShortVideoShowActivity's back button and video ViewPager2 by id, with back taps routed to
 * onViewClicked through a debounced listener. unbind nulls both activity fields and removes the
 * listener, and throws if it runs twice.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ShortVideoShowActivity_ViewBinding implements Unbinder {
  private ShortVideoShowActivity target;

  private View ivNormalBackView;

  public ShortVideoShowActivity_ViewBinding(ShortVideoShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShortVideoShowActivity_ViewBinding(final ShortVideoShowActivity target, View source) {
    this.target = target;

    View view;
    // The back view is looked up once and used both as the ivNormalBack field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager is only looked up and cast, and it throws if person_sv_vp is missing or is not a
    // ViewPager2.
    target.personSvVP2 = Utils.findRequiredViewAsType(source, R.id.person_sv_vp, "field 'personSvVP2'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    ShortVideoShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.personSvVP2 = null;

    // Removing the listener releases the captured target.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
