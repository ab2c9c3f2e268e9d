/*
 * Butter Knife binding for FriendDiscoverFragment: the constructor looks up the required
 * RecyclerView by id and stores it in the fragment's field, and unbind clears that field.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class FriendDiscoverFragment_ViewBinding implements Unbinder {
  private FriendDiscoverFragment target;

  public FriendDiscoverFragment_ViewBinding(FriendDiscoverFragment target, View source) {
    this.target = target;

    target.friendDiscoverRv = Utils.findRequiredViewAsType(source, R.id.friend_discover_rv, "field 'friendDiscoverRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FriendDiscoverFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendDiscoverRv = null;
  }
}
