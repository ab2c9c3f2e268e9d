/*
 * Binds the views of PostChannelVideoActivity's layout to the activity's fields and sends clicks
 * from four of them to its onViewClicked. The constructor looks up each view by id under one root
 * view and casts it to the field's type. It keeps its own reference to each clickable view so that
 * unbind can later clear the activity's fields and detach the listeners. The lookups succeed only
 * once the activity's layout is in place, and unbind may run only once, because a second call
 * throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.CircleProgress;
import co.jaldalio.chatapp.view.MyVideoPlayer;

public class PostChannelVideoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null here marks the binding as already cleared.
   */
  private PostChannelVideoActivity target;

  /**
   * Clickable views are kept apart from the activity's fields so that unbind can still reach them
   * to remove their listeners after those fields are nulled.
   */
  private View ivNormalBackView;

  private View rlVideoThumbView;

  private View llVideoPrivacyView;

  private View tvPostVideoView;

  public PostChannelVideoActivity_ViewBinding(PostChannelVideoActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole window and
    // the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PostChannelVideoActivity_ViewBinding(final PostChannelVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that carries the description string when
    // the id is absent, so a layout missing any of these views fails while binding rather than on
    // first use.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks. The handler passes the clicked view
    // on, so the single onViewClicked method can tell the four sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are only referenced and never clicked use findRequiredViewAsType, which does the
    // lookup and the cast in one call and throws if either fails.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", MyVideoPlayer.class);
    target.ivVideoThum = Utils.findRequiredViewAsType(source, R.id.iv_video_thum, "field 'ivVideoThum'", ChatRoundedImageView.class);
    target.ivAddThumb = Utils.findRequiredViewAsType(source, R.id.iv_add_thumb, "field 'ivAddThumb'", ImageView.class);
    // Same steps as for the back button: look up, cast into the field, remember the view for
    // unbind, then attach the shared click handler.
    view = Utils.findRequiredView(source, R.id.rl_video_thumb, "field 'rlVideoThumb' and method 'onViewClicked'");
    target.rlVideoThumb = Utils.castView(view, R.id.rl_video_thumb, "field 'rlVideoThumb'", RelativeLayout.class);
    rlVideoThumbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    target.etAddTitle = Utils.findRequiredViewAsType(source, R.id.et_add_title, "field 'etAddTitle'", EditText.class);
    target.ivVideoPrivacy = Utils.findRequiredViewAsType(source, R.id.iv_video_privacy, "field 'ivVideoPrivacy'", ImageView.class);
    target.tvVideoPrivacyTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_privacy_title, "field 'tvVideoPrivacyTitle'", TextView.class);
    target.tvVideoPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_video_privacy, "field 'tvVideoPrivacy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_video_privacy, "field 'llVideoPrivacy' and method 'onViewClicked'");
    target.llVideoPrivacy = Utils.castView(view, R.id.ll_video_privacy, "field 'llVideoPrivacy'", LinearLayout.class);
    llVideoPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_post_video, "field 'tvPostVideo' and method 'onViewClicked'");
    target.tvPostVideo = Utils.castView(view, R.id.tv_post_video, "field 'tvPostVideo'", TextView.class);
    tvPostVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.videoPb = Utils.findRequiredViewAsType(source, R.id.video_pb, "field 'videoPb'", CircleProgress.class);
    target.tvAddThumbTitle = Utils.findRequiredViewAsType(source, R.id.tv_add_thumb_title, "field 'tvAddThumbTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying and then clearing this.target first means a second unbind hits the null check and
    // throws instead of touching the activity again.
    PostChannelVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field leaves the activity with no references to the bound views after unbind.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.videoPlayer = null;
    target.ivVideoThum = null;
    target.ivAddThumb = null;
    target.rlVideoThumb = null;
    target.llVideo = null;
    target.etAddTitle = null;
    target.ivVideoPrivacy = null;
    target.tvVideoPrivacyTitle = null;
    target.tvVideoPrivacy = null;
    target.llVideoPrivacy = null;
    target.tvPostVideo = null;
    target.llProgress = null;
    target.videoPb = null;
    target.tvAddThumbTitle = null;

    // The anonymous listeners capture the activity, so removing them through the kept references
    // breaks the link from the views back to it.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    rlVideoThumbView.setOnClickListener(null);
    rlVideoThumbView = null;
    llVideoPrivacyView.setOnClickListener(null);
    llVideoPrivacyView = null;
    tvPostVideoView.setOnClickListener(null);
    tvPostVideoView = null;
  }
}
