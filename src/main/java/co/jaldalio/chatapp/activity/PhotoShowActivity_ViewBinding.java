/*
 * Looks up the required ViewPager with id photoshow_vp under a root view, stores it in
 * PhotoShowActivity.photoshowVp, and clears the field again on unbind.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class PhotoShowActivity_ViewBinding implements Unbinder {
  private PhotoShowActivity target;

  public PhotoShowActivity_ViewBinding(PhotoShowActivity target) {
    // Uses the activity window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoShowActivity_ViewBinding(PhotoShowActivity target, View source) {
    this.target = target;

    target.photoshowVp = Utils.findRequiredViewAsType(source, R.id.photoshow_vp, "field 'photoshowVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PhotoShowActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoshowVp = null;
  }
}
