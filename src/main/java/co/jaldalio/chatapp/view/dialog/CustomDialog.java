package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;

/**
 * Wrapper around a plain Dialog with chainable setters. Button listeners are attached as given and
 * do not dismiss on their own, so handlers must call dismiss() themselves.
 */
public class CustomDialog {
    private Dialog mDialog;
    private Context context;
    private TextView tvContent, tvCancle, tvEnsure;
    private RelativeLayout rlContent;
    private ImageView icContentIcon;
    private View viewButtonDivider;

    /**
     * Create a custom dialog
     *
     * @param context
     */
    public CustomDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.customDialogStyle);
        // By default the back key cancels and outside taps do not. setDialogCancelable sets both
        // together.
        mDialog.setCancelable(true);
        //默认通过按返回键取消
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.customdialog, null));
        findView();
    }

    /**
     * Initialize the view
     * 初始化View
     */
    private void findView() {
        rlContent = mDialog.findViewById(R.id.rl_content);
        tvContent = mDialog.findViewById(R.id.tv_default_content_text);
        tvCancle = mDialog.findViewById(R.id.tv_cancle);
        tvEnsure = mDialog.findViewById(R.id.tv_ensure);
        icContentIcon = mDialog.findViewById(R.id.ic_content_icon);
        viewButtonDivider = mDialog.findViewById(R.id.view_button_divider);
    }

    /**
     * set cancle button event
     * 设置取消按钮属性
     *
     * @param onClick 监听事件
     * @param text    文字
     */
    public CustomDialog setCancleOnClick(View.OnClickListener onClick, String text) {
        tvCancle.setVisibility(View.VISIBLE);
        // The divider may be absent from the layout, so every place that touches it checks for
        // null.
        if (viewButtonDivider != null) {
            viewButtonDivider.setVisibility(View.VISIBLE);
        }

        // Calling this makes the cancel button and divider visible. A later call replaces the
        // earlier listener and text.
        tvCancle.setOnClickListener(onClick);
        tvCancle.setText(text);
        return this;
    }

    /**
     * set ensure button event
     * 设置确定按钮属性
     *
     * @param onClick 监听事件
     * @param text    文字
     */
    public CustomDialog setEnsureOnClick(View.OnClickListener onClick, String text) {
        tvEnsure.setOnClickListener(onClick);
        tvEnsure.setText(text);
        return this;
    }

    /**
     * set content text
     * 设置显示内容
     *
     * @param detial 显示内容
     */
    public CustomDialog setDetial(String detial) {
        tvContent.setText(detial);
        return this;
    }

    /**
     * set content text (TextColor)
     * 设置显示内容(显示内容颜色)
     *
     * @param color 颜色值
     */
    public CustomDialog setDetialTxtColor(int color) {
        tvContent.setTextColor(color);
        return this;
    }

    /**
     * Set up the ok button to display text color
     * 设置确定按钮-显示文字颜色
     *
     * @param color 颜色值
     */
    public CustomDialog setEnsureTxtColor(int color) {
        tvEnsure.setTextColor(color);
        return this;
    }

    /**
     * set content icon
     * 设置显示的icon
     *
     * @param icon 显示的图片
     */
    public CustomDialog setContentIcon(int icon) {
        icContentIcon.setImageResource(icon);
        icContentIcon.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * set content icon position in the middle of content
     * 设置icon显示居中
     */
    public CustomDialog setIconPosition() {
        // Sizes the icon to 150x40 dp, truncated to whole pixels. At density 2.75 that is 412x110
        // px.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);//获取手机服辨率
        int matchHeight = (int) (40 * dm.density);//像素取整
        int matchWidth = (int) (150 * dm.density);//像素取整
        // New params replace the icon's layout params entirely, so rules and margins from the
        // layout are dropped.
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(matchWidth, matchHeight);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);
        icContentIcon.setLayoutParams(pl);
        return this;
    }

    /**
     * Set the background image of the content div
     *
     * @param background
     */
    public CustomDialog setContentBackground(int background) {
        rlContent.setBackgroundResource(background);
        return this;
    }

    /**
     * hide cancle button
     * 隐藏取消按钮
     */
    public CustomDialog hideCancleBtn() {
        tvCancle.setVisibility(View.GONE);
        if (viewButtonDivider != null) {
            viewButtonDivider.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * hide ensure and cancel button
     * 隐藏所有按钮
     */
    public CustomDialog hideAllCancleBtn() {
        tvCancle.setVisibility(View.GONE);
        if (viewButtonDivider != null) {
            viewButtonDivider.setVisibility(View.GONE);
        }
        tvEnsure.setVisibility(View.GONE);
        return this;
    }

    /**
     * set the dialog cancel
     * 设置点击返回键是否可撤销
     */
    public CustomDialog setDialogCancelable(boolean canCancel) {
        // Back key and outside touch are switched together; this call cannot allow one without the
        // other.
        mDialog.setCancelable(canCancel);
        mDialog.setCanceledOnTouchOutside(canCancel);
        return this;
    }

    //添加dialog消失(销毁)的监听事件
    public CustomDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

}
