/*
 * Connects `SelectGroupMembersActivity`'s fields to views looked up by id, failing with a message
 * that names the field if a view is missing or of the wrong type. The cancel, confirm and
 * clear-text views forward clicks to `onViewClicked` through debouncing listeners. `unbind` clears
 * the fields and detaches those listeners, and may be called only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class SelectGroupMembersActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in `unbind`; a null target marks the bindings as already cleared.
   */
  private SelectGroupMembersActivity target;

  /**
   * Kept so `unbind` can remove the click listener later; the same applies to the other two view
   * fields.
   */
  private View tvAlltextCancleView;

  private View btnAlltextRightView;

  private View ivDeleteTextView;

  @UiThread
  public SelectGroupMembersActivity_ViewBinding(SelectGroupMembersActivity target) {
    // With only an activity given, the window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectGroupMembersActivity_ViewBinding(final SelectGroupMembersActivity target,
      View source) {
    this.target = target;

    View view;
    // `findRequiredView` throws if the id is absent, using the message text to name the field and
    // method.
    view = Utils.findRequiredView(source, R.id.tv_alltext_cancle, "field 'tvAlltextCancle' and method 'onViewClicked'");
    target.tvAlltextCancle = Utils.castView(view, R.id.tv_alltext_cancle, "field 'tvAlltextCancle'", AppCompatTextView.class);
    tvAlltextCancleView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap calls `onViewClicked` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvAlltextCenter = Utils.findRequiredViewAsType(source, R.id.tv_alltext_center, "field 'tvAlltextCenter'", AppCompatTextView.class);
    target.tvAlltextRight = Utils.findRequiredViewAsType(source, R.id.tv_alltext_right, "field 'tvAlltextRight'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_alltext_right, "field 'btnAlltextRight' and method 'onViewClicked'");
    target.btnAlltextRight = Utils.castView(view, R.id.btn_alltext_right, "field 'btnAlltextRight'", Button.class);
    btnAlltextRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_text, "field 'ivDeleteText' and method 'onViewClicked'");
    target.ivDeleteText = Utils.castView(view, R.id.iv_delete_text, "field 'ivDeleteText'", ImageView.class);
    ivDeleteTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    target.choiceMemberRv = Utils.findRequiredViewAsType(source, R.id.choice_member_rv, "field 'choiceMemberRv'", RecyclerView.class);
    target.memberRefresh = Utils.findRequiredViewAsType(source, R.id.member_refresh, "field 'memberRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGroupMembersActivity target = this.target;
    // A second call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlltextCancle = null;
    target.tvAlltextCenter = null;
    target.tvAlltextRight = null;
    target.btnAlltextRight = null;
    target.ivSearch = null;
    target.ivDeleteText = null;
    target.edSearch = null;
    target.choiceMemberRv = null;
    target.memberRefresh = null;

    // Detaching the listeners stops the views from calling back into an activity that is no longer
    // bound.
    tvAlltextCancleView.setOnClickListener(null);
    tvAlltextCancleView = null;
    btnAlltextRightView.setOnClickListener(null);
    btnAlltextRightView = null;
    ivDeleteTextView.setOnClickListener(null);
    ivDeleteTextView = null;
  }
}
