/*
 * Shows a sheet with a subject field and Cancel / Create actions, built on the base sheet's
 * full-screen window setup. Create is enabled only while the trimmed input is non-empty; on click
 * it hands the trimmed text to the callback and dismisses. Because window resizing is turned off
 * for the keyboard, the sheet view is translated up by the keyboard height instead.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import co.jaldalio.chatapp.R;

/**
 * Create custom subject bottom sheet: subject input + Cancel / Create.
 */
public class P2pCustomSubjectDialog extends P2pBottomSheetDialog {

    /**
     * Receives the trimmed, non-empty subject.
     */
    public interface Callback {
        void onCreated(String subject);
    }

    public P2pCustomSubjectDialog(Context context, Callback callback) {
        super(context);
        // Must come first, because every view looked up below lives in this layout.
        setSheetContentView(R.layout.dialog_p2p_custom_subject);

        EditText etInput = findViewById(R.id.etCustomSubject);
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvCreate = findViewById(R.id.tvCreate);
        View sheet = findViewById(R.id.llSheet);

        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> dismiss());
        }

        if (tvCreate != null && etInput != null) {
            tvCreate.setOnClickListener(v -> {
                // Trimmed again at click time, so whitespace-only input such as "   " is rejected
                // and never passed on.
                String text = etInput.getText() == null ? "" : etInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // A null callback is allowed; the dialog still dismisses.
                if (callback != null) {
                    callback.onCreated(text);
                }
                dismiss();
            });

            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = s == null ? "" : s.toString().trim();
                    tvCreate.setEnabled(!TextUtils.isEmpty(text));
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            // Starts disabled because the watcher only fires on later edits.
            tvCreate.setEnabled(false);
        }

        liftAboveKeyboard(sheet);
    }

    /**
     * With resizing off, the sheet moves by translation: a keyboard bottom inset of 900px gives
     * translationY -900, and hiding the keyboard resets it to 0.
     */
    private void liftAboveKeyboard(View sheet) {
        Window window = getWindow();
        if (window == null || sheet == null) {
            return;
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ViewCompat.setOnApplyWindowInsetsListener(sheet, (v, insets) -> {
            int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            v.setTranslationY(imeVisible && imeBottom > 0 ? -imeBottom : 0f);
            return insets;
        });
    }
}
