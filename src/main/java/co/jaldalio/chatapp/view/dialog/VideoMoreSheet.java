/*
 * A sheet with a share row, a second row whose text and color come from the caller, and a cancel
 * row. Both action rows close the sheet and then call the listener, which must not be null.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.widget.TextView;

import co.jaldalio.chatapp.R;

public class VideoMoreSheet extends P2pBottomSheetDialog {
    public interface Listener {
        void onShare();

        void onSecond();
    }

    public VideoMoreSheet(Context context, CharSequence secondText, int secondColor, Listener listener) {
        super(context, R.color._F7F7FA);
        setSheetContentView(R.layout.dialog_video_more_sheet);

        TextView second = findViewById(R.id.tv_video_more_second);
        second.setText(secondText);
        second.setTextColor(secondColor);

        findViewById(R.id.tv_video_more_share).setOnClickListener(v -> {
            dismiss();
            listener.onShare();
        });

        second.setOnClickListener(v -> {
            dismiss();
            listener.onSecond();
        });
        // Uses cancel rather than dismiss, so a cancel listener set on the dialog also fires.
        findViewById(R.id.tv_video_more_cancel).setOnClickListener(v -> cancel());
    }
}
