/*
 * Shows the settings screen for one friend, whose id comes from the launching intent's "friendId"
 * extra. Each onResume asks the presenter for the friend's data, and the getFriendInfo callback
 * fills the star switch, the block switch, the common-group count and the rows shown only to
 * friends, then attaches the switch listeners. A star-switch change sends a star request, and a
 * click on the block switch is turned away during a call or else adds or removes the block. Delete
 * and block-removal callbacks send an in-app broadcast and close the screen, while a picked
 * contact card comes back through onActivityResult as one card message per chosen target.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IFriendInfoSetView;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.SelectBean;
import co.jaldalio.chatapp.presenter.FriendInfoSetPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.BottomCommonDialog;

import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 好友设置
 */

public class FriendInfoSettingActivity extends BaseActivity<IFriendInfoSetView,FriendInfoSetPresenter>
        implements IFriendInfoSetView ,SwitchCompat.OnCheckedChangeListener, View.OnClickListener {
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.iv_info_right)
    ImageView ivInfoRight;
    @BindView(R.id.rl_common_group)
    RelativeLayout rlCommonGroup;
    @BindView(R.id.tv_black_title)
    TextView tvBlackTitle;
    @BindView(R.id.sw_refuse_msg)
    SwitchCompat swRefuseMsg;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.tv_group_title)
    TextView tvGroupTitle;
    @BindView(R.id.tv_group_number)
    TextView tvGroupNumber;
    @BindView(R.id.tv_recommed_title)
    TextView tvRecommedTitle;
    /**
     * 星标好友开关
     */
    @BindView(R.id.sw_set_star)
    SwitchCompat swSetStar;
    @BindView(R.id.tv_start_title)
    TextView tvStartTitle;
    @BindView(R.id.rl_recommed_friend)
    RelativeLayout rlRecommedFriend;
    @BindView(R.id.rl_start_friend)
    RelativeLayout rlStartFriend;

    /**
     * Read from the intent in initView and passed to every presenter request; it is null when the
     * launching intent has no "friendId" extra.
     */
    private String friendId;

    /**
     * Replaced with the latest server data on every getFriendInfo callback.
     */
    private FriendInfo.DataBean friendInfo;
    /**
     * Request code shared by the common-group screen and the recommend-card screen;
     * onActivityResult handles results for this code only.
     */
    private static final int REQUESTCODE = 300;
    private List<String> commonGroupIds;
    /**
     * Local copy of the server star flag, where 0 means not starred; onCheckedChanged flips it
     * before each star request.
     */
    private int isStar;
    //推荐名片
    private int recommendationMyCard;
    /**
     * Filled from the picker result; createChatMessageBean iterates this list only when selecteIds
     * came back null.
     */
    private List<SelectBean> selecteBeans;
    private List<String> selecteIds;
    //是否接受陌生人信息
    private boolean isReceiveMsg;
    /**
     * Drives both the block switch's state and which branch onClick takes; it is reset from the
     * server data on every getFriendInfo callback.
     */
    private boolean isInBlackList;
    private String deltip,count,nickName;
    private String refusePerson, tvEnsure, cancle,pleaseContact;
    /**
     * Reused between sends: createChatMessageBean clears it and refills it before each hand-off to
     * the presenter.
     */
    private List<ChatMessageBean> chatMessageBeans = new ArrayList<>();
    private ArrayList<BottomDialogBean>refuseTips;

    @Override
    protected FriendInfoSetPresenter createPresenter() {
        return new FriendInfoSetPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_friendinfosetting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView( ) {
        if(getIntent()!=null){
            friendId = getIntent().getStringExtra("friendId");
        }
        StatusBarUtil.setWindowStatusBarColor(this,R.color.bg_personal_color);
        // These strings are resolved once here and later concatenated into dialog text and the
        // group count label.
        tvNormal.setText(getResources().getString(R.string.friendinfo_setting));
        deltip = getResources().getString(R.string.delete_friend_tip);
        count = getResources().getString(R.string.count);
        refusePerson = getResources().getString(R.string.refuse_person);
        tvEnsure = getResources().getString(R.string.tv_ensure);
        cancle = getResources().getString(R.string.cancel);
        pleaseContact = getResources().getString(R.string.please_contact);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the common-group or recommend screens reloads
        // the switches and counts from the server.
        mPresenter.getFriendInfo(friendId);
    }

    @Override
    public void getFriendInfo(FriendInfo.DataBean friendInfo) {
        this.friendInfo = friendInfo;
        isStar = friendInfo.getIsStar();
        // The listener is detached while the stored state is shown, so showing it sends no star
        // request.
        swSetStar.setOnCheckedChangeListener(null);
        swSetStar.setChecked(isStar != 0);
        isReceiveMsg = friendInfo.isIsReceiveMsg();
        nickName = friendInfo.getNickName();
        isInBlackList = friendInfo.isIsInBlackList();
        recommendationMyCard = friendInfo.getRecommendationMyCard();
        // The block switch has no check-change listener in this class, so setting its state here
        // or elsewhere sends no block request.
        swRefuseMsg.setChecked(isInBlackList);
        swSetStar.setOnCheckedChangeListener(this);
        // Block changes are driven by clicks rather than check changes, so only a user tap reaches
        // onClick.
        swRefuseMsg.setOnClickListener(this);
        commonGroupIds = friendInfo.getCommonGroupIds();
        // For example, three common group ids give the label "3" followed by the cached count
        // string.
        if(commonGroupIds.size()>0){
            tvGroupNumber.setText(friendInfo.getCommonGroupIds().size()+count);
        }else {
            tvGroupNumber.setVisibility(View.GONE);
        }
        // Only status 1 shows the star row and the delete button; every other status hides both.
        if(friendInfo.getStatus()==1){  //1:好友
            rlStartFriend.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }else {
            rlStartFriend.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }



    }

    @Override
    public void RemoveBlackSuccess() {
        // Runs on the UI thread, announces the removal through LocalBroadcastManager so only
        // receivers in this app process get it, then closes the screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("co.jaldalio.chatapp.removelabel.blacklist");
                intent.putExtra("success",true);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    public void setRefuseFriend(int isRefuseFriend) {

    }

    @Override
    public void setStarFriend(int isStar) {

    }

    @Override
    public void setBlackSuccess() {

    }

    @Override
    public void deletFriend() {
        // Shows a toast, broadcasts the deletion inside the app, and closes the screen, all on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortToast(getApplicationContext(),getResources().getString(R.string.delete_success));

                Intent intent = new Intent("co.jaldalio.chatapp.friend.delete");
                intent.putExtra("success",true);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

                finish();
            }
        });

    }

    @OnClick({R.id.iv_normal_back, R.id.rl_common_group, R.id.rl_recommed_friend, R.id.btn_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                // Returns result code 100 with the star switch's current state under "isStar" so
                // the caller can refresh.
                setResult(100,getIntent().putExtra("isStar",swSetStar.isChecked()));
                finish();
                break;
            case R.id.rl_common_group: //共同群聊

                // Opens the common-group list only when there is at least one shared group and,
                // after the permission request, only if no permission was denied.
                if(commonGroupIds!=null && commonGroupIds.size()>0){
                    XXPermissions.with(this)
                            .permission(PermissionLists.getWriteExternalStoragePermission())
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onResult(List<IPermission> granted, List<IPermission> denied) {
                                    if(denied.isEmpty()){
                                        // The Serializable cast depends on the runtime type of the
                                        // list returned by getCommonGroupIds.
                                        startActivityForResult(new Intent(FriendInfoSettingActivity.this,CommonGroupActiviy.class)
                                                .putExtra("commonGroup",(Serializable) commonGroupIds)
                                                .putExtra("isCommon",true),REQUESTCODE);
                                    }
                                }
                            });


                }

                break;
            case R.id.btn_delete:
                final BottomCommonDialog bottomCommonDialog = new BottomCommonDialog(this);
                // The dialog text is the contact prompt, then the friend's nickname, then the
                // delete warning.
                bottomCommonDialog.setDetial(pleaseContact+nickName+deltip);
                bottomCommonDialog.setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomCommonDialog.dismiss();
                        // The delete request is sent only after confirmation; deletFriend then
                        // reports success and closes the screen.
                        mPresenter.deletFriend(friendId);
                    }
                }, tvEnsure);
                bottomCommonDialog.setFootOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomCommonDialog.dismiss();
                    }
                }, cancle);
                bottomCommonDialog.show();
                break;
            case R.id.rl_recommed_friend: //推荐给好友
                if(recommendationMyCard==1){
                    startActivityForResult(new Intent(FriendInfoSettingActivity.this,RecommendCardActvity.class)
                            .putExtra("friendId",friendId),REQUESTCODE);

                }else {
                    ToastUtil.showCenter(getApplicationContext(),getResources().getString(R.string.friend_recommend_refuse));
                }

                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // The block switch is handled in onClick, so this case does nothing.
            case R.id.sw_refuse_msg:
                break;
            case R.id.sw_set_star:
                // Flips the stored flag instead of reading isChecked, for example 0 becomes 1 and
                // 1 is sent; the two stay in step because getFriendInfo sets both from the same
                // server value.
                isStar = isStar == 0 ? 1 : 0;
                mPresenter.setStarFriend(friendId,isStar==0? 0:1,isInBlackList);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the block switch registers this listener. A non-empty channel name on the engine
        // config means a call is active, and callType 2 selects the video-call message.
        EngineConfig config = MyApplication.getInstance().mEngineConfig;
        if (config != null && (!TextUtils.isEmpty(config.channelName))) {
            if (config.callType == 2) {
                ToastUtil.showCenter(this,getString(R.string.calling_video_please_try_again_later));
            } else {
                ToastUtil.showCenter(this,getString(R.string.calling_voice_please_try_again_later));
            }
            // The tap has already toggled the switch, so it is put back to the stored block state.
            swRefuseMsg.setChecked(isInBlackList);
        } else {
            // Adding a block needs confirmation; back and outside taps are disabled so that either
            // the ensure or the cancel handler runs.
            if(!isInBlackList){
                final BottomCommonDialog bottomCommonDialog = new BottomCommonDialog(this);
                bottomCommonDialog.setDetial(refusePerson);
                bottomCommonDialog.setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped before the request is sent, so a later tap takes the
                        // removal branch.
                        isInBlackList=!isInBlackList;
                        bottomCommonDialog.dismiss();
                        mPresenter.addUserInBlack(friendId);
                    }
                }, tvEnsure);

                bottomCommonDialog.setFootOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomCommonDialog.dismiss();
                        // Undoes the toggle caused by the tap, because the friend is still not
                        // blocked.
                        swRefuseMsg.setChecked(false);
                    }
                }, cancle);
                bottomCommonDialog.setCancelable(false);
                bottomCommonDialog.setCanceledOnTouchOutside(false);
                bottomCommonDialog.show();
            }else {
                // Removing a block sends the request with no confirmation; RemoveBlackSuccess then
                // broadcasts and closes the screen.
                mPresenter.removeUserBlack(friendId);
                isInBlackList=!isInBlackList;
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with null data is ignored. RESULT_OK sends the chosen card; any other result
        // code closes this screen with code 300 and "isSend" set to true.
        if(requestCode==REQUESTCODE&&data!=null){
            if (resultCode == RESULT_OK) {
                FriendInfo.DataBean bean = (FriendInfo.DataBean) data.getSerializableExtra("cardBean");//名片
                boolean isGroup = data.getBooleanExtra("isGroup", false);
                // Unchecked casts: the picker must put a list of strings under "selecteIds" and a
                // list of SelectBean under "selecteBeans".
                selecteIds = (List<String>) data.getSerializableExtra("selecteIds");
                selecteBeans = (List<SelectBean>) data.getSerializableExtra("selecteBeans");
                if (bean != null) {
                    createChatMessageBean(bean,isGroup);
                    mPresenter.sendMessageCard(this, chatMessageBeans);
                }
            } else {
                setResult(300,getIntent().putExtra("isSend",true));
                finish();
            }
        }
    }

    /**
     * Builds one outgoing card message per target, all with the same card body. If selecteIds is
     * null it uses each SelectBean's conId and its own isGroup flag, and selecteBeans must then be
     * non-null. Otherwise it uses each id with the shared isGroup, so ids "a" and "b" with isGroup
     * false give two personal messages addressed to "a" and "b".
     */
    private void createChatMessageBean(FriendInfo.DataBean oneBean,boolean isGroup) {
        chatMessageBeans.clear();
        if (selecteIds ==null){
            for(SelectBean bean:selecteBeans){
                ChatMessageBean chatMessage = new ChatMessageBean();
                chatMessage.type = ChatMsgType.TYPE_RIGHT_CARTE;
                // The card body is a JSON object carrying the card owner's umiId, nickname, icon
                // and userId, with userCardType fixed at 1.
                JsonObject body = new JsonObject();
                body.addProperty("umiId", oneBean.getUmiId());
                body.addProperty("nickname", oneBean.getNickName());
                body.addProperty("icon", oneBean.getIcon());
                body.addProperty("userId", oneBean.getUserId());
                Integer userCardType=1;
                body.addProperty("userCardType", userCardType);
                chatMessage.body = body.toString();
                chatMessage.sendTime = "" + System.currentTimeMillis();
                // Each message gets its own random UUID even when the body and send time are the
                // same.
                chatMessage.msgId = UUID.randomUUID().toString();
                chatMessage.senderId = bean.conId;
                chatMessage.conType = bean.isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
                chatMessageBeans.add(chatMessage);
            }

        }else{
            for (String id : selecteIds) {
                ChatMessageBean chatMessage = new ChatMessageBean();
                chatMessage.type = ChatMsgType.TYPE_RIGHT_CARTE;
                JsonObject body = new JsonObject();
                body.addProperty("umiId", oneBean.getUmiId());
                body.addProperty("nickname", oneBean.getNickName());
                body.addProperty("icon", oneBean.getIcon());
                body.addProperty("userId", oneBean.getUserId());
                Integer userCardType=1;
                body.addProperty("userCardType", userCardType);
                chatMessage.body = body.toString();
                chatMessage.sendTime = "" + System.currentTimeMillis();
                chatMessage.msgId = UUID.randomUUID().toString();
                chatMessage.senderId = id;
                chatMessage.conType = isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
                chatMessageBeans.add(chatMessage);
            }
        }

    }
}
