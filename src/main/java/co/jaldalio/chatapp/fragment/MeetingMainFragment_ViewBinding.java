/*
 * Finds the fragment's nine bound views by id in the given root and assigns them to its fields,
 * checking each type; unbind later sets those fields back to null, and a second unbind throws.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class MeetingMainFragment_ViewBinding implements Unbinder {
    private MeetingMainFragment target;

    public MeetingMainFragment_ViewBinding(MeetingMainFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or has a different
        // view type, naming the field in the message.
        target.flMainContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_container, "field 'flMainContainer'", FrameLayout.class);
        target.ivMainSpeakerIcon = Utils.findRequiredViewAsType(source, R.id.iv_main_speaker_icon, "field 'ivMainSpeakerIcon'", CircleImageView.class);
        target.tvMainSpeakerName = Utils.findRequiredViewAsType(source, R.id.tv_main_speaker_name, "field 'tvMainSpeakerName'", TextView.class);
        target.rlMainUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_main_user_info, "field 'rlMainUserInfo'", RelativeLayout.class);
        target.rlLocalUserContainer = Utils.findRequiredViewAsType(source, R.id.rl_local_user_container, "field 'rlLocalUserContainer'", RelativeLayout.class);
        target.flLocalVideoContainer = Utils.findRequiredViewAsType(source, R.id.fl_local_video_container, "field 'flLocalVideoContainer'", FrameLayout.class);
        target.ivLocalSpeakerIcon = Utils.findRequiredViewAsType(source, R.id.iv_local_speaker_icon, "field 'ivLocalSpeakerIcon'", CircleImageView.class);
        target.tvLocalSpeakerName = Utils.findRequiredViewAsType(source, R.id.tv_local_speaker_name, "field 'tvLocalSpeakerName'", TextView.class);
        target.rlLocalUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_local_user_info, "field 'rlLocalUserInfo'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, so a second call fails at once.
        MeetingMainFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields, so any later unbind call hits the check above.
        this.target = null;

        // Nulling the views makes the fragment's isViewReady return false, so its handlers stop
        // touching destroyed views.
        target.flMainContainer = null;
        target.ivMainSpeakerIcon = null;
        target.tvMainSpeakerName = null;
        target.rlMainUserInfo = null;
        target.rlLocalUserContainer = null;
        target.flLocalVideoContainer = null;
        target.ivLocalSpeakerIcon = null;
        target.tvLocalSpeakerName = null;
        target.rlLocalUserInfo = null;
    }
}
