/*
 * Lets the user set an unlock pattern by drawing it twice on a GestureLockView. While a stroke is
 * being drawn, the points are mirrored into a 3x3 preview built from nine GuesturePoint entries
 * whose positions are the strings "0" to "8". Finished drawings go to onComplete, which uses
 * isFirst and firstPsw as state shared with the reset action. Values are written through
 * SharedPrefsHelper only when the second drawing equals the first, and the success dialog then
 * closes the screen.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.GuesturePointAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.GuesturePoint;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;

import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-pass gesture setup. The first drawing is kept in firstPsw, and a second drawing must match
 * it. Only then are "guesturepsw" stored, "guesture_lock" set to true and the success dialog shown.
 */
public class SetGuestureActivity extends BaseNormalActivity {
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

    @BindView(R.id.top_rv)
    RecyclerView topRv;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.set_glv)
    GestureLockView setGlv;
    /**
     * True while waiting for the first drawing. It turns false once a first drawing of four or
     * more points is kept, and only the reset action sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Empty until a first drawing is kept, and emptied again by reset. The second drawing is
     * compared with it using equals.
     */
    private String firstPsw = "";
    /**
     * Holds the nine preview points in grid order and is passed to the adapter when it is built.
     * onProgress changes the entries' ischeck flags in place and then calls notifyDataSetChanged.
     */
    private List<GuesturePoint> list;
    private GuesturePointAdapter guesturePointAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_setguesture;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(getResources().getString(R.string.setguesture));
        tvRight.setText(getResources().getString(R.string.resetting));
        tvRight.setTextColor(getResources().getColor(R.color.bottom_tab_selected_text_color));
        // Three columns lay the nine entries out as a 3x3 grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        topRv.setLayoutManager(gridLayoutManager);
        list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < 9; i++) {
            GuesturePoint guesturePoint = new GuesturePoint();
            guesturePoint.ischeck = false;
            // Each position is its index as a one-character string, so onProgress can match it
            // against single characters of the password.
            guesturePoint.position = i + "";
            list.add(guesturePoint);
        }
        guesturePointAdapter = new GuesturePointAdapter(list);
        topRv.setAdapter(guesturePointAdapter);
    }

    @Override
    protected void initData(Bundle icicle) {
        setGlv.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(String password) {
                // Mirror the points drawn so far in the small preview grid
                for (GuesturePoint guesturePoint : list) {
                    // Every point is unmarked first, so a shorter or restarted stroke leaves no
                    // old marks behind.
                    guesturePoint.ischeck = false;
                }
                // Each character of the password stands for one point. For example, "0125" marks
                // entries 0, 1, 2 and 5.
                for (int i = 0; i < password.length(); i++) {
                    String position = password.substring(i, i + 1);
                    for (GuesturePoint guesturePoint : list) {
                        if (guesturePoint.position.equals(position)) {
                            guesturePoint.ischeck = true;
                        }
                    }
                }
                guesturePointAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete(String password) {
                // An empty result is ignored, and the current pass and tip stay as they are.
                if (TextUtils.isEmpty(password)) {
                    return;
                }
                if (isFirst) {
                    // Four points is the minimum. A shorter first drawing only shows the limit tip
                    // and keeps the screen in the first pass.
                    if (password.length() >= 4) {
                        // The first drawing is kept unconfirmed until the second pass matches it.
                        firstPsw = password;
                        isFirst = false;
                        tvTip.setText(getResources().getString(R.string.repeat_draw));
                        tvTip.setTextColor(getResources().getColor(R.color.fragment_personal_id_color));

                    } else {
                        tvTip.setText(getResources().getString(R.string.limt_guesutre_psw));
                        tvTip.setTextColor(getResources().getColor(R.color.red_alert_color));
                    }
                    // The pad is cleared in both branches of the first pass, so the next drawing
                    // starts blank.
                    setGlv.clearView();
                } else {
                    if (password.length() >= 4) {
                        // The drawings are compared as strings, so the point characters must match
                        // exactly and in the same sequence.
                        if (firstPsw.equals(password)) {
                            // The pattern is stored before the lock flag is set to true. The
                            // dialog shown next finishes the activity when its confirm button is
                            // clicked.
                            SharedPrefsHelper.putValue("guesturepsw", password);
                            setGlv.clearView();
                            SharedPrefsHelper.putValue("guesture_lock", true);
                            createDialog();
                        } else {
                            // On a mismatch, the reset text is shown and the pad enters its error
                            // status with the argument 1000. isFirst stays false, so the next
                            // drawing is compared with firstPsw again.
                            tvRight.setVisibility(View.VISIBLE);
                            tvTip.setText(getResources().getString(R.string.twice_draw_diffrent));
                            tvTip.setTextColor(getResources().getColor(R.color.red_alert_color));
                            setGlv.showErrorStatus(1000);
                        }
                    } else {
                        tvTip.setText(getResources().getString(R.string.limt_guesutre_psw));
                        tvTip.setTextColor(getResources().getColor(R.color.red_alert_color));
                    }

                }
            }
        });

    }


    /**
     * Called only after both values are stored. Clicking the confirm button finishes the activity.
     */
    private void createDialog() {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setContent(getResources().getString(R.string.setting_guesture_success));
        alertDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetGuestureActivity.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Back finishes the screen without storing anything.
     */
    @OnClick({R.id.iv_normal_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_right:
                // Reset empties the kept first drawing and returns to the first pass.
                // "guesture_lock" is not changed here.
                firstPsw = "";
                isFirst = true;
                tvTip.setText(getResources().getString(R.string.reset_draw_tip));
                tvTip.setTextColor(getResources().getColor(R.color.fragment_personal_id_color));
                break;
            default:
                break;
        }
    }
}
