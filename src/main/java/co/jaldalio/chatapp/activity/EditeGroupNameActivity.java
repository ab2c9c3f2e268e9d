/*
 * Lets the user rename a group chat. The screen gets the conversation id and the current name from
 * the Intent extras "conId" and "groupName", prefills the edit field, and keeps a character
 * counter and a clear button in step with the text. When complete is tapped, the name's length is
 * checked, the keyboard is hidden and a loading indicator is shown. mobifyGroupName then sends the
 * name to the server through APIService. Only a successful reply leads to updating the matching
 * local GroupInfo row on a pool thread and then finishing the activity on the UI thread.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.List;

import rx.Observer;

/**
 * 群聊改群名
 */

public class EditeGroupNameActivity extends BaseNormalActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.ed_account_input)
    EditText edAccountInput;
    @BindView(R.id.tv_length)
    TextView tvLength;
    @BindView(R.id.iv_edete_clear)
    ImageView ivEdeteClear;
    /**
     * Conversation id from the "conId" extra. It is both the key sent with the rename request and
     * the GroupId matched in the local GroupInfo table.
     */
    private String mConId;
    /**
     * Name the screen was opened with, used only to prefill the input.
     */
    private String mGroumName;

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        // Shows the clear button only while the field has focus, whatever the field holds.
        edAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasfocus) {
                if (hasfocus) {
                    ivEdeteClear.setVisibility(View.VISIBLE);
                } else {
                    ivEdeteClear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mConId = getIntent().getStringExtra("conId");
        mGroumName = getIntent().getStringExtra("groupName");
        edAccountInput.setText(mGroumName);
        // Shows the clear button only when the field gains focus and already holds text. Losing
        // focus, or focusing an empty field, hides it. A view keeps a single focus listener, so
        // whichever of the two setOnFocusChangeListener calls runs last is the one in effect.
        edAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasfocus) {
                if (hasfocus && edAccountInput.getText().toString().length() > 0) {
                    ivEdeteClear.setVisibility(View.VISIBLE);
                } else {
                    ivEdeteClear.setVisibility(View.GONE);
                }
            }
        });
        edAccountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, e.g. typing "Team A" shows "6/15". An empty field shows
                // "0/15".
                if (!TextUtils.isEmpty(s)) {
                    tvLength.setText(s.toString().length() + "/15");
                } else {
                    tvLength.setText("0/15");
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_editegroupname;
    }

    @OnClick({R.id.iv_back, R.id.iv_edete_clear, R.id.tv_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                // The checks run in order on the raw text, spaces included. Empty text gives the
                // not-empty toast, a single character gives the length toast, and two or more
                // characters go on to the request.
                if (edAccountInput.getText().toString().length() == 0) {
                    ToastUtil.showCenter(EditeGroupNameActivity.this, getString(R.string.group_name_not_empty));
                    return;
                }
                if (edAccountInput.getText().toString().length() < 2) {
                    ToastUtil.showCenter(EditeGroupNameActivity.this, getString(R.string.group_name_length_limit));
                    return;
                }
                // The loading indicator shown here is dismissed by onError or onNext of the
                // Observer in mobifyGroupName.
                SoftInputUtils.hideSoftInput(EditeGroupNameActivity.this);
                showLoading();
                mobifyGroupName(edAccountInput.getText().toString());
                break;
            case R.id.iv_edete_clear:
                // Setting empty text also fires afterTextChanged, so the counter goes back to
                // "0/15".
                edAccountInput.setText("");
                ivEdeteClear.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sends mConId and the new name through APIService.setGroupInfoGroupName and handles the reply
     * in the Observer below.
     */
    private void mobifyGroupName(String groupName) {
        APIService.setGroupInfoGroupName(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // After a failed request the indicator is dismissed and the screen stays open with
                // the typed name, so the user can tap complete again.
                dismissLoading();
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissLoading();
                // A null reply, or any code other than BaseModel.CODE_OK, leaves the screen open
                // with no message. Only success goes on to the local update.
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    GroupInfoDao gDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                    // The query and the update run on a pool thread, off the UI thread. finish is
                    // posted back only after the write, so the screen does not close before the
                    // row has been handled.
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            List<GroupInfo> gList = gDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(mConId)).list();
                            // Only an exactly-one match is updated. With zero or several rows, the
                            // server has the new name but the local row is left as is; the screen
                            // closes either way.
                            if (gList != null && gList.size() == 1) {
                                GroupInfo groupInfo = gList.get(0);
                                // The local row gets the same string that was sent to the server.
                                groupInfo.groupName = groupName;
                                gDao.update(groupInfo);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    });
                }
            }
        }, mConId, groupName);
    }
}
