/*
 * Connects CommunityApplyActivity to its layout: the constructor looks up each required view by
 * id, stores it in the activity's fields, and routes clicks on the submit, back and tag-add views
 * to target.onViewClicked. It keeps its own references to the three clickable views so unbind can
 * detach their listeners and clear the activity's fields. Binding must happen after the layout is
 * in place, and unbind may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CommunityApplyTagLayout;

public class CommunityApplyActivity_ViewBinding implements Unbinder {
  private CommunityApplyActivity target;

  private View ivBackView;

  private View tvCommunityTagAddView;

  private View tvSubmitView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public CommunityApplyActivity_ViewBinding(CommunityApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommunityApplyActivity_ViewBinding(final CommunityApplyActivity target, View source) {
    this.target = target;

    View view;
    target.etIntroduction = Utils.findRequiredViewAsType(source, R.id.et_community_introduction, "field 'etIntroduction'", EditText.class);
    target.tvIntroductionCount = Utils.findRequiredViewAsType(source, R.id.tv_introduction_count, "field 'tvIntroductionCount'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.community_apply_tag_layout, "field 'tagLayout'", CommunityApplyTagLayout.class);
    target.etTag = Utils.findRequiredViewAsType(source, R.id.et_community_tag, "field 'etTag'", EditText.class);
    // The submit view is found once and used both as the tvSubmit field and as a click target.
    view = Utils.findRequiredView(source, R.id.tv_community_apply_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_community_apply_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives too soon after another,
    // which limits accidental double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_tag_add, "method 'onViewClicked'");
    tvCommunityTagAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommunityApplyActivity target = this.target;
    // The first call nulls target, so a second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etIntroduction = null;
    target.tvIntroductionCount = null;
    target.tagLayout = null;
    target.etTag = null;
    target.tvSubmit = null;

    // Removing the listeners drops their reference to the activity, so the views no longer hold on
    // to it.
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCommunityTagAddView.setOnClickListener(null);
    tvCommunityTagAddView = null;
  }
}
