/*
 * Binds the tag member screen's views into TagForContactActivity's fields. Clicks on the cancel
 * text, the done button and the select-all text go to its onViewClicked. The constructor finds and
 * casts each required view from the source root and keeps a reference to each clickable one.
 * unbind, allowed once, nulls the activity fields, then detaches those listeners and drops the
 * references.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class TagForContactActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind. A null value means the bindings were cleared, and a further unbind throws.
   */
  private TagForContactActivity target;

  /**
   * Kept apart from the activity's fields so the listeners can still be removed after those fields
   * are nulled.
   */
  private View tvAlltextCancleViewRef;
  private View btnAlltextRightViewRef;
  private View tvSelectAllViewRef;

  public TagForContactActivity_ViewBinding(TagForContactActivity target) {
    // Searches the whole decor view of the activity's window for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  public TagForContactActivity_ViewBinding(final TagForContactActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_alltext_cancle, "field 'tvAlltextCancle' and method 'onViewClicked'");
    target.tvAlltextCancle = Utils.castView(view, R.id.tv_alltext_cancle, "field 'tvAlltextCancle'", TextView.class);
    tvAlltextCancleViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvAlltextCenter = Utils.findRequiredViewAsType(source, R.id.tv_alltext_center, "field 'tvAlltextCenter'", TextView.class);
    // tvAlltextRight is bound but gets no click listener. The activity hides it and uses
    // btnAlltextRight as the done action.
    target.tvAlltextRight = Utils.findRequiredViewAsType(source, R.id.tv_alltext_right, "field 'tvAlltextRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_alltext_right, "field 'btnAlltextRight' and method 'onViewClicked'");
    target.btnAlltextRight = Utils.castView(view, R.id.btn_alltext_right, "field 'btnAlltextRight'", Button.class);
    btnAlltextRightViewRef = view;
    // Clicks pass through the debouncing listener to onViewClicked, which dispatches on the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tagmemberRv = Utils.findRequiredViewAsType(source, R.id.tagmember_rv, "field 'tagmemberRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    tvSelectAllViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    TagForContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlltextCancle = null;
    target.tvAlltextCenter = null;
    target.tvAlltextRight = null;
    target.btnAlltextRight = null;
    target.tagmemberRv = null;
    target.tvSelectAll = null;

    // Removing the listeners ends their hold on the activity, which each anonymous listener
    // captures through target.
    tvAlltextCancleViewRef.setOnClickListener(null);
    tvAlltextCancleViewRef = null;
    btnAlltextRightViewRef.setOnClickListener(null);
    btnAlltextRightViewRef = null;
    tvSelectAllViewRef.setOnClickListener(null);
    tvSelectAllViewRef = null;
  }
}
