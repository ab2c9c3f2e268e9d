/*
 * Sheet offering two caller-defined choices and a cancel row; each choice's icon, label and action
 * are constructor arguments, applied to the layout set right after the superclass call.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import co.jaldalio.chatapp.R;

public class ChatPlusChoiceDialog extends P2pBottomSheetDialog {

    public ChatPlusChoiceDialog(
            Context context,
            @DrawableRes int firstIconRes,
            @StringRes int firstTextRes,
            Runnable firstAction,
            @DrawableRes int secondIconRes,
            @StringRes int secondTextRes,
            Runnable secondAction) {
        // The second argument is a color resource id handed to P2pBottomSheetDialog.
        super(context, R.color._F7F7FA);
        setSheetContentView(R.layout.dialog_chat_plus_choice);
        ((ImageView) findViewById(R.id.iv_choice_first)).setImageResource(firstIconRes);
        ((TextView) findViewById(R.id.tv_choice_first)).setText(firstTextRes);
        ((ImageView) findViewById(R.id.iv_choice_second)).setImageResource(secondIconRes);
        ((TextView) findViewById(R.id.tv_choice_second)).setText(secondTextRes);
        findViewById(R.id.ll_choice_first).setOnClickListener(v -> {
            // The sheet is dismissed before the action runs, and a null action makes the row just
            // close the sheet; the second row works the same way.
            dismiss();
            if (firstAction != null) {
                firstAction.run();
            }
        });
        findViewById(R.id.ll_choice_second).setOnClickListener(v -> {
            dismiss();
            if (secondAction != null) {
                secondAction.run();
            }
        });
        findViewById(R.id.tv_choice_cancel).setOnClickListener(v -> dismiss());
    }
}
