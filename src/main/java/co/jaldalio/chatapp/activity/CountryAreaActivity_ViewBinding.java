/*
 * Connects CountryAreaActivity to its layout. Each required view is looked up by id and stored in
 * the activity's fields, and the back image also forwards clicks to onViewClicked. unbind clears
 * those fields and the back listener, and may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MySideBar;

public class CountryAreaActivity_ViewBinding implements Unbinder {
  private CountryAreaActivity target;

  /**
   * Kept so unbind can remove the click listener from the back view.
   */
  private View ivNormalBackView;

  @UiThread
  public CountryAreaActivity_ViewBinding(CountryAreaActivity target) {
    // Binds against the activity's whole window, so all ids must exist in the inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountryAreaActivity_ViewBinding(final CountryAreaActivity target, View source) {
    this.target = target;

    View view;
    // Fetched once as a plain View because it serves both the field and the click binding. A
    // missing id makes binding fail here instead of later.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's method takes no view, because the back image is the only click source
        // bound on this screen.
        target.onViewClicked();
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.countryRv = Utils.findRequiredViewAsType(source, R.id.country_rv, "field 'countryRv'", RecyclerView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.friendsSb = Utils.findRequiredViewAsType(source, R.id.friends_Sb, "field 'friendsSb'", MySideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryAreaActivity target = this.target;
    // A second call throws, since the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.countryRv = null;
    target.llProgress = null;
    target.friendsSb = null;

    // The listener is removed through the view stored here, because the activity field was nulled
    // above.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
