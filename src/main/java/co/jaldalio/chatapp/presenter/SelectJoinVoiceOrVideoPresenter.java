/*
 * Builds an alphabetically grouped contact list from group members for choosing who joins a voice
 * or video call, and sends the chosen ids to the call service. getSearchList and sortList run the
 * same pipeline: each turns every GroupMember into a FriendsListBean, marks the current user and
 * the ids in bc as checked and unclickable, takes a letter header from the pinyin of the name,
 * sorts, then adds header rows and records each header's row index for the view. getGroupMember
 * loads members from the local database on a pool thread, and sendAddMemberRequst emits an
 * AddMembers command whose ack becomes either a message or a list of added ids.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISelectJoinVoiceOrVideoView;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.AddMemberModel;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.CallType;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.PyinUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SelectJoinVoiceOrVideoPresenter extends BasePresenter<ISelectJoinVoiceOrVideoView> {
    /**
     * Rows handed to the view: header rows (TYPE_LINE) mixed in with member rows (TYPE_PESALE).
     * The same list object is cleared and refilled on every getSearchList or sortList call, so a
     * view holding it sees the new contents.
     */
    private List<FriendsiItemEntity> list = new ArrayList<>();
    /**
     * Beans built from the GroupMember input; cleared at the start of each list build and sorted
     * in place.
     */
    private List<FriendListBean.DataBean.FriendsListBean> beans = new ArrayList<>();
    /**
     * Pinyin of the name currently being processed; it only has meaning inside the header loop.
     */
    private String pin;
    /**
     * Maps each header key to the index of its header row in list, so the view can jump to a
     * letter; it is rebuilt from scratch on each list build.
     */
    private HashMap<String, Integer> hashMap;

    /**
     * Same pipeline as sortList, but keeps only members whose non-empty nickname contains key,
     * ignoring case and diacritics, and delivers through showSearchList. bc is either a
     * comma-separated id list or a single id, naming members to lock as already selected.
     */
    public void getSearchList(List<GroupMember> data, String key, String bc) {

        // The current user's id from shared preferences; that member starts checked and cannot be
        // toggled.
        String userId = SharedPrefsHelper.getValue("userId", "");
        beans.clear();
        list.clear();

        for (GroupMember dataBean : data) {
            // Members with an empty nickname are dropped before matching, so they never appear in
            // search results.
            if (!TextUtils.isEmpty(dataBean.nickName)) {
                if (StringHandler.containsIgnoreCaseAndDiacritics(dataBean.nickName, key)) {
                    FriendListBean.DataBean.FriendsListBean bean = new FriendListBean.DataBean.FriendsListBean();
                    bean.userId = dataBean.userId;
                    bean.nickName = dataBean.nickName;
                    bean.headName = "";
                    bean.icon = dataBean.icon;
                    bean.setBoundWorld(dataBean.isBoundWorld);
                    bean.starLevel = dataBean.starLevel;
                    if (dataBean.userId.equals(userId)) {
                        bean.setCheck(true);
                        bean.setClick(false);
                    } else {
                        bean.setCheck(false);
                        bean.setClick(true);
                    }
                    beans.add(bean);
                }
            }
        }
        // 从邀请进来的，禁止点击开启视频聊天的好友
        if (!TextUtils.isEmpty(bc)) {
            if (bc.contains(",")) {
                String[] array = bc.split(",");
                for (int a = 0; a < array.length; a++) {
                    for (FriendListBean.DataBean.FriendsListBean bean : beans) {
                        if (bean.userId.equals(array[a])) {
                            bean.setClick(false);
                            bean.setCheck(true);
                        }
                    }
                }
            } else {
                for (FriendListBean.DataBean.FriendsListBean bean : beans) {
                    if (bean.userId.equals(bc)) {
                        bean.setClick(false);
                        bean.setCheck(true);
                    }
                }
            }
        }

        // The header is the first character of the upper-cased pinyin of specialNickName when that
        // is set, else of nickName. An empty pinyin, a first character outside A–Z, or an
        // exception gives "#". Example: pinyin "zhang" gives "Z", while a name starting with a
        // digit gives "#".
        for (FriendListBean.DataBean.FriendsListBean bean : beans) {
            if (!TextUtils.isEmpty(bean.specialNickName)) {
                pin = PyinUtil.ccs2Pinyin(bean.specialNickName);
            } else {
                pin = PyinUtil.ccs2Pinyin(bean.nickName);
            }

            if (!TextUtils.isEmpty(pin)) {
                try {
                    String c = pin.toUpperCase().substring(0, 1);
                    if (c.matches("[a-zA-Z]{1}")) {
                        bean.headName = c;
                    } else {
                        bean.headName = "#";
                    }
                } catch (Exception e) {
                    bean.headName = "#";
                }
            } else {
                bean.headName = "#";
            }

        }
        // Letters sort before "#", letters compare case-insensitively, and equal headers return 0.
        // Because Collections.sort is stable, members sharing a header keep their input order.
        // Example: headers B, #, A, B sort to A, B, B, #.
        Collections.sort(beans, new Comparator<FriendListBean.DataBean.FriendsListBean>() {
            @Override
            public int compare(FriendListBean.DataBean.FriendsListBean lhs, FriendListBean.DataBean.FriendsListBean rhs) {
                // A null bean or null header counts as "#", so it lands at the end with the
                // non-letter group.
                String self = (lhs != null && lhs.headName != null) ? lhs.headName : "#";
                String another = (rhs != null && rhs.headName != null) ? rhs.headName : "#";
                if (self.equalsIgnoreCase(another)) {
                    return 0;
                }
                boolean selfIsLetter = self.matches("[a-zA-Z]+");
                boolean anotherIsLetter = another.matches("[a-zA-Z]+");
                if (!selfIsLetter && anotherIsLetter) {
                    return 1;
                } else if (selfIsLetter && !anotherIsLetter) {
                    return -1;
                }
                return self.compareToIgnoreCase(another);
            }
        });

        // Keys are the distinct letter headers in sorted order, plus a single "#" at the end if
        // any member fell into the non-letter group; the view uses this list as its index.
        ArrayList<String> keys = new ArrayList<String>();

        boolean hasOther = false;
        for (FriendListBean.DataBean.FriendsListBean sortModel : beans) {
            String key1 = sortModel.headName;
            // Each stored key is the very String object of the first bean in its group, which the
            // identity check below relies on.
            if (key1.matches("[a-zA-Z]{1}")) {
                if (!keys.contains(key1)) {
                    keys.add(key1);
                }
            } else {
                hasOther = true;
            }
        }
        if (hasOther) {
            keys.add("#");
        }

        // Member rows go in first; header rows are then inserted before the first member of each
        // group.
        for (FriendListBean.DataBean.FriendsListBean bean : beans) {
            FriendsiItemEntity entity = new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, bean);
            list.add(entity);
        }
        hashMap = new HashMap<>();
        hashMap.clear();
        for (String string : keys) {
            for (int i = 0; i < list.size(); i++) {
                FriendsiItemEntity mEntity = list.get(i);
                // Matching uses == on references, so it hits the bean whose headName object went
                // into keys, which is the first of its group in sorted order. "#" matches because
                // both sides are the same interned literal. Inserting at i shifts the rest right,
                // and break stops the scan so each key gets exactly one header.
                if (mEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE && string == mEntity.getFriendsListBean().headName) {
                    list.add(i, new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, string));
                    break;
                }
            }
        }
        // Positions are read only after every header is inserted, since each insertion shifts
        // later indices. Continuing the example A, B, B, #, the rows become [A], A, [B], B, B,
        // [#], #, which gives A→0, B→2, #→5.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() == FriendsiItemEntity.TYPE_LINE) {
                for (String string : keys) {
                    if (list.get(i).getLine().equals(string)) {
                        hashMap.put(string, i);
                    }
                }
            }
        }

        mView.showSearchList(list, hashMap, keys);
    }

    /**
     * Builds the full picker list from every member, with no name filter and no skipping of empty
     * nicknames, and delivers it through getContactList. It is otherwise identical to
     * getSearchList, including the bc locking.
     */
    public void sortList(List<GroupMember> data, String bc) {
        String userId = SharedPrefsHelper.getValue("userId", "");
        beans.clear();
        list.clear();
        for (GroupMember dataBean : data) {
            FriendListBean.DataBean.FriendsListBean bean = new FriendListBean.DataBean.FriendsListBean();
            bean.userId = dataBean.userId;
            bean.nickName = dataBean.nickName;
            bean.headName = "";
            bean.icon = dataBean.icon;
            bean.setBoundWorld(dataBean.isBoundWorld);
            bean.starLevel = dataBean.starLevel;
            // equals is called on the member's own userId, so every GroupMember passed here must
            // carry a non-null userId.
            if (dataBean.userId.equals(userId)) {
                bean.setCheck(true);
                bean.setClick(false);
            } else {
                bean.setCheck(false);
                bean.setClick(true);
            }
            beans.add(bean);
        }
        // 从邀请进来的，禁止点击开启视频聊天的好友
        if (!TextUtils.isEmpty(bc)) {
            if (bc.contains(",")) {
                String[] array = bc.split(",");
                for (int a = 0; a < array.length; a++) {
                    for (FriendListBean.DataBean.FriendsListBean bean : beans) {
                        if (bean.userId.equals(array[a])) {
                            bean.setClick(false);
                            bean.setCheck(true);
                        }
                    }
                }
            } else {
                for (FriendListBean.DataBean.FriendsListBean bean : beans) {
                    if (bean.userId.equals(bc)) {
                        bean.setClick(false);
                        bean.setCheck(true);
                    }
                }
            }
        }

        // A name whose pinyin is empty, or whose first pinyin character is not an ASCII letter, is
        // grouped under "#".
        for (FriendListBean.DataBean.FriendsListBean bean : beans) {
            if (!TextUtils.isEmpty(bean.specialNickName)) {
                pin = PyinUtil.ccs2Pinyin(bean.specialNickName);
            } else {
                pin = PyinUtil.ccs2Pinyin(bean.nickName);
            }

            if (!TextUtils.isEmpty(pin)) {
                try {
                    String c = pin.toUpperCase().substring(0, 1);
                    if (c.matches("[a-zA-Z]{1}")) {
                        bean.headName = c;
                    } else {
                        bean.headName = "#";
                    }
                } catch (Exception e) {
                    bean.headName = "#";
                }
            } else {
                bean.headName = "#";
            }
        }
        // Same ordering as in getSearchList: letter groups ascending, then "#".
        Collections.sort(beans, new Comparator<FriendListBean.DataBean.FriendsListBean>() {
            @Override
            public int compare(FriendListBean.DataBean.FriendsListBean lhs, FriendListBean.DataBean.FriendsListBean rhs) {
                String self = (lhs != null && lhs.headName != null) ? lhs.headName : "#";
                String another = (rhs != null && rhs.headName != null) ? rhs.headName : "#";
                if (self.equalsIgnoreCase(another)) {
                    return 0;
                }
                boolean selfIsLetter = self.matches("[a-zA-Z]+");
                boolean anotherIsLetter = another.matches("[a-zA-Z]+");
                if (!selfIsLetter && anotherIsLetter) {
                    return 1;
                } else if (selfIsLetter && !anotherIsLetter) {
                    return -1;
                }
                return self.compareToIgnoreCase(another);
            }
        });


        // Keys keep their first-appearance order in the sorted beans, so they come out already
        // ascending with "#" last.
        ArrayList<String> keys = new ArrayList<String>();

        boolean hasOther = false;
        for (FriendListBean.DataBean.FriendsListBean sortModel : beans) {
            String key = sortModel.headName;
            if (key.matches("[a-zA-Z]{1}")) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            } else {
                hasOther = true;
            }
        }
        if (hasOther) {
            keys.add("#");
        }

        for (FriendListBean.DataBean.FriendsListBean bean : beans) {
            FriendsiItemEntity entity = new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, bean);
            list.add(entity);
        }
        hashMap = new HashMap<>();
        hashMap.clear();
        for (String string : keys) {
            for (int i = 0; i < list.size(); i++) {
                FriendsiItemEntity mEntity = list.get(i);
                if (mEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE && string == mEntity.getFriendsListBean().headName) {
                    list.add(i, new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, string));
                    break;
                }
            }
        }
        // The index map is filled only after all insertions, so each value is the header's final
        // row.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() == FriendsiItemEntity.TYPE_LINE) {
                for (String string : keys) {
                    if (list.get(i).getLine().equals(string)) {
                        hashMap.put(string, i);
                    }
                }
            }
        }

        mView.getContactList(list, hashMap, keys);
    }

    /**
     * Runs the greenDAO lookup on a pool thread. Only when exactly one GroupInfo row has this
     * groupId does it parse that row's members JSON with Gson and pass the list to showGroups. The
     * callback runs on the pool thread, not the UI thread; zero rows, several rows or any
     * exception deliver nothing.
     */
    public void getGroupMember(final String groupId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<GroupInfo> infos = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                            .where(GroupInfoDao.Properties.GroupId.eq(groupId))
                            .list();
                    if (infos != null && infos.size() == 1) {
                        GroupInfo info = infos.get(0);
                        List<GroupMember> members = new Gson().fromJson(info.members, new TypeToken<List<GroupMember>>() {
                        }.getType());

                        if (mView != null) {
                            mView.showGroups(members);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Sends an AddMembers command for the comma-separated ids in memberids to the current channel,
     * and does nothing when the engine config has no channel name. The outcome arrives later
     * through the socket ack.
     */
    public void sendAddMemberRequst(String memberids) {

        final String channelName = MyApplication.getInstance().mEngineConfig.channelName;
        if (TextUtils.isEmpty(channelName)) {
            return;
        }

        try {
            final List<String> mTempList = new ArrayList<>();
            // Each comma-separated piece becomes one id: "u1,u2" gives [u1, u2], and a string with
            // no comma gives a one-element list.
            String[] split = memberids.split(",");
            for (int i = 0; i < split.length; i++) {
                mTempList.add(split[i]);
            }

            Log.e("voiceChat", "group, 添加新的人" + memberids);

            BaseCommand<AddMemberModel> baseCommand = new BaseCommand<>();
            baseCommand.cmd = "AddMembers";
            baseCommand.data = new AddMemberModel(channelName, mTempList);
            // Gson output is parsed into a JSONObject for sendMsg, which emits it under
            // "CallService" with the ack callback below.
            SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                @Override
                public void call(Object... args) {

                    try {
                        // An ack with no arguments, or whose first argument is not a JSONObject,
                        // is ignored, so the loading state stays up in that case.
                        if (args != null && args.length != 0 && args[0] instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) args[0];

                            // status picks the outcome. Success hands callState on; each of codes
                            // 50 to 54 dismisses loading and shows its own string resource; any
                            // other value shows the network error.
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case CallType.CALL_SUCESS:
                                    Log.e("voiceChat", "group, Socket  Success");

                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data != null) {
                                        // getJSONObject throws when "data" or "callState" is
                                        // absent, which drops into the catch below and shows the
                                        // network error.
                                        JSONObject callState = data.getJSONObject("callState");
                                        //更新UI
                                        if (callState != null) {
                                            if (mView != null) {
                                                mView.dismisLoadding();
                                                handlerMemberState(callState);
                                            }
                                        }
                                    }
                                    break;
                                case 50:
                                    Log.e("voiceChat", "group, Socket  50");
                                    if (mView != null) {
                                        mView.dismisLoadding();
                                        mView.showMsg(R.string.groupvideo_most_tip);
                                    }
                                    break;
                                case 51:
                                    Log.e("voiceChat", "group, Socket  51");
                                    if (mView != null) {
                                        mView.dismisLoadding();
                                        mView.showMsg(R.string.invite_group_member_as_same);
                                    }
                                    break;
                                case 52:
                                    Log.e("voiceChat", "group, Socket  52");
                                    if (mView != null) {
                                        mView.dismisLoadding();
                                        mView.showMsg(R.string.group_member_not_in);
                                    }
                                    break;
                                case 53:
                                    Log.e("voiceChat", "group, Socket  53");
                                    if (mView != null) {
                                        mView.dismisLoadding();
                                        mView.showMsg(R.string.groupvideo_as_not_call);
                                    }
                                    break;
                                case 54:
                                    Log.e("voiceChat", "group, Socket  54");
                                    if (mView != null) {
                                        mView.dismisLoadding();
                                        mView.showMsg(R.string.parm_error);
                                    }
                                    break;
                                default:
                                    Log.e("voiceChat", "group, Socket  返回error");
                                    if (mView != null) {
                                        mView.dismisLoadding();
                                        mView.showMsg(R.string.net_error);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("voiceChat", "group, Socket  error");
                        if (mView != null) {
                            mView.dismisLoadding();
                            mView.showMsg(R.string.net_error);
                        }
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects the keys of callState whose integer value equals CALL_SUCESS, joins them with
     * commas in the order the JSONObject iterates them, and passes the string to
     * addMemberSendSucess. Example: {"a": CALL_SUCESS, "b": another status, "c": CALL_SUCESS}
     * yields "a,c"; no successes yields an empty string.
     */
    private void handlerMemberState(JSONObject callState) {
        try {
            StringBuilder sb = new StringBuilder();
            Iterator<String> keys = callState.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getInt throws if a value is not numeric, and the catch then skips the view
                // callback entirely.
                int state = callState.getInt(key);
                if (state == CallType.CALL_SUCESS) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(key);
                }
            }
            if (mView != null) {
                mView.addMemberSendSucess(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
