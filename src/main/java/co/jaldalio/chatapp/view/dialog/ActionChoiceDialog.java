/*
 * Bottom sheet that shows a caller's list of actions as tappable text rows, in list order,
 * separated by thin dividers and placed above a cancel button. Every row is built in the
 * constructor; tapping one dismisses the sheet and then runs its Runnable, while cancel only
 * closes the sheet.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;

import java.util.List;

public class ActionChoiceDialog extends P2pBottomSheetDialog {
    public ActionChoiceDialog(Context context, List<Action> actions) {
        super(context, R.color._F7F7FA);
        setSheetContentView(R.layout.dialog_action_choice);

        LinearLayout layout = findViewById(R.id.ll_action_items);
        int defaultTextColor = ContextCompat.getColor(context, R.color._070808);
        int dividerColor = ContextCompat.getColor(context, R.color._EAEAED);

        for (int i = 0; i < actions.size(); i++) {
            // A divider goes before every row except the first, so n actions give n - 1 dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.max(1, dp(0.5f))
                ));
                divider.setBackgroundColor(dividerColor);
                layout.addView(divider);
            }
            layout.addView(createRow(context, actions.get(i), defaultTextColor));
        }

        findViewById(R.id.tv_action_cancel).setOnClickListener(v -> cancel());
    }

    private View createRow(Context context, Action action, int defaultTextColor) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setText(action.text);
        // A color of 0 means "use the default", so fully transparent black can't be requested.
        row.setTextColor(action.textColor != 0 ? action.textColor : defaultTextColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(46)
        ));
        // Dismissal happens before the action runs, and a null action just closes the sheet.
        row.setOnClickListener(v -> {
            dismiss();
            if (action.action != null) {
                action.action.run();
            }
        });
        return row;
    }

    /**
     * Converts dp to pixels with the display metrics and rounds to the nearest pixel.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getContext().getResources().getDisplayMetrics()
        ));
    }

    /**
     * Immutable row description. The two-argument constructor passes color 0, which selects the
     * default text color.
     */
    public static class Action {
        public final String text;
        public final int textColor;
        public final Runnable action;

        public Action(String text, Runnable action) {
            this(text, 0, action);
        }

        public Action(String text, int textColor, Runnable action) {
            this.text = text;
            this.textColor = textColor;
            this.action = action;
        }
    }
}
