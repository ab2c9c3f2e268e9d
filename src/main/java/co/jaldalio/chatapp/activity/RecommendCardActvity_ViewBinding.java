/*
 * Wires the views of a RecommendCardActvity to its fields and its click handler. The constructor
 * looks up each view by id under the given root, casts it to the field's type and stores it on the
 * activity. For five of those views it also installs a debouncing click listener that forwards to
 * onViewClicked. unbind reverses this by nulling the activity's fields and detaching the
 * listeners, and it may run only once per instance. Construction must happen after the activity's
 * layout is in place, since every lookup is required and fails for a missing id.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class RecommendCardActvity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, and that null is how a second unbind is
   * detected.
   */
  private RecommendCardActvity target;

  /**
   * Kept apart from the activity's own field so that unbind can still clear this view's listener
   * after the activity's references have been nulled.
   */
  private View tvAlltextCancleView;

  private View tvAlltextRightView;

  private View btnAlltextRightView;

  private View llCardSearchView;

  private View rlCreateNewChatView;

  public RecommendCardActvity_ViewBinding(RecommendCardActvity target) {
    // Uses the window's decor view as the search root, so a view anywhere in the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public RecommendCardActvity_ViewBinding(final RecommendCardActvity target, View source) {
    this.target = target;

    View view;
    // If the id is absent, findRequiredView throws IllegalStateException naming this description
    // rather than returning null.
    view = Utils.findRequiredView(source, R.id.tv_alltext_cancle, "field 'tvAlltextCancle' and method 'onViewClicked'");
    target.tvAlltextCancle = Utils.castView(view, R.id.tv_alltext_cancle, "field 'tvAlltextCancle'", TextView.class);
    tvAlltextCancleView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has finished
    // with the one it just accepted, so a quick double tap reaches onViewClicked once. All five
    // clickable views share that one handler, which receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAlltextCenter = Utils.findRequiredViewAsType(source, R.id.tv_alltext_center, "field 'tvAlltextCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_alltext_right, "field 'tvAlltextRight' and method 'onViewClicked'");
    target.tvAlltextRight = Utils.castView(view, R.id.tv_alltext_right, "field 'tvAlltextRight'", TextView.class);
    tvAlltextRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_alltext_right, "field 'btnAlltextRight' and method 'onViewClicked'");
    target.btnAlltextRight = Utils.castView(view, R.id.btn_alltext_right, "field 'btnAlltextRight'", Button.class);
    btnAlltextRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_card_search, "field 'llCardSearch' and method 'onViewClicked'");
    target.llCardSearch = Utils.castView(view, R.id.ll_card_search, "field 'llCardSearch'", LinearLayout.class);
    llCardSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_create_new_chat, "field 'rlCreateNewChat' and method 'onViewClicked'");
    target.rlCreateNewChat = Utils.castView(view, R.id.rl_create_new_chat, "field 'rlCreateNewChat'", RelativeLayout.class);
    rlCreateNewChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are found and cast in a single step.
    target.rencentChatRv = Utils.findRequiredViewAsType(source, R.id.rencent_chat_rv, "field 'rencentChatRv'", RecyclerView.class);
    target.tvNoRecentTip = Utils.findRequiredViewAsType(source, R.id.tv_no_recent_tip, "field 'tvNoRecentTip'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.etRecommondSearch = Utils.findRequiredViewAsType(source, R.id.et_recommond_search, "field 'etRecommondSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    RecommendCardActvity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlltextCancle = null;
    target.tvAlltextCenter = null;
    target.tvAlltextRight = null;
    target.btnAlltextRight = null;
    target.llCardSearch = null;
    target.rlCreateNewChat = null;
    target.rencentChatRv = null;
    target.tvNoRecentTip = null;
    target.llProgress = null;
    target.etRecommondSearch = null;

    // Each anonymous listener captures the activity, so a view that outlives the binding would
    // otherwise keep the activity reachable.
    tvAlltextCancleView.setOnClickListener(null);
    tvAlltextCancleView = null;
    tvAlltextRightView.setOnClickListener(null);
    tvAlltextRightView = null;
    btnAlltextRightView.setOnClickListener(null);
    btnAlltextRightView = null;
    llCardSearchView.setOnClickListener(null);
    llCardSearchView = null;
    rlCreateNewChatView.setOnClickListener(null);
    rlCreateNewChatView = null;
  }
}
