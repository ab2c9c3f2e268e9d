/*
 * Shows a dark bottom sheet with two volume sliders, each showing its current value in a label
 * next to it. Both sliders run from 0 to 100 and start at 100. Moving a slider only rewrites its
 * label; nothing else in this dialog reads the values.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;

public class MeetingSettingDialog extends Dialog {

    public MeetingSettingDialog(Context context) {
        super(context, R.style.darkBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_meeting_setting);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        // Colors the safe area below the sheet using wallet_pop_color through the shared helper.
        BottomSheetSafeAreaHelper.applyColor(this, R.color.wallet_pop_color, true);

        RelativeLayout rlResolution = findViewById(R.id.ll_resolution);
        RelativeLayout rlFrameRate = findViewById(R.id.ll_frame_rate);

        TextView tvVoiceVolume = findViewById(R.id.tv_voice_volume);
        TextView tvPlayVolume = findViewById(R.id.tv_play_volume);
        SeekBar voiceVolumeBar = findViewById(R.id.sb_voice_volume);
        SeekBar playVolumeBar = findViewById(R.id.sb_play_volume);

        // The max is set before the progress because progress is clamped to the current max.
        voiceVolumeBar.setMax(100);
        playVolumeBar.setMax(100);
        voiceVolumeBar.setProgress(100);
        playVolumeBar.setProgress(100);

        // The labels are filled by hand because setProgress ran before the listeners were
        // attached, so no onProgressChanged call populated them.
        tvPlayVolume.setText(String.valueOf(playVolumeBar.getProgress()));
        tvVoiceVolume.setText(String.valueOf(voiceVolumeBar.getProgress()));

        playVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvPlayVolume.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        voiceVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvVoiceVolume.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
