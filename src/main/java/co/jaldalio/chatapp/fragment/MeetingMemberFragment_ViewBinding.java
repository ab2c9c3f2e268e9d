/*
 * Binds the fragment's rvMember field to the rv_member view found in the source view, failing if
 * the view is missing or of the wrong type. unbind nulls the field and throws if called a second
 * time.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MeetingMemberFragment_ViewBinding implements Unbinder {
  private MeetingMemberFragment target;

  public MeetingMemberFragment_ViewBinding(MeetingMemberFragment target, View source) {
    this.target = target;

    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MeetingMemberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMember = null;
  }
}
