/*
 * Lets the user edit a contact's remark and tag description and saves both to the server. initView
 * reads friendId, remake, tag and isBlackList from the launching intent and fills the form.
 * addFriend then fetches the friend's profile to fill the description field. On a background
 * thread it either caches the friend in the local FriendsInfo table or shows that row's stored
 * tags. Pressing the complete button calls modifyRemark; on success it writes the new remark to
 * the friends or blacklist table, chosen by isBlackList, and returns RESULT_OK with a "remake"
 * extra. Tapping the label opens SetTagActivity, and the tag it returns replaces the label text.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.BlackListInfoDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.BlackListInfo;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.List;

import rx.Observer;

/**
 * @packageName co.jaldalio.chatapp.activity
 * @description 好友修改备注
 */
public class ModifyFriendRemakeActivity extends BaseNormalActivity {

    /**
     * Request code for the SetTagActivity launch; onActivityResult accepts a returned tag only
     * when it matches.
     */
    private static final int REQUESTCODE = 111;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_verify_tip)
    TextView tvVerifyTip;
    @BindView(R.id.et_verify_msg)
    EditText etVerifyMsg;
    @BindView(R.id.iv_friendverify_delete)
    ImageView ivFriendverifyDelete;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.tv_label_name)
    TextView tvLabelName;
    @BindView(R.id.ed_tagdes_input)
    EditText edTagdesInput;
    @BindView(R.id.tv_length)
    TextView tvLength;
    @BindView(R.id.ll_tag)
    LinearLayout llTag;
    /**
     * Read from the intent extra, defaulting to false; it decides whether the tag row is shown and
     * which local table modifyRemake updates.
     */
    private boolean isBlackList;
    /**
     * friendId keys both server calls and every database query; remake and tag are the initial
     * remark and label text passed in by the caller.
     */
    private String friendId, remake, tag;

    @Override
    protected int getLayout() {
        return R.layout.activity_addfriendverify;
    }

    @Override
    protected void initView() {
        //修改状态栏颜色
        StatusBarUtil.setWindowStatusBarColor(ModifyFriendRemakeActivity.this, R.color._F6FAF9);
        // Any extra absent from the intent leaves its field null, so friendId is null if the
        // caller omitted it.
        if (getIntent() != null) {
            friendId = getIntent().getStringExtra("friendId");
            remake = getIntent().getStringExtra("remake");
            tag = getIntent().getStringExtra("tag");
            isBlackList = getIntent().getBooleanExtra("isBlackList", false);
        }
        //设置显示
        tvNormal.setText(getResources().getString(R.string.modify_remake_title));

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(getResources().getString(R.string.complete));
        btnRight.setBackgroundResource(R.drawable.shape_blue_c22_bg);

        tvVerifyTip.setText(getResources().getString(R.string.modify_remake_tip));

        // An existing remark is prefilled for editing; with none, a hint asks for input instead.
        if (!TextUtils.isEmpty(remake)) {
            etVerifyMsg.setText(remake);
        } else {
            etVerifyMsg.setHint(getResources().getString(R.string.modify_remake_noinput_tip));
        }
        etVerifyMsg.setHintTextColor(getResources().getColor(R.color._8E8E92));

        // The tag row is only made visible here, for contacts not on the blacklist.
        if (!isBlackList) {
            llTag.setVisibility(View.VISIBLE);
            tvLabelName.setText(tag);
        }

        //获取tagDes
        addFriend();
    }

    /**
     * Fetches the friend's profile for friendId and, on a CODE_OK reply, fills the description
     * input and syncs the local friend cache. onError and onCompleted do nothing, so a failed
     * request leaves the description empty.
     */
    private void addFriend() {
        APIService.getFriendInfo(new Observer<FriendInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(FriendInfo friendInfo) {
                if (friendInfo != null && friendInfo.getCode() == BaseModel.CODE_OK) {
                    // unbind in ModifyFriendRemakeActivity_ViewBinding nulls this field, so a
                    // reply arriving after that skips all work.
                    if (edTagdesInput != null) {
                        edTagdesInput.setText(friendInfo.getData().getDescription());

                        //插入到本地
                        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FriendsInfoDao fDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                                    List<FriendsInfo> friendsInfos = fDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(friendId)).build().list();
                                    // When no local row has this userId, one is built from the
                                    // server data with isInBlackList forced to false and inserted;
                                    // the label text is left as it was.
                                    if (friendsInfos == null || friendsInfos.size() == 0) {
                                        //数据库中没有这个好友
                                        FriendInfo.DataBean dataBean = friendInfo.getData();
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.status = dataBean.getStatus();
                                        friendsInfo.userId = friendId;
                                        friendsInfo.nickName = dataBean.getNickName();
                                        friendsInfo.specialNickName = dataBean.getSpecialNickName();
                                        friendsInfo.recommendationMyCard = dataBean.getRecommendationMyCard();
                                        friendsInfo.isInBlackList = false;
                                        friendsInfo.icon = dataBean.getIcon();
                                        friendsInfo.talkType = dataBean.getTalkType();
                                        friendsInfo.isStar = dataBean.getIsStar();
                                        friendsInfo.isTop = dataBean.getIsTop();
                                        friendsInfo.tag = dataBean.getTag();
                                        friendsInfo.starLevel = dataBean.getStarLevel();
                                        fDao.insert(friendsInfo);
                                    } else {
                                        //这个好友已经存在数据库中
                                        List<String> tagList = friendsInfos.get(0).getTag();
                                        // Stays empty when the stored tag list is null, empty or
                                        // holds only blank entries, which clears the label.
                                        String tagStr = "";
                                        if (tagList != null && tagList.size() != 0) {
                                            StringBuilder stringBuilder = new StringBuilder();
                                            // Each non-blank tag is followed by a comma and blank
                                            // ones are skipped, e.g. ["a", "", "b"] gives "a,b,".
                                            for (String tag : tagList) {
                                                if (!TextUtils.isEmpty(tag)) {
                                                    stringBuilder.append(tag);
                                                    stringBuilder.append(",");
                                                }
                                            }
                                            if (stringBuilder.toString().length() > 0) {
                                                // Drops the trailing comma, so "a,b," becomes "a,b".
                                                tagStr = stringBuilder.substring(0, stringBuilder.toString().length() - 1);
                                            }
                                        }
                                        String finalTagStr = tagStr;
                                        // The label is a view, so its text is set back on the UI
                                        // thread.
                                        ModifyFriendRemakeActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvLabelName.setText(finalTagStr);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });


                    }
                }
            }
        }, friendId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The clear icon appears only while the remark field both has focus and holds text.
        etVerifyMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && etVerifyMsg.getText().toString().length() > 0) {
                    ivFriendverifyDelete.setVisibility(View.VISIBLE);
                } else {
                    ivFriendverifyDelete.setVisibility(View.GONE);
                }
            }
        });
        // After each edit, the clear icon follows whether the remark is non-empty, whatever the
        // focus.
        etVerifyMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    ivFriendverifyDelete.setVisibility(View.VISIBLE);
                } else {
                    ivFriendverifyDelete.setVisibility(View.GONE);
                }
            }
        });
        // Gaining focus with text present refreshes the counter as "length/100", e.g. 12
        // characters gives "12/100".
        edTagdesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && edTagdesInput.getText().toString().length() > 0) {
                    tvLength.setText(edTagdesInput.getText().toString().length() + "/100");
                }
            }
        });
        edTagdesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Above 100 characters only a toast appears and the counter keeps its last value; from
            // 1 to 100 characters it shows "n/100".
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.toString().length() > 100) {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.input_limit_tip));
                    } else if (s.toString().length() == 0) {
                        tvLength.setVisibility(View.GONE);
                    } else {
                        tvLength.setVisibility(View.VISIBLE);
                        tvLength.setText(s.toString().length() + "/100");
                    }
                }
                // Clearing the field resets the counter to "0/100" without changing its
                // visibility.
                if (s.toString().length() == 0) {
                    tvLength.setText("0/100");
                }
            }
        });
    }

    @OnClick({R.id.btn_right, R.id.iv_normal_back, R.id.iv_friendverify_delete, R.id.tv_label_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.btn_right:
                String newRemake = etVerifyMsg.getText().toString();
                String tagstr = edTagdesInput.getText().toString();
                // Sends the remark as typed, empty allowed, along with the current description
                // text.
                modifyRemake(TextUtils.isEmpty(newRemake) ? "" : newRemake, tagstr);
                break;
            case R.id.iv_friendverify_delete:
                etVerifyMsg.setText("");
                ivFriendverifyDelete.setVisibility(View.GONE);
                break;
            case R.id.tv_label_name:
                // Passes the tag text now shown and friendId to SetTagActivity; the result comes
                // back through onActivityResult under REQUESTCODE.
                startActivityForResult(new Intent(view.getContext(), SetTagActivity.class).putExtra("tag", tvLabelName.getText().toString()).putExtra("friendId", friendId), REQUESTCODE);
                break;
        }
    }


    /**
     * Sends the remark, blacklist flag and tag description for friendId. An error shows a toast
     * with the exception message, or its toString when the message is empty. Success syncs the
     * local database and then closes the screen with a result.
     */
    private void modifyRemake(String remake, String tagDes) {
        APIService.modifyRemark(new Observer<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.shortToast(getApplicationContext(), TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
            }

            @Override
            public void onNext(Result result) {
                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                    ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.setting_success));
                    //同步到数据库
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FriendsInfoDao fDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                                BlackListInfoDao bDao = MyApplication.getInstance().getDaoSession().getBlackListInfoDao();
                                List<BlackListInfo> infos = bDao.queryBuilder().where(BlackListInfoDao.Properties.UserId.eq(friendId)).build().list();
                                if (!isBlackList) {
                                    List<FriendsInfo> friendsInfos = fDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(friendId)).build().list();
                                    // Only a single matching row is updated; zero or several
                                    // matches leave the table untouched.
                                    if (friendsInfos != null && friendsInfos.size() == 1) {
                                        FriendsInfo friendsInfo = friendsInfos.get(0);
                                        friendsInfo.setSpecialNickName(remake);
                                        fDao.update(friendsInfo);
                                    }
                                } else {
                                    // Blacklisted contacts have their remark stored in the
                                    // blacklist table instead, again only when exactly one row
                                    // matches.
                                    if (infos != null && infos.size() == 1) {
                                        BlackListInfo blackListInfo = infos.get(0);
                                        blackListInfo.specialNickName = remake;
                                        bDao.update(blackListInfo);
                                    }
                                }

                            } catch (Exception e) {

                            }
                            // This runs after the try block, so the screen still returns its
                            // result and closes even if the database step threw.
                            ModifyFriendRemakeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reuses the launching intent with the new remark added, so
                                    // the caller receives the original extras plus "remake".
                                    Intent intent = getIntent();
                                    intent.putExtra("remake", remake);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }
                    });
                }
            }
        }, friendId, remake, isBlackList, tagDes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores canceled results and other request codes; the "tag" extra replaces the label
        // text.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            String newTag = data.getStringExtra("tag");
            tvLabelName.setText(newTag);
        }

    }
}
