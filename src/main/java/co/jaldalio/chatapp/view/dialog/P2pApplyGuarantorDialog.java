package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.WebViewActivity;
import co.jaldalio.chatapp.utils.LanguageUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet asking the user to accept the guarantor agreement before applying. Agreement starts
 * accepted, the checkbox row toggles it, and Apply only calls onApplied and dismisses while it is
 * accepted.
 */
public class P2pApplyGuarantorDialog extends BottomSheetDialog {

    public interface Callback {
        void onApplied();
    }

    private final Callback callback;
    /**
     * Defaults to true, so Apply works immediately unless the user unticks the box.
     */
    private boolean agreed = true;
    private ImageView ivAgreementCheck;
    private TextView tvApply;

    public P2pApplyGuarantorDialog(@NonNull Context context, @NonNull Callback callback) {
        super(context, R.style.CustomBottomSheetDialogTheme);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_p2p_apply_guarantor);
        if (getWindow() != null) {
            // Widens the window to full width, since dialog windows otherwise wrap their content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Clears the background of the bottom-sheet container so only the layout's own background
        // is visible.
        View sheet = findViewById(me.relex.circleindicator.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundResource(android.R.color.transparent);
        }

        ivAgreementCheck = findViewById(R.id.ivAgreementCheck);
        TextView tvAgreement = findViewById(R.id.tvAgreement);
        TextView tvCancel = findViewById(R.id.tvCancel);
        tvApply = findViewById(R.id.tvApply);
        View llAgreement = findViewById(R.id.llAgreement);

        // The link text is set up before the UI state so the sheet is complete when the listeners
        // are attached.
        bindAgreementText(tvAgreement);
        updateAgreementUi();

        if (llAgreement != null) {
            llAgreement.setOnClickListener(v -> {
                agreed = !agreed;
                updateAgreementUi();
            });
        }
        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> dismiss());
        }
        if (tvApply != null) {
            tvApply.setOnClickListener(v -> {
                // An unticked agreement leaves the dialog open and shows a centered toast. The
                // button stays clickable even though it is only dimmed.
                if (!agreed) {
                    ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_apply_guarantor_agree_tip));
                    return;
                }
                if (callback != null) {
                    callback.onApplied();
                }
                dismiss();
            });
        }
    }

    private void bindAgreementText(@Nullable TextView tvAgreement) {
        if (tvAgreement == null) {
            return;
        }
        String full = getContext().getString(R.string.p2p_apply_guarantor_agreement);
        String linkText = getContext().getString(R.string.p2p_guarantor_agreement_link);
        SpannableString spannableString = new SpannableString(full);
        // If the link string does not occur in the full sentence, indexOf returns -1 and the text
        // is shown with no clickable part.
        int start = full.indexOf(linkText);
        if (start >= 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Picks the Chinese or English agreement page from LanguageUtil.isCN() and
                    // opens it in WebViewActivity through the "webUrl" extra.
                    String url = LanguageUtil.isCN()
                            ? "https://docs.app.example/guarantor-zh"
                            : "https://docs.app.example/guarantor-en";
                    getContext().startActivity(new Intent(getContext(), WebViewActivity.class)
                            .putExtra("webUrl", url));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                    // Keeps the link colored but removes the default underline.
                    ds.setUnderlineText(false);
                }
            }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvAgreement.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan. Without it the link would
        // not respond.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight color of 0 is transparent, so tapping the link shows no selection
        // background.
        tvAgreement.setHighlightColor(0);
    }

    private void updateAgreementUi() {
        if (ivAgreementCheck != null) {
            ivAgreementCheck.setImageResource(agreed ? R.drawable.icon_p2p_checkbox_on : R.drawable.icon_p2p_checkbox_off);
        }
        if (tvApply != null) {
            // Apply is dimmed to 0.4 alpha when unticked, as a visual cue only.
            tvApply.setAlpha(agreed ? 1f : 0.4f);
        }
    }
}
