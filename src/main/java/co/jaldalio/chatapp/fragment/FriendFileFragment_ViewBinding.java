/*
 * Butter Knife binding for FriendFileFragment: the constructor finds the required rv_media
 * RecyclerView and stores it in rvMedia, and unbind clears it, throwing if the bindings were
 * already cleared.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class FriendFileFragment_ViewBinding implements Unbinder {
  private FriendFileFragment target;

  public FriendFileFragment_ViewBinding(FriendFileFragment target, View source) {
    this.target = target;

    target.rvMedia = Utils.findRequiredViewAsType(source, R.id.rv_media, "field 'rvMedia'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FriendFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMedia = null;
  }
}
