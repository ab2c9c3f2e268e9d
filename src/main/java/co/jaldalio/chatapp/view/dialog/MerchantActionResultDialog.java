/*
 * Shows the outcome of a merchant action: a status icon, a title and a message, with two buttons
 * that report the user's choice to a listener. The dialog cannot be closed with back or with a tap
 * outside, and neither button closes it by itself. The caller must close it with
 * dismissAfterAction once it has handled the choice. The views are filled in onCreate, which runs
 * when the dialog is first shown, from the values given to the constructor.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;

public class MerchantActionResultDialog extends MerchantBottomSheetDialog {

    /**
     * Chooses the icon through getStatusIcon; any value other than SUCCESS and CANCELLED falls
     * back to the failure icon.
     */
    public enum Status {
        SUCCESS,
        FAILURE,
        CANCELLED
    }

    public interface Listener {
        void onReturnToPartner();

        void onStayInLumo();
    }

    private final Status status;
    private final String title;
    private final String message;
    private final Listener listener;

    public MerchantActionResultDialog(@NonNull Context context,
                                      Status status,
                                      String title,
                                      String message,
                                      @NonNull Listener listener) {
        super(context);
        this.status = status;
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_merchant_action_result);
        // Blocking back and outside taps means the dialog closes only through dismissAfterAction.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ImageView ivStatus = findViewById(R.id.iv_merchant_result_status);
        TextView tvTitle = findViewById(R.id.tv_merchant_result_title);
        TextView tvMessage = findViewById(R.id.tv_merchant_result_message);

        ivStatus.setImageResource(getStatusIcon());
        tvTitle.setText(title);
        tvMessage.setText(message);

        // These handlers only notify the listener; the dialog stays on screen until the caller
        // closes it.
        findViewById(R.id.tv_merchant_result_return).setOnClickListener(
                v -> listener.onReturnToPartner());
        findViewById(R.id.tv_merchant_result_stay).setOnClickListener(
                v -> listener.onStayInLumo());
    }

    /**
     * SUCCESS and CANCELLED have their own icons; FAILURE and a null status both reach the last
     * return.
     */
    private int getStatusIcon() {
        if (status == Status.SUCCESS) {
            return R.drawable.icon_transfer_success;
        }
        if (status == Status.CANCELLED) {
            return R.drawable.ic_merchant_result_cancelled;
        }
        return R.drawable.ic_merchant_result_failure;
    }

    /**
     * Since cancelling is disabled, this is how the caller closes the dialog after handling a
     * button.
     */
    public void dismissAfterAction() {
        dismiss();
    }
}
