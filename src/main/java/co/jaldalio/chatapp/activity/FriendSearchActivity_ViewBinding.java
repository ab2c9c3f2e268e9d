/*
 * Connects this activity's view fields to layout views found by id and sends clicks on the clear
 * and cancel views to onViewClicked. Binding happens in the constructor. unbind reverses it by
 * nulling the fields and detaching both click listeners, and it may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.google.android.material.tabs.TabLayout;

public class FriendSearchActivity_ViewBinding implements Unbinder {
  private FriendSearchActivity target;

  private View ivSearchDeleteView;

  private View tvSearchCancleView;

  @UiThread
  public FriendSearchActivity_ViewBinding(FriendSearchActivity target) {
    // When only the activity is given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendSearchActivity_ViewBinding(final FriendSearchActivity target, View source) {
    this.target = target;

    target.iconFriend1 = Utils.findRequiredViewAsType(source, R.id.icon_friend_1, "field 'iconFriend1'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    View view;
    // The view is kept in its own field as well as cast into the target, so that unbind can later
    // remove its click listener.
    view = Utils.findRequiredView(source, R.id.iv_search_delete, "field 'ivSearchDelete' and method 'onViewClicked'");
    target.ivSearchDelete = Utils.castView(view, R.id.iv_search_delete, "field 'ivSearchDelete'", ImageView.class);
    ivSearchDeleteView = view;
    // Debouncing ignores a second click that arrives before the first has been handled, so a
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancle, "field 'tvSearchCancle' and method 'onViewClicked'");
    target.tvSearchCancle = Utils.castView(view, R.id.tv_search_cancle, "field 'tvSearchCancle'", TextView.class);
    tvSearchCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.searchTab = Utils.findRequiredViewAsType(source, R.id.search_tab, "field 'searchTab'", TabLayout.class);
    target.searchVp = Utils.findRequiredViewAsType(source, R.id.search_vp, "field 'searchVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSearchActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconFriend1 = null;
    target.etSearch = null;
    target.ivSearchDelete = null;
    target.tvSearchCancle = null;
    target.searchTab = null;
    target.searchVp = null;

    // Listeners are removed along with the references, so views that outlive the binding no longer
    // call into the activity.
    ivSearchDeleteView.setOnClickListener(null);
    ivSearchDeleteView = null;
    tvSearchCancleView.setOnClickListener(null);
    tvSearchCancleView = null;
  }
}
