/*
 * Collects a user's first name, last name, country code, mobile number and verification code in a
 * bottom sheet that cannot be dragged, and hands them to a listener the caller supplies. The
 * constructor inflates the layout, adds a text watcher and click handlers, and attaches the view
 * to the sheet. The caller then registers an OnKycListener and calls showDialog. Country
 * selection, code sending and final submission go to the listener. The country label is the shared
 * state: the caller writes it through setConutryCode or through the TextView passed to
 * jumpSelectCountryCode, and both buttons read it back.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class KycBottomDialog {
    /**
     * Used to inflate the layout, build the dialog and read the placeholder and toast strings.
     */
    private Context context;
    private EditText etFirstName;
    private EditText etLastName;
    private EditText etMobile;
    private EditText etVerifyCode;
    private TextView tvCountryCode;
    private ImageView ivMobileClear;
    private TextView tvSendCode;
    private TextView tvAuth;
    /**
     * Behaviour of the sheet's container, obtained once the content view is attached.
     */
    private BottomSheetBehavior behavior;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Stays null until setOnKycListener is called; while it is null, the three callbacks are
     * skipped and only the validation toasts appear.
     */
    private OnKycListener onKycListener;


    /**
     * All views are found and their listeners attached during construction, before any listener
     * can be registered; the handlers read onKycListener at tap time, so registering it afterwards
     * still takes effect.
     */
    public KycBottomDialog(Context context) {
        this.context = context;
        intView();
    }

    private void intView() {
        if (bottomSheetDialog==null){
            // The dialog is built with the app's custom bottom-sheet theme.
            bottomSheetDialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        }
        // Inflated with no parent so that setContentView below can place it in the dialog's own
        // container.
        View view = View.inflate(context, R.layout.kyc_bottom, null);
        etFirstName = (EditText) view.findViewById(R.id.et_frist_name);
        etLastName = (EditText) view.findViewById(R.id.et_last_name);
        etMobile = view.findViewById(R.id.et_mobile);
        etVerifyCode = view.findViewById(R.id.et_verify_code);
        tvCountryCode = view.findViewById(R.id.tv_country_code);
        ivMobileClear = view.findViewById(R.id.iv_mobile_clear);
        tvSendCode = view.findViewById(R.id.tv_sendcode);
        tvAuth = view.findViewById(R.id.tv_auth);

        // Only afterTextChanged does work; it keeps the clear icon in step with the field.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing one digit shows the icon, and deleting back to empty hides it
                // again.
                if (s.length()>0){
                    ivMobileClear.setVisibility(View.VISIBLE);
                }else {
                    ivMobileClear.setVisibility(View.GONE);
                }
            }
        });

        // Must come before the parent lookup: until the view is attached to the dialog, getParent
        // returns null and there is no container to take the behaviour from.
        bottomSheetDialog.setContentView(view);
        View parent = (View) view.getParent();
        behavior = BottomSheetBehavior.from((View) view.getParent());
        // Dragging is turned off, so the sheet cannot be dragged, including being dragged down to
        // close it.
        behavior.setDraggable(false);
        initListener();
    }

    private void initListener() {
       ivMobileClear.setOnClickListener((v)->{
           // Setting empty text also fires the watcher, which hides the icon; the explicit hide
           // leaves the same state.
           etMobile.setText("");
           ivMobileClear.setVisibility(View.GONE);
       });
        tvCountryCode.setOnClickListener((v)->{
           if (onKycListener!=null){
               // The label view itself is passed so the listener can write the chosen code into
               // it, which both buttons later read.
               onKycListener.jumpSelectCountryCode(tvCountryCode);
           }
        });
        tvSendCode.setOnClickListener((v)->{
            String mobile = etMobile.getText().toString().trim();
            String countryCode = tvCountryCode.getText().toString().trim();
            // A label that still shows exactly the placeholder text means no country has been
            // chosen yet.
            if (TextUtils.equals(context.getResources().getString(R.string.tv_country_code),countryCode)){
                ToastUtil.showCenter(context,context.getResources().getString(R.string.chose_country_code));
                return;
            }
            if (TextUtils.isEmpty(mobile)){
                ToastUtil.showCenter(context,context.getResources().getString(R.string.mobile_phone));
                return;
            }
            // Every occurrence of the placeholder text is stripped, so the listener receives the
            // label without that text.
            String code = countryCode.replace(context.getResources().getString(R.string.tv_country_code),"");
            if (onKycListener!=null){
                // The button view is passed so the listener can act on it after sending.
                onKycListener.sendCode(code, mobile,tvSendCode);
            }
        });
        // Submission checks all five inputs are present and sends the trimmed values; the
        // verification code is not checked against anything here.
        tvAuth.setOnClickListener((v)->{
            String firstName = etFirstName.getText().toString().trim();
            String lastName = etLastName.getText().toString().trim();
            String mobile = etMobile.getText().toString().trim();
            String countryCode = tvCountryCode.getText().toString().trim();
            String captah = etVerifyCode.getText().toString().trim();
            // Fields are checked in this order, and the first empty one shows its toast and stops.
            // The country check here rejects an empty label or one still holding the placeholder
            // text, and the placeholder text is removed before the code is passed on.
            if (TextUtils.isEmpty(firstName)){
                ToastUtil.showCenter(context,context.getResources().getString(R.string.input_frist_name));
                return;
            }
            if (TextUtils.isEmpty(lastName)){
                ToastUtil.showCenter(context,context.getResources().getString(R.string.input_last_name));
                return;
            }
            if (TextUtils.isEmpty(mobile)){
                ToastUtil.showCenter(context,context.getResources().getString(R.string.mobile_phone));
                return;
            }
            if (TextUtils.isEmpty(countryCode) || TextUtils.equals(context.getResources().getString(R.string.tv_country_code),countryCode)){
                ToastUtil.showCenter(context,context.getResources().getString(R.string.chose_country_code));
                return;
            }
            if (TextUtils.isEmpty(captah)){
                ToastUtil.showCenter(context,context.getResources().getString(R.string.put_code));
                return;
            }
            if (onKycListener!=null){
                // The country code is cleaned the same way as in the send-code handler.
                onKycListener.submitAuth(firstName, lastName,countryCode.replace(context.getResources().getString(R.string.tv_country_code),""),mobile,captah);
            }
        });
    }

    /**
     * Shows the sheet built during construction.
     */
    public void showDialog() {
        if (bottomSheetDialog!=null){
            bottomSheetDialog.show();
        }
    }

    /**
     * Hides the sheet; the views and what was typed into them stay referenced by this object.
     */
    public void dismissDialog() {
        if (bottomSheetDialog!=null){
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Callbacks fired by the three taps; sendCode and submitAuth receive values already trimmed
     * and checked by the handlers, while jumpSelectCountryCode only gets the label.
     */
    public interface OnKycListener{
        void jumpSelectCountryCode(TextView textView);
        void sendCode(String countryCode,String phone,TextView textView);
        void submitAuth(String firstName, String lastName,String countryCode,String mobile,String captah);
    }

    public void setOnKycListener(KycBottomDialog.OnKycListener onKycListener) {
        this.onKycListener = onKycListener;
    }

    /**
     * Writes the label both buttons read; sending and submission go ahead only once the text
     * differs from the placeholder.
     */
    public void setConutryCode(String code){
        if (tvCountryCode!=null){
            tvCountryCode.setText(code);
        }
    }
}
