/*
 * Binds and clears the six view fields of a ShowGridPictureAdapter.ViewHolder. The constructor
 * looks each view up by id in the item view, and unbind sets them all back to null.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ShowGridPictureAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ShowGridPictureAdapter.ViewHolder target;

    public ShowGridPictureAdapter$ViewHolder_ViewBinding(ShowGridPictureAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at once if the view is absent or of another type, and the quoted field
        // name goes into that error message.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.iconCamare = Utils.findRequiredViewAsType(source, R.id.icon_camare, "field 'iconCamare'", ImageView.class);
        target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
        target.rlVideoMark = Utils.findRequiredViewAsType(source, R.id.rl_video_mark, "field 'rlVideoMark'", RelativeLayout.class);
        target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShowGridPictureAdapter.ViewHolder target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target before clearing the fields makes any later unbind hit the check
        // above.
        this.target = null;

        target.ivImage = null;
        target.iconCamare = null;
        target.tvVideoDuration = null;
        target.rlVideoMark = null;
        target.rlItem = null;
        target.ivSelected = null;
    }
}
