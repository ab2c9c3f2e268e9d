/*
 * Shows a bottom sheet with a message line, a confirm button and a footer button. All views are
 * bound in the constructor, so the setters can be used straight after construction. Every setter
 * returns this so calls can be chained before show(). Neither button dismisses the dialog by
 * itself, so a caller's click listener must do that if needed. hideContentBtn and hideEnsureBtn
 * hide the same divider, so calling either one removes it.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;

/**
 * 底部的通用的弹框实现类
 */
public class BottomCommonDialog extends Dialog {
    private TextView tvEnsure;
    private TextView tvfoot;
    private View viewDiver;
    private TextView tvContent;
    private View diver;

    public BottomCommonDialog(Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_bootm_common);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        BottomSheetSafeAreaHelper.applyWhite(this, true);
        tvEnsure = (TextView) findViewById(R.id.tv_ensure);
        tvfoot = (TextView) findViewById(R.id.tv_foot);
        viewDiver = findViewById(R.id.dialog_divier);
        tvContent = (TextView) findViewById(R.id.tv_dialogmsg);
    }


    /**
     * Replaces the confirm button's listener and text. The dialog stays open unless the given
     * listener closes it.
     */
    public BottomCommonDialog setEnsureOnClick(View.OnClickListener onClick, String ensureTxt) {
        tvEnsure.setOnClickListener(onClick);
        tvEnsure.setText(ensureTxt);
        return this;
    }

    /**
     * Same as setEnsureOnClick but for the footer button.
     */
    public BottomCommonDialog setFootOnClick(View.OnClickListener onClick, String footTxt) {
        tvfoot.setOnClickListener(onClick);
        tvfoot.setText(footTxt);
        return this;
    }

    public BottomCommonDialog setDetial(String str) {
        tvContent.setText(str);
        return this;
    }

    public BottomCommonDialog setDetialTxtColor(int color) {
        tvContent.setTextColor(color);
        return this;
    }

    public BottomCommonDialog setEnsureTxtColor(int color) {
        tvEnsure.setTextColor(color);
        return this;
    }

    public BottomCommonDialog setFootTxtColor(int color) {
        tvfoot.setTextColor(color);
        return this;
    }

    /**
     * 隐藏内容控件及分割线
     */
    public BottomCommonDialog hideContentBtn() {
        tvContent.setVisibility(View.GONE);
        viewDiver.setVisibility(View.GONE);
        return this;
    }

    /**
     * 隐藏确认按钮及分割线
     */
    public BottomCommonDialog hideEnsureBtn() {
        tvEnsure.setVisibility(View.GONE);
        viewDiver.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置显示的内容监听
     */
    public BottomCommonDialog setDetailClick(View.OnClickListener onClick) {
        tvContent.setOnClickListener(onClick);
        return this;
    }

}
