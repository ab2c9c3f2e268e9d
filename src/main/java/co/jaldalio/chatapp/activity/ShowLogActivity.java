/*
 * Shows the text of a named log file in a scrolling TextView. initData sets the title, reads the
 * file name from the intent extra "fileName" and then calls openLog. openLog reads the file line
 * by line as UTF-8 and either displays it or shows a centred no-log toast when the file is missing
 * or empty.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ShowLogActivity extends BaseNormalActivity {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_log)
    TextView tvLog;
    private String fileName;

    @Override
    protected int getLayout() {
        return R.layout.activity_showlog;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtil.setWindowStatusBarColor(this,R.color.bg_personal_color);
        tvNormal.setText("Log");
        if (getIntent() != null){
            fileName = getIntent().getStringExtra("fileName");
        }
        openLog();
    }

    private void openLog(){
        // The log is looked up as <download base path>/lumo_Log/<fileName>, where LogUtilHelper writes it.
        File logFile = new File(Constact.getDownloadBasePath() + "/lumo_Log/", fileName);
        if (!logFile.exists()){
            ToastUtil.showCenter(this,getResources().getString(R.string.no_log));
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(logFile);
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));
            // Each line is given a \n again because readLine strips line endings, so a file
            // holding lines "a" and "b" yields "a\nb\n" whatever separators it used.
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            fis.close();
            String logText = sb.toString();
            // A file that exists but has zero bytes leaves the builder empty and gets the same
            // toast as a missing file.
            if (!TextUtils.isEmpty(logText)){
                tvLog.setText(logText);
                // ScrollingMovementMethod lets text longer than the view be scrolled inside the
                // TextView itself.
                tvLog.setMovementMethod(ScrollingMovementMethod.getInstance());
            }else {
                ToastUtil.showCenter(this,getResources().getString(R.string.no_log));
            }
        }catch (Exception e){
            // a log that cannot be read is simply not shown
        }

    }

    /**
     * Only the back arrow has a click handler, and it just closes the screen.
     */
    @OnClick(R.id.iv_normal_back)
    public void onViewClicked() {
        finish();
    }
}
