/*
 * Asks the user to approve a merchant request, showing the merchant's icon, name, a subtitle and
 * the request remark. Approve only calls listener.onApprove. The caller can then call
 * setLoading(true) while it works, which turns the button into a spinner and blocks every way of
 * cancelling. It ends with dismissAfterResult, which closes the dialog without reporting a cancel.
 * Cancelling through the cancel button, back or an outside tap is routed through the dialog's
 * cancel listener to listener.onCancel.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MerchantApproveRequest;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MerchantApproveDialog extends MerchantBottomSheetDialog {

    public interface Listener {
        void onApprove();

        void onCancel();
    }

    private final MerchantApproveRequest request;
    private final String merchantName;
    private final String merchantIcon;
    private final Listener listener;

    private FrameLayout approveButton;
    private TextView approveText;
    private ProgressBar progressBar;
    /**
     * While true, both button handlers ignore taps; it changes only through setLoading.
     */
    private boolean loading;

    public MerchantApproveDialog(@NonNull Context context,
                                 @NonNull MerchantApproveRequest request,
                                 String merchantName,
                                 String merchantIcon,
                                 @NonNull Listener listener) {
        super(context);
        this.request = request;
        this.merchantName = merchantName;
        this.merchantIcon = merchantIcon;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_merchant_approve);

        CircleImageView ivIcon = findViewById(R.id.iv_merchant_approve_icon);
        TextView tvName = findViewById(R.id.tv_merchant_approve_name);
        TextView tvSubtitle = findViewById(R.id.tv_merchant_approve_subtitle);
        TextView tvRemark = findViewById(R.id.tv_merchant_approve_remark);
        approveButton = findViewById(R.id.fl_merchant_approve_confirm);
        approveText = findViewById(R.id.tv_merchant_approve_confirm);
        progressBar = findViewById(R.id.pb_merchant_approve_confirm);

        tvName.setText(merchantName);
        tvSubtitle.setText(
                getContext().getString(R.string.merchant_approve_subtitle, merchantName));
        tvRemark.setText(request.remark);

        // Glide ties the request to the image view's lifecycle and shows the default image while
        // loading and if loading fails.
        Glide.with(ivIcon)
                .load(OssNetManager.getOssUrl(merchantIcon))
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.icon_default_load_img)
                        .error(R.drawable.icon_default_load_img))
                .into(ivIcon);

        // Approve does not close the dialog; it stays open until dismissAfterResult.
        approveButton.setOnClickListener(v -> {
            if (!loading) {
                listener.onApprove();
            }
        });
        findViewById(R.id.tv_merchant_approve_cancel).setOnClickListener(v -> {
            if (!loading) {
                cancel();
            }
        });
        // Every cancel route, whether the button, back or an outside tap, passes through this one
        // listener, so onCancel is reported the same way for each.
        setOnCancelListener(dialog -> listener.onCancel());
    }

    /**
     * Uses views assigned in onCreate, so it must be called only after the dialog has been shown.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        approveButton.setEnabled(!loading);
        // INVISIBLE rather than GONE keeps the label's space, so the button does not change size
        // while the spinner shows.
        approveText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Back and outside taps are disabled while loading, matching the ignored button taps.
        setCancelable(!loading);
        setCanceledOnTouchOutside(!loading);
    }

    public void dismissAfterResult() {
        // Clears the cancel listener first, so a later cancel of this dialog can no longer reach
        // listener.onCancel.
        setOnCancelListener(null);
        dismiss();
    }
}
