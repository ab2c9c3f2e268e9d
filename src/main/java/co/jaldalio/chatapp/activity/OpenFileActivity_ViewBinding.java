/*
 * Wires the open-file screen's views into an OpenFileActivity, using ButterKnife's lookup helpers.
 * The constructor finds each required view by id under the source view, casts it to the field's
 * type and stores it on the target. The back and more icons also get a click listener that
 * forwards to target.onClick. unbind reverses this by nulling the target's view fields and
 * detaching both listeners; a second call throws because target is already cleared.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleProgress;

public class OpenFileActivity_ViewBinding implements Unbinder {
  private OpenFileActivity target;

  /**
   * Kept so unbind can remove the back icon's listener, since the listener captures the target.
   */
  private View ivNormalBackView;

  private View ivNormalMoreView;

  public OpenFileActivity_ViewBinding(OpenFileActivity target) {
    // The window's decor view is the lookup root, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public OpenFileActivity_ViewBinding(final OpenFileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.fileContent = Utils.findRequiredViewAsType(source, R.id.file_content, "field 'fileContent'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_normal_more, "field 'ivNormalMore' and method 'onClick'");
    target.ivNormalMore = Utils.castView(view, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    ivNormalMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.videoPb = Utils.findRequiredViewAsType(source, R.id.video_pb, "field 'videoPb'", CircleProgress.class);
  }

  @Override
  public void unbind() {
    OpenFileActivity target = this.target;
    // Guards against a second unbind, which would otherwise act on views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.fileContent = null;
    target.ivNormalMore = null;
    target.llProgress = null;
    target.videoPb = null;

    // Detaching the listeners after nulling the fields stops the views from keeping the target
    // reachable through the anonymous listeners.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivNormalMoreView.setOnClickListener(null);
    ivNormalMoreView = null;
  }
}
