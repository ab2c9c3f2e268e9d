/*
 * Lists the locally stored secret keys and lets the user add a key or revoke one or several.
 * onResume asks the presenter to query local data only after a fresh create or a new intent. The
 * view callbacks showData, deleteSucess and clearShowData each post their work to the UI thread. A
 * selection mode, turned on by iv_seleter and off by tv_complete, switches the adapter's selecter
 * display and a bottom bar whose revoke action deletes the adapter's selectedList after
 * confirmation. When a query returns nothing, or a revoke leaves the adapter empty, the screen
 * opens FirstSetTokenActivity and finishes.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SecretKeyAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IShowSecretKeyVIew;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.greendao.SecretKey;
import co.jaldalio.chatapp.presenter.ShowSecretKeyPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

public class ShowSecretKeyActivity extends BaseActivity<IShowSecretKeyVIew, ShowSecretKeyPresenter> implements IShowSecretKeyVIew,
        SecretKeyAdapter.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_revork)
    TextView tvRevork;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.iv_seleter)
    ImageView ivSeleter;
    private SecretKeyAdapter mAdapter;
    private SparseArray<SecretKey> selectedList;
    private AreYouSureDialog areYouSureDialog;
    private LinearLayoutManager layoutManager;
    private BottomDialog bottomDialog;
    /**
     * One-shot flag set by initData or onNewIntent and cleared at the end of onResume, so a plain
     * resume such as coming back from a child screen does not reload; a reload needs a create or a
     * new intent.
     */
    private boolean isCreate;

    @Override
    protected int getLayout() {
        return R.layout.activity_show_secret_key;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        mAdapter = new SecretKeyAdapter();
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Both dialogs are built once here and reused; the revoke confirmation gets its sure
        // action attached at each tv_revork click.
        createBottomDialog();
        createAreyouSureDialog(selectedList);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isCreate = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCreate) {
            mPresenter.queryLoacalSecretData();
        }
        isCreate = false;
    }

    @Override
    protected ShowSecretKeyPresenter createPresenter() {
        return new ShowSecretKeyPresenter();
    }


    private void showSelecterState() {
        ivSeleter.setVisibility(View.GONE);
        tvComplete.setVisibility(View.VISIBLE);
        rlBottom.setVisibility(View.VISIBLE);
        mAdapter.showSelecter(true);
    }


    private void selectedAll() {
        List<SecretKey> data = mAdapter.getData();
        // Select-all does nothing on an empty list or when selection mode is off, so tapping it
        // outside selection mode marks no rows.
        if (data == null || data.size() == 0)
            return;
        if (mAdapter.showSelecter){
            mAdapter.selectAll();
        }
    }

    /**
     * Besides the adapter's showSelecter(false), only control visibility changes here;
     * deleteSucess clears the adapter's selectedList itself before calling this.
     */
    private void selecterStateComplete() {
        tvComplete.setVisibility(View.GONE);
        ivSeleter.setVisibility(View.VISIBLE);
        rlBottom.setVisibility(View.GONE);
        mAdapter.showSelecter(false);
    }


    @OnClick({R.id.iv_back, R.id.iv_add, R.id.tv_complete, R.id.tv_select_all, R.id.tv_revork, R.id.iv_seleter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                bottomDialog.show();
                break;
            case R.id.iv_seleter:
                showSelecterState();
                break;
            case R.id.tv_complete:
                selecterStateComplete();
                break;
            case R.id.tv_select_all:
                selectedAll();
                break;
            case R.id.tv_revork://撤销操作
                // An empty selection leaves the dialog closed, and the isShowing check stops a
                // second tap from re-arming or re-showing it while it is open.
                if (mAdapter.selectedList.size() == 0) {
                    break;
                }
                if (areYouSureDialog.isShowing()) return;
                // The listener reads mAdapter.selectedList only when the user confirms, so it
                // deletes whatever is selected at that moment; showLoading is paired with
                // dismissLoading in deleteSucess.
                areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                    @Override
                    public void onClick() {
                        showLoading();
                        mPresenter.deleteSelecteddata(mAdapter.getData(), mAdapter.selectedList);
                    }
                });
                areYouSureDialog.show();
                break;
        }
    }


    /**
     * The sheet offers two ways to add a key: position 0 opens QRCodeScannerActivity after a
     * permission request, and position 1 opens CustomSetTokenActivity; the footer is a cancel
     * entry in the alert colour.
     */
    private void createBottomDialog() {
        bottomDialog = new BottomDialog(this);
        bottomDialog.setDialogFooter(new BottomDialogBean(getResources().getString(R.string.cancel)
                , getResources().getColor(R.color.red_alert_color)));
        List<BottomDialogBean> data = new ArrayList<>();
        BottomDialogBean footerWay1 = new BottomDialogBean(getResources().getString(R.string.settoken_way1));
        BottomDialogBean footerWay2 = new BottomDialogBean(getResources().getString(R.string.settoken_way2));
        data.add(footerWay1);
        data.add(footerWay2);
        bottomDialog.setDialogData(data);
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String value) {
                switch (position) {
                    case 0:
                        // The scanner starts only if the denied list is empty; dismiss is called
                        // right after request returns, not from the callback, so the sheet closes
                        // whether or not permission is granted.
                        XXPermissions.with(ShowSecretKeyActivity.this)
                                .permission(PermissionLists.getCameraPermission())//申请相机和存储写入权限
                                .permission(PermissionLists.getWriteExternalStoragePermission()).request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (deniedList.isEmpty()) {
                                    Intent intent = new Intent(ShowSecretKeyActivity.this, QRCodeScannerActivity.class);
                                    intent.putExtra("type", "aisport");
                                    startActivity(intent);
                                }
                            }
                        });
                        bottomDialog.dismiss();
                        break;
                    case 1:
                        Intent intent = new Intent(ShowSecretKeyActivity.this, CustomSetTokenActivity.class);
                        startActivity(intent);
                        bottomDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Sets fixed texts and colours on the shared revoke confirmation; its sure action is supplied
     * later, in onViewClicked.
     */
    private void createAreyouSureDialog(SparseArray<SecretKey> seleteList) {
        areYouSureDialog = new AreYouSureDialog(this);
        areYouSureDialog.setContent(getResources().getString(R.string.revoke_token_tips));
        areYouSureDialog.setSureTextColor(ContextCompat.getColor(this, R.color.dialog_ensure_color));
        areYouSureDialog.setSureText(getResources().getString(R.string.tv_ensure));
        areYouSureDialog.setCancelText(getResources().getString(R.string.cancel));
    }


    @Override
    public void showData(List<SecretKey> secretData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty result replaces this screen with FirstSetTokenActivity rather
                // than showing an empty list; otherwise the select toggle becomes visible because
                // there are rows to select.
                if (secretData != null && secretData.size() > 0) {
                    mAdapter.setNewData(secretData);
                    ivSeleter.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(ShowSecretKeyActivity.this, FirstSetTokenActivity.class));
                    finish();
                }

            }
        });

    }

    @Override
    public void deleteSucess(List<SecretKey> delData, List<Integer> selectedList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                mAdapter.selectedList.clear();
                mAdapter.showSelecter(false);
                selecterStateComplete();
                ToastUtil.showCenter(ShowSecretKeyActivity.this, getResources().getString(R.string.revoke_sucess));
                // The emptiness check reads the adapter after 200 ms, so it acts on whatever rows
                // remain then and finishes into FirstSetTokenActivity if none do.
                recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter.getData().size() == 0) {
                            startActivity(new Intent(ShowSecretKeyActivity.this, FirstSetTokenActivity.class));
                            finish();
                        }
                    }
                }, 200);
            }
        });

    }

    @Override
    public void clearShowData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empties the list and leaves selection mode; unlike showData with no data, this
                // keeps the screen open.
                mAdapter.clearThisCache();
                mAdapter.showSelecter(false);
                mAdapter.setNewData(null);
                ivSeleter.setVisibility(View.GONE);
                selecterStateComplete();
            }
        });

    }

    /**
     * Revoking one row uses its own new dialog, so it does not touch the shared areYouSureDialog
     * or its listener used by bulk revoke.
     */
    @Override
    public void onDeleteClick(int position, SecretKey data) {
        AreYouSureDialog deleteDialog = new AreYouSureDialog(this);
        deleteDialog.setContent(getResources().getString(R.string.revoke_token_tips));
        deleteDialog.setSureTextColor(ContextCompat.getColor(this, R.color.dialog_ensure_color));
        deleteDialog.setSureText(getResources().getString(R.string.tv_ensure));
        deleteDialog.setCancelText(getResources().getString(R.string.cancel));
        deleteDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                List<SecretKey> list = new ArrayList<>();
                list.add(data);
                mPresenter.deleteOnData(list);
                // The row is taken out of the adapter on a 200 ms timer rather than in a presenter
                // callback, so the list changes without waiting on deleteOnData.
                recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dropping the key from selectedList by its secretKey before removing the
                        // row at position keeps a later bulk revoke from including it; position is
                        // the one captured when the delete icon was tapped.
                        mAdapter.selectedList.remove(data.secretKey);
                        mAdapter.remove(position);
                        ToastUtil.showCenter(ShowSecretKeyActivity.this, getResources().getString(R.string.revoke_sucess));
                        if (mAdapter.getData().size() == 0) {
                            startActivity(new Intent(ShowSecretKeyActivity.this, FirstSetTokenActivity.class));
                            finish();
                        }
                    }
                }, 200);
            }
        });
        deleteDialog.show();
    }

}
