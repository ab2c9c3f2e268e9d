/*
 * Binds the views of a complaint screen to fields of PersonComplaintActivity by looking each one
 * up by id in a source view, and routes taps on the back image to the activity's onViewClicked.
 * The constructor fills the fields and attaches the listener; unbind later clears them, so it
 * should run once, after construction.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class PersonComplaintActivity_ViewBinding implements Unbinder {
  private PersonComplaintActivity target;

  private View ivNormalBackView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set, or the required-view lookups fail.
   */
  public PersonComplaintActivity_ViewBinding(PersonComplaintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonComplaintActivity_ViewBinding(final PersonComplaintActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    // Kept in its own field so unbind can still remove the click listener after the target's
    // ivNormalBack field has been set to null.
    ivNormalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.ivWebBack = Utils.findRequiredViewAsType(source, R.id.iv_web_back, "field 'ivWebBack'", ImageView.class);
    target.complaintProgress = Utils.findRequiredViewAsType(source, R.id.complaint_progress, "field 'complaintProgress'", ProgressBar.class);
    target.complaintWeb = Utils.findRequiredViewAsType(source, R.id.complaint_web, "field 'complaintWeb'", WebView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field before clearing views makes any second call
    // to unbind throw IllegalStateException instead of running again.
    PersonComplaintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.ivWebBack = null;
    target.complaintProgress = null;
    target.complaintWeb = null;
    target.llProgress = null;

    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
