/*
 * Binds voice message rows. Each row parses the message body into MessageVoiceBean and shows a
 * name, the duration with the send time, and a play-state icon. When the message carries no sender
 * name, a name is looked up in greenDAO on an IO thread: a group member for group chats, or the
 * friend record for others. The last path segment of the audio URL is the fallback. The bound item
 * is kept in the name view's tag, so a late result is applied only if the view still shows that
 * item.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageVoiceBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：voice音频：
  */
public class VoiceAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    public VoiceAdapter() {
        super(R.layout.item_voice);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        TextView tv_file_name = helper.getView(R.id.tv_file_name);
        TextView tv_file_size_time = helper.getView(R.id.tv_file_size_time);
        ImageView iv_voice = helper.getView(R.id.iv_voice);
        String body = item.getBody();
        // The body is parsed on every bind, and url must be present for the file-name step. For
        // example ".../voice/a1.aac" yields "a1.aac", and a URL with no "/" is used whole.
        MessageVoiceBean messageVoiceBean = new Gson().fromJson(body, MessageVoiceBean.class);
        String fileName = messageVoiceBean.url.substring(messageVoiceBean.url.lastIndexOf("/")+1);
        // The async callbacks below compare this tag with their own item to detect that the view
        // was recycled for another message.
        tv_file_name.setTag(item);
        if(!TextUtils.isEmpty(item.sender)){
            tv_file_name.setText(item.sender);
        }else {
            // 未带发送者名称时，异步从本地数据库查找
            Observable.just(item).subscribeOn(Schedulers.io()).flatMap(new Func1<MessageBean, Observable<String>>() {
                @Override
                public Observable<String> call(MessageBean messageBean) {
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    // If no DAO session exists yet, greenDAO is initialised here before querying.
                    if (null == daoSession) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }
                    FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                    GroupInfoDao groupInfoDao = daoSession.getGroupInfoDao();
                    // The file name stays as the result whenever no name is found below.
                    String sender = fileName;
                    // For a group chat, exactly one group record must match. The member whose
                    // userId equals senderId is named by their friend record's special or plain
                    // nickname, or by the nickname stored in the group's members JSON.
                    if (MsgType.CHAT_TYPE_GROUP == messageBean.conType) {
                        List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(messageBean.conId)).list();
                        if (null != groupInfos && groupInfos.size() == 1) {
                            GroupInfo groupInfo = groupInfos.get(0);
                            Gson gson = new Gson();
                            List<GroupMember> groupMembers = gson.fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                            }.getType());
                            for (GroupMember groupMember : groupMembers) {
                                if (messageBean.senderId.equals(groupMember.userId)) {
                                    List<FriendsInfo> list = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(groupMember.userId)).list();
                                    if (null != list && list.size() == 1) {
                                        FriendsInfo friendsInfo = list.get(0);
                                        sender = TextUtils.isEmpty(friendsInfo.specialNickName) ? friendsInfo.nickName : friendsInfo.specialNickName;
                                    } else {
                                        sender = groupMember.nickName;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // For a one-to-one chat, conId is the friend's id. If that friend sent the
                        // message their name is used, otherwise the current user's saved nickName.
                        List<FriendsInfo> list = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(messageBean.conId)).list();
                        if (null != list && list.size() == 1) {
                            FriendsInfo friendsInfo = list.get(0);
                            sender = messageBean.senderId.equals(friendsInfo.userId) ? (TextUtils.isEmpty(friendsInfo.specialNickName) ? friendsInfo.nickName : friendsInfo.specialNickName)
                                    : SharedPrefsHelper.getValue("nickName", "");
                        }
                    }
                    return Observable.just(sender);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure the row falls back to the file name, but only if the view still
                    // belongs to this item.
                    if (tv_file_name.getTag() == item) {
                        tv_file_name.setText(fileName);
                    }

                }

                @Override
                public void onNext(String s) {
                    if (tv_file_name.getTag() == item) {
                        tv_file_name.setText(s);
                    }

                }
            });
        }
        // Duration is in seconds. For example 75.4 gives min = 1 and seconds = 75 - 60 = 15, shown
        // as "1:15", while 65 gives "1:05".
        int min = (int) (messageVoiceBean.duration / 60.0);
        int seconds = (int) messageVoiceBean.duration - min * 60;
                String length = min + (seconds < 10 ? (":0" + seconds) : (":" + seconds));
        tv_file_size_time.setText(length + "·" + TimeUtil.hadlerTime(getContext(), item.getSendTime()));
        // The icon's selected state reflects isPlay from the parsed body.
        iv_voice.setSelected(messageVoiceBean.isPlay);
    }
}
