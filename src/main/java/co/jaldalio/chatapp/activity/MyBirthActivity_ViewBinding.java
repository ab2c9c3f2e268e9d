/*
 * Binds MyBirthActivity's views and click handlers to the views under a source view. The
 * constructor resolves each required id, casts it to the field's type and stores it in the
 * activity. Clicks on back, complete and the birthday text all go to the single onViewClicked
 * method. unbind clears the fields and click listeners, and may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MyBirthActivity_ViewBinding implements Unbinder {
  private MyBirthActivity target;

  /**
   * The clickable views are held here so unbind can detach their listeners.
   */
  private View ivBackView;

  private View tvCompleteView;

  private View tvMybirthView;

  public MyBirthActivity_ViewBinding(MyBirthActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public MyBirthActivity_ViewBinding(final MyBirthActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw; the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Rapid repeat taps are suppressed by the debouncing listener before onViewClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    tvCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mybirth, "field 'tvMybirth' and method 'onViewClicked'");
    target.tvMybirth = Utils.castView(view, R.id.tv_mybirth, "field 'tvMybirth'", TextView.class);
    tvMybirthView = view;
    // The birthday text is clickable too, and opens the date picker through the shared
    // onViewClicked switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The switches get no click binding; MyBirthActivity attaches its own checked-change listener
    // to them.
    target.swShowBirthday = Utils.findRequiredViewAsType(source, R.id.sw_show_birthday, "field 'swShowBirthday'", SwitchCompat.class);
    target.swShowallBirthday = Utils.findRequiredViewAsType(source, R.id.sw_showall_birthday, "field 'swShowallBirthday'", SwitchCompat.class);
  }

  /**
   * target is nulled first, so a second call fails with IllegalStateException. Clearing fields and
   * listeners removes the references between the views and the activity.
   */
  @Override
  public void unbind() {
    MyBirthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvComplete = null;
    target.tvMybirth = null;
    target.swShowBirthday = null;
    target.swShowallBirthday = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
    tvMybirthView.setOnClickListener(null);
    tvMybirthView = null;
  }
}
