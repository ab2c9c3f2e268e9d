package co.jaldalio.chatapp.activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.StrangerInfoDao;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.StrangerInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.AudioHelper;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.ChatPlusChoiceDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView,
    ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

  private String mConID;

  private AlertDialog alertDialog;
  private boolean isGroup;
  private ChatMessageAdapter mAdapter;

  @BindView(R.id.iv_con_icon)
  CircleImageView ivConIcon;
  @BindView(R.id.tv_name_chat)
  TextView tvNameChat;
  @BindView(R.id.iv_mute)
  ImageView ivMute;
  @BindView(R.id.ed_chat_input)
  EditText edChatInput;
  @BindView(R.id.tv_unreadcount)
  TextView tvUnreadCount;
  @BindView(R.id.iv_more_chat_input)
  ImageView ivMoreChatInput;
  @BindView(R.id.iv_more_chat_media)
  ImageView ivMoreChatMedia;
  @BindView(R.id.iv_expression)
  ImageView ivExpression;
  @BindView(R.id.iv_chat_voice)
  ImageView ivChatVoice;
  @BindView(R.id.iv_send)
  ImageView ivSend;
  @BindView(R.id.tv_group_member_count)
  TextView tvGroupMemberCount;
  @BindView(R.id.iv_friend_level)
  ImageView ivFriendLevel;
  private boolean isAdmin;
  private int notSaveMsg;

  private boolean hasPermission = false;
  private List<GroupMember> memberList;
  private AudioHelper mAudioHelper;

  private boolean edgeSwipeClosing;
  private boolean isOtherEdite = false;
  private int talkType = 0;

  // 查询当前通话态只做一次
  private boolean groupCallStateQueried = false;

  // 已请求过资料的用户，避免重复请求
  private final Set<String> p2pProfileRequested = new HashSet<>();

  /**
   * Fills only a missing nickname or icon, in place. The friends table is tried first and a
   * friend's specialNickName wins over nickName. The stranger table is used only when there is no
   * single friend match. A table is used only when exactly one row matches. Any DAO exception ends
   * the pass quietly, leaving the remaining members unchanged.
   */
  private void fillP2pMembersFromLocal(LinkedHashMap<String, GroupMember> map) {
    if (map == null || map.isEmpty()) {
      return;
    }
    try {
      FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
      StrangerInfoDao strangerInfoDao = MyApplication.getInstance().getDaoSession().getStrangerInfoDao();
      for (GroupMember groupMember : map.values()) {
        if (groupMember == null || TextUtils.isEmpty(groupMember.userId)) {
          continue;
        }
        if (!TextUtils.isEmpty(groupMember.nickName) && !TextUtils.isEmpty(groupMember.icon)) {
          continue;
        }
        List<FriendsInfo> friendsInfoList = friendsInfoDao.queryBuilder()
            .where(FriendsInfoDao.Properties.UserId.eq(groupMember.userId)).list();
        if (friendsInfoList != null && friendsInfoList.size() == 1) {
          FriendsInfo info = friendsInfoList.get(0);
          if (TextUtils.isEmpty(groupMember.nickName)) {
            groupMember.nickName = !TextUtils.isEmpty(info.specialNickName) ? info.specialNickName : info.nickName;
          }
          if (TextUtils.isEmpty(groupMember.icon)) {
            groupMember.icon = info.icon;
          }
          continue;
        }
        List<StrangerInfo> strangerInfoList = strangerInfoDao.queryBuilder()
            .where(StrangerInfoDao.Properties.UserId.eq(groupMember.userId)).list();
        if (strangerInfoList != null && strangerInfoList.size() == 1) {
          StrangerInfo info = strangerInfoList.get(0);
          if (TextUtils.isEmpty(groupMember.nickName)) {
            groupMember.nickName = info.nickName;
          }
          if (TextUtils.isEmpty(groupMember.icon)) {
            groupMember.icon = info.icon;
          }
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Asks the server only for members other than the current user who still have no nickname and
   * have not been asked for in this activity.
   */
  private void fetchMissingP2pProfiles(List<GroupMember> list) {
    if (list == null || list.isEmpty()) {
      return;
    }
    String selfId = SharedPrefsHelper.getValue("userId", "");
    for (GroupMember member : list) {
      if (member == null || TextUtils.isEmpty(member.userId) || TextUtils.equals(member.userId, selfId)) {
        continue;
      }
      if (!TextUtils.isEmpty(member.nickName) || p2pProfileRequested.contains(member.userId)) {
        continue;
      }
      // Marked before the call so a second pass over the list does not send a duplicate request
      // while this one is in flight.
      p2pProfileRequested.add(member.userId);
      String userId = member.userId;
      APIService.getFriendInfo(new Observer<FriendInfo>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          // Only a transport error unmarks the id so it can be tried again. A non-200 reply leaves
          // it marked, so it is not asked for again.
          p2pProfileRequested.remove(userId);
        }

        @Override
        public void onNext(FriendInfo friendInfo) {
          if (friendInfo == null || friendInfo.getCode() != 200 || friendInfo.getData() == null) {
            return;
          }
          FriendInfo.DataBean data = friendInfo.getData();
          // The database write runs on the thread that delivers onNext. Only the view update is
          // moved to the UI thread.
          cacheP2pStranger(data);
          runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
              return;
            }
            applyFetchedP2pProfile(data);
          });
        }
      }, userId);
    }
  }

  /**
   * Inserts a stranger row. If the insert throws, the row with the same userId is looked up and
   * updated under its own id. If no such row is found, nothing is written. Failures of the
   * fallback are swallowed too.
   */
  private void cacheP2pStranger(FriendInfo.DataBean data) {
    if (data == null || TextUtils.isEmpty(data.getUserId())) {
      return;
    }
    try {
      StrangerInfoDao strangerInfoDao = MyApplication.getInstance().getDaoSession().getStrangerInfoDao();
      StrangerInfo strangerInfo = new StrangerInfo();
      strangerInfo.userId = data.getUserId();
      strangerInfo.nickName = data.getNickName();
      strangerInfo.icon = data.getIcon();
      try {
        strangerInfoDao.insert(strangerInfo);
      } catch (Exception e) {
        StrangerInfo historyStranger = strangerInfoDao.queryBuilder()
            .where(StrangerInfoDao.Properties.UserId.eq(data.getUserId())).unique();
        if (historyStranger != null) {
          strangerInfo.id = historyStranger.id;
          strangerInfoDao.update(strangerInfo);
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Fills only empty fields of the first member with that userId, then redraws the whole adapter
   * list.
   */
  private void applyFetchedP2pProfile(FriendInfo.DataBean data) {
    if (data == null || TextUtils.isEmpty(data.getUserId()) || memberList == null) {
      return;
    }
    for (GroupMember member : memberList) {
      if (member == null || !TextUtils.equals(member.userId, data.getUserId())) {
        continue;
      }
      if (TextUtils.isEmpty(member.nickName)) {
        member.nickName = data.getNickName();
      }
      if (TextUtils.isEmpty(member.icon)) {
        member.icon = data.getIcon();
      }
      break;
    }
    if (mAdapter != null) {
      mAdapter.setGroupMemberList(memberList);
      mAdapter.notifyDataSetChanged();
    }
  }


  /**
   * Title order: the conversation's own name, then the resolved nickname, then the fixed
   * trade-chat string.
   */
  private void bindP2pConversationTitle(String chatName, String resolvedNickName) {
    if (tvNameChat == null) {
      return;
    }
    if (!TextUtils.isEmpty(chatName)) {
      tvNameChat.setText(chatName);
    } else if (!TextUtils.isEmpty(resolvedNickName)) {
      tvNameChat.setText(resolvedNickName);
    } else {
      tvNameChat.setText(R.string.p2p_trade_chat);
    }
  }


  /**
   * Member JSON is parsed on the calling thread and stored before the UI work is posted.
   */
  @Override
  public void updataConsationGroup(GroupInfo groupInfo) {
    Log.e("splash", "groupInfo = " + groupInfo);
    if (groupInfo != null) {
      Gson gson = new Gson();
      memberList = gson.fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
      }.getType());
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (isFinishing() || isDestroyed()) {
            return;
          }
          isGroup = true;
          refreshP2pTopCard();
          // A talkType of 130 skips the pin controller and the call-state query.
          if (talkType != 130) {
            ensurePinController();
            // This callback can arrive more than once, but the call state is queried only on the
            // first.
            if (!groupCallStateQueried) {
              groupCallStateQueried = true;
              mPresenter.queryGroupCallState(mConID);
            }
          }
          tvNameChat.setText(groupInfo.groupName);
          tvGroupMemberCount.setText("(" + memberList.size() + ")");
          tvGroupMemberCount.setVisibility(View.VISIBLE);
          GlideUtils.loadAvatar(ivConIcon, groupInfo.getGroupIcon(), groupInfo.groupName, groupInfo.groupId, 200);
          mAdapter.setGroupMemberList(memberList);
          ivFriendLevel.setVisibility(View.GONE);
          notSaveMsg = groupInfo.notSaveMsg;
          int msgSwitch = groupInfo.msgSwitch;//1全部发,0只有管理员才能发
          Gson gson = new Gson();
          List<GroupMember> groupMemberList = gson.fromJson(groupInfo.admins, new TypeToken<List<GroupMember>>() {
          }.getType());
          String currentUserId = SharedPrefsHelper.getValue("userId", "");
          if (groupMemberList != null && !groupMemberList.isEmpty()) {
            for (GroupMember groupMember : groupMemberList) {
              if (groupMember != null && !TextUtils.isEmpty(groupMember.userId) && currentUserId.equals(groupMember.userId)) {
                // isAdmin is only ever set to true here, so once granted it stays true for this
                // activity.
                isAdmin = true;
                break;
              }
            }
          }
          //群主
          if (currentUserId.equals(groupInfo.creater)) {
            isAdmin = true;
          }
          //管理员
          if (isAdmin) {
            // Admins always get notSaveMsg 0, and that value is what startMessageDetailActivity
            // passes on.
            notSaveMsg = 0;
          }
          Log.e("splash", "是不是管理员 " + isAdmin);
          // Input is open to admins, or to everyone when msgSwitch is not 0.
          if (isAdmin || msgSwitch != 0) {
            edChatInput.setHint(getResources().getString(R.string.input_content));
            edChatInput.setGravity(Gravity.CENTER_VERTICAL);
            edChatInput.setClickable(true);
            edChatInput.setEnabled(true);
            ivMoreChatInput.setClickable(true);
            ivMoreChatMedia.setClickable(true);
            ivExpression.setClickable(true);
            ivChatVoice.setClickable(true);
            ivChatVoice.setEnabled(true);
            ivSend.setClickable(true);
          } else {
            edChatInput.setHint(getResources().getString(R.string.not_allow_send_msg));
            edChatInput.setGravity(Gravity.CENTER);
            edChatInput.setClickable(false);
            edChatInput.setEnabled(false);
            ivMoreChatInput.setClickable(false);
            ivMoreChatMedia.setClickable(false);
            ivExpression.setClickable(false);
            ivChatVoice.setClickable(false);
            ivChatVoice.setEnabled(false);
            ivSend.setClickable(false);
            // A draft typed before sending was locked is discarded, with a toast and the keyboard
            // hidden.
            if (!TextUtils.isEmpty(edChatInput.getText().toString().trim())) {
              ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.not_allow_send_msg));
              edChatInput.setText("");
              SoftInputUtils.hideSoftInput(ChattingMessageActivity.this, edChatInput);
            }
          }
        }
      });
    }
  }


  /**
   * Only the first message with a matching msgId is updated and sent as type 201. If its body is
   * not valid JSON, the error is printed and nothing is sent.
   */
  @Override
  public void uploadImageSucess(String url, String msgId) {
    try {
      for (ChatMessageBean message : mAdapter.getData()) {
        if (!TextUtils.isEmpty(message.msgId) && message.msgId.equals(msgId)) {
          JSONObject jb = new JSONObject(message.body);
          jb.put("url", url);
          message.body = jb.toString();
          mPresenter.sendMessage(isGroup, talkType, message, message.body, mConID, 201);
          return;
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as the image path but also sets cover_url and sends as type 203. The state-map entry at
   * mVideoPosition must be a RightVideoHolder.
   */
  @Override
  public void uploadVideoSucess(String coverUrl, String url, String msgId, int mVideoPosition) {
    try {
      for (ChatMessageBean message : mAdapter.getData()) {
        if (!TextUtils.isEmpty(message.msgId) && message.msgId.equals(msgId)) {
          JSONObject jb = new JSONObject(message.body);
          jb.put("url", url);
          jb.put("cover_url", coverUrl);
          message.body = jb.toString();
          ((ChatMessageAdapter.RightVideoHolder)mAdapter.getVideoStateMap().get(mVideoPosition)).changeVideoClick(true);
          mPresenter.sendMessage(isGroup, talkType, message, message.body, mConID, 203);
          return;
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onBack() {
    finish();
    if (edgeSwipeClosing) {
      edgeSwipeClosing = false;
      overridePendingTransition(0, 0);
    } else {
      overridePendingTransition(R.anim.chat_stay, R.anim.chat_slide_out_right);
    }
  }

  @Override
  public void setEditeViewText(String message) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (ChattingMessageActivity.this.edChatInput == null) {
          return;
        }
        // isOtherEdite is true only while this programmatic setText and setSelection run.
        isOtherEdite = true;
        SpannableString emotionContent = SpanStringUtils.getEmotionContent(ChattingMessageActivity.this.edChatInput.getContext(), ChattingMessageActivity.this.edChatInput, message);
        ChattingMessageActivity.this.edChatInput.setText(emotionContent);
        // Puts the cursor after the last character of the new text.
        ChattingMessageActivity.this.edChatInput.setSelection(ChattingMessageActivity.this.edChatInput.getText().toString().length());
        isOtherEdite = false;
      }
    });
  }

  @Override
  public void tipsDownAlerDialog() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dismissLoading();
        // The dialog is built once and reused, so its content is set only on first creation.
        if (alertDialog == null) {
          alertDialog = new AlertDialog(ChattingMessageActivity.this);
          alertDialog.setContent(getString(R.string.only_video_image_can_download));
        }
        alertDialog.show();
      }
    });
  }

  @Override
  public void isTipMsg(boolean istip) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (ivMute != null) {
          // istip true hides the mute icon and false shows it.
          ivMute.setVisibility(istip ? View.GONE : View.VISIBLE);
        }
      }
    });
  }

  @Override
  public void showUnReadCount(int unReadCount) {
    // Handler.post always queues, even when already on the main thread, unlike runOnUiThread.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> {
      if (isFinishing() || isDestroyed()) {
        return;
      }
      if (unReadCount > 0) {
        // For example, 5 shows "5" and 150 shows "99+". Zero or a negative count hides the badge.
        tvUnreadCount.setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
        tvUnreadCount.setVisibility(View.VISIBLE);
      } else {
        tvUnreadCount.setVisibility(View.GONE);
      }
    });
  }

  private void startMessageDetailActivity(ImageView view, String msgId) {
    Intent intent = new Intent(this, MessageDetailActivity.class);
    intent.putExtra("conId", mConID);
    intent.putExtra("msgId", msgId);
    intent.putExtra("notSaveMsg", notSaveMsg);
    startActivity(intent);
  }

  private void initAudioManager() {
    mAudioHelper = AudioHelper.getInstance();
  }

  /**
   * hasPermission becomes true only when nothing is denied, and this method never sets it back to
   * false.
   */
  private void requestVoiceAboutPermission() {
    XXPermissions.with(this)
        .permission(PermissionLists.getRecordAudioPermission())
        .permission(PermissionLists.getWriteExternalStoragePermission())
        .request(new OnPermissionCallback() {

          @Override
          public void onResult(List<IPermission> granted, List<IPermission> denied) {
            if (denied.isEmpty()) {
              hasPermission = true;
            } else {
              ToastUtil.showCenter(ChattingMessageActivity.this, getResources().
                  getString(R.string.permission_refuse_tip));
            }
          }
        });
  }

  @Override
  public void onAlbumClick() {
    hideBottomChoicePanel();
    // checkCall runs before the permission request. A partial denial does nothing, without a
    // toast.
    checkCall();
    XXPermissions.with(this)
        .permission(PermissionLists.getReadMediaImagesPermission())
        .permission(PermissionLists.getReadMediaVideoPermission())
        .permission(PermissionLists.getWriteExternalStoragePermission())
        .request((granted, denied) -> {
          if (denied.isEmpty()) {
            sendMedia(false);
          }
        });
  }

  @Override
  public void onCamareClick() {
    EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
    // While a call channel name is set, the camera is blocked. callType 2 shows the video-call
    // message and any other value shows the voice-call message.
    if (!TextUtils.isEmpty(mEngineConfig.channelName)) {
      if (mEngineConfig.callType == 2) {
        ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
        return;
      } else {
        ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
        return;
      }
    }
    // Mode 0 takes a photo and mode 1 records video.
    ChatPlusChoiceDialog chatPlusChoiceDialog = new ChatPlusChoiceDialog(this,
        R.drawable.icon_sheet_take_photo, R.string.take_a_picture, () -> startOpenCamare(0),
        R.drawable.icon_sheet_record_video, R.string.chat_sheet_record_video, () -> startOpenCamare(1));
    chatPlusChoiceDialog.show();
  }

  @Override
  public void onRecordereClick() {
    EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
    if (!TextUtils.isEmpty(mEngineConfig.channelName)) {
      if (mEngineConfig.callType == 2) {
        ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
        return;
      } else {
        ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
        return;
      }
    }
    // The recorder opens the camera directly in video mode, with no choice dialog.
    startOpenCamare(1);
  }

}
