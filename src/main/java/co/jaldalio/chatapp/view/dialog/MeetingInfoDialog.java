/*
 * Shows video-meeting details (room name, host, formatted meeting number, password) in a bottom
 * sheet. The constructor binds everything, so the setters can be called straight after
 * construction. Tapping the copy-URL label forwards to OnClickItemListener and closes the dialog.
 * Tapping the meeting number copies its displayed text to the clipboard, shows a centered toast,
 * and closes the dialog.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.MeetingInviteUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

/**
 * 视频会议信息弹窗
 */
public class MeetingInfoDialog extends Dialog {
    private TextView tvRoomName;
    private TextView tvCopyUrl;

    private TextView tvMeetingHost;
    private TextView tvMeetingPwd;
    private TextView tvMeetingNumber;
    private String meetingPwdToken;
    private OnClickItemListener onClickItemListener;

    public interface OnClickItemListener {
        void onCopyUrl();
    }

    public MeetingInfoDialog(Context context) {
        super(context, R.style.darkBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_meeting_info);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        // The sheet height is 42% of the display height, truncated to an int. For example, 2400px
        // gives 1008px.
        BottomSheetSafeAreaHelper.applyWithSheetHeight(
                this,
                R.color.wallet_pop_color,
                true,
                (int) (PhoneUtil.getDisplayHeight(context) * 0.42f));
        tvRoomName = findViewById(R.id.tv_room_name);
        tvCopyUrl = findViewById(R.id.tv_copy_url);
        tvMeetingHost = findViewById(R.id.tv_meeting_host);
        tvMeetingNumber = findViewById(R.id.tv_meeting_number);
        tvMeetingPwd = findViewById(R.id.tv_meeting_pwd);
        // Copying the URL itself is left to the listener. The dialog is cancelled even if no
        // listener is set.
        tvCopyUrl.setOnClickListener(v -> {

            if (onClickItemListener != null) {
                onClickItemListener.onCopyUrl();
            }
            cancel();
        });

        tvMeetingNumber.setOnClickListener(v -> {
            // Copies the displayed, already formatted number rather than the raw value. Empty text
            // copies nothing, but the dialog still closes.
            String tvContent = tvMeetingNumber.getText().toString();
            if (!TextUtils.isEmpty(tvContent)) {
                ClipboardUtils.copyText(tvContent);
                ToastUtil.showCenter(getContext(), context.getResources().getString(R.string.copy_success));
            }
            cancel();
        });
    }


    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void setTvRoomName(String roomName) {
        tvRoomName.setText(roomName);
    }

    public void setTvMeetingHost(String hostName) {
        // Null becomes an empty string, so the host line is blank rather than showing "null".
        hostName = hostName == null ? "" : hostName;
        tvMeetingHost.setText(hostName);
    }

    public void setTvMeetingPwd(String pwd) {
        tvMeetingPwd.setText(pwd);
    }

    public void setTvMeetingNumber(String meetingNumber) {
        // Shows the output of formatMeetingNumber, which is also what the tap handler copies.
        tvMeetingNumber.setText(MeetingInviteUtil.formatMeetingNumber(meetingNumber));
    }

    public void setMeetingToken(String meetingToken) {
        this.meetingPwdToken = meetingToken;
    }
}
