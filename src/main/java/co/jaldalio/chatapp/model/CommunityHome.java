/*
 * Response model for a community home page: BaseModel's code and message plus a data bean with a
 * count, banner entries, and pinned, hot and regular group lists. Each group carries its settings
 * as int flags, whose meanings are given per field, together with lists of members, admins and
 * removed users. displayType is a client-side grouping tag, marked transient so Java serialization
 * skips it.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class CommunityHome extends BaseModel implements Serializable {

    public DataBean data;

    /**
     * The three group lists all use GroupBean, whose displayType can mark an entry as normal,
     * pinned or hot.
     */
    public static class DataBean implements Serializable {

        public int count;

        public List<BannerBean> bannerList;

        public List<GroupBean> pinnedList;
        public List<GroupBean> hotList;
        public List<GroupBean> groupList;
    }

    /**
     * One banner: a file link, a target link with an int url_type, and tx_id.
     */
    public static class BannerBean implements Serializable {
        public String file_link;
        public String url_link;
        public int url_type;
        public String tx_id;
    }

    public static class GroupBean  implements Serializable {
        // ── UI 展示分组标志（非服务端字段）──
        public static final int TYPE_NORMAL = 0;   // 普通分组
        public static final int TYPE_PINNED = 1;   // 置顶分组
        public static final int TYPE_HOT   = 2;    // 热门分组
        /**
         * Being transient, it is not serialized, and after Java deserialization it reads 0, which
         * equals TYPE_NORMAL.
         */
        public transient int displayType = TYPE_NORMAL;
        /**
         * 群ID
         */
        public String groupId;
        /**
         * 群名称
         */

        public String groupName;
        public String groupIcon;
        /**
         * A String, while the community, announcement and top times in this class are longs.
         */
        public String createDate;
        public String creater;

        /**
         * 群类型(1一级群，2二级群)
         */
        public int type;
        public int groupType;
        /**
         * 群公告
         */
        public String announcement;

        public String announcement_publisher;

        /**
         * 群群主ID
         */
        public String groupCreater;
        public long communityApplyTime;
        public long communityAuditTime;

        public long communityTime;

        public int communityStatus;

        public String communityIntroduction;
        /**
         * Free-form tag strings shown with the community introduction.
         */
        public List<String> communityTags;
        /**
         * 运营审核ID
         */
        public String communityAuditUserId;

        public long announcementTime;

        /**
         * 群名在线标记(0:停用、1：启动)
         */
        public int openStatus;

        public int qrCodeVersion;

        public String inviteId;

        /**
         * 群成员保存(1不保存、0保存)
         */
        public int notSaveMsg;

        /**
         * 群允许新成员查看历史信息(1允许  0不允许)
         */
        public int newMemberViewHistory;

        /**
         * 禁止群成员互加好友(1禁止  0允许)
         */
        public int notAllowMemberAddEachOther;
        /**
         * 群内是否可发指令消息 1可 0不可
         */
        public int emojiReply;

        /**
         * 群内是否可以进行投票
         */
        public int voteMsgSwitch;

        /**
         * 群内是否显示已读回执 1显示 0隐藏
         */
        public int msgSwitch;

        /**
         * 禁止群成员自动删除消息(1禁止  0允许)
         */
        public int notAllowMemberAutoDelMsg;

        /**
         * 文本消息开启标识 1开启 0关闭
         */
        public int textMsgSwitch;
        /**
         * 图片消息开启标识 1开启 0关闭
         */
        public int imageMsgSwitch;
        /**
         * 视频消息开启标识 1开启 0关闭
         */
        public int videoMsgSwitch;
        /**
         * 视频通话、语音通话消息开启标识 1开启 0关闭
         */
        public int audioVideoCallMsgSwitch;
        /**
         * 文件消息开启标识 1开启 0关闭
         */
        public int fileMsgSwitch;
        /**
         * 1置顶，0：不指定
         */
        public int topStatus;

        /**
         * 仅群主可邀请好友
         */
        public int inviteValidate;
        public int status;

        public long topTime;
        public int __v;
        public String appName;
        /**
         * 是否在群中 0在，1不在
         */
        public int isInGroup;

        /**
         * 二级群有这属性
         */
        public List<MemberBean> admins;
        /**
         * members and removedUsers use the same MemberBean shape as admins.
         */
        public List<MemberBean> members;
        public List<MemberBean> removedUsers;
        /**
         * isAdmin and isRemoved are int flags, not booleans.
         */
        public int isAdmin;
        public int isRemoved;

    }

    /**
     * Per-member entry: identity and background, join time, inviter, and that member's
     * auto-delete, pin and message-receive settings.
     */
    public static class MemberBean  implements Serializable {
        public String userId;
        public String nickName;
        public String icon;
        public String background;
        public long joinTime;
        // 拉进该群的 UserID
        public String inviterId;
        public int autoDelMsgType;
        /**
         * Read together with autoDelMsgType.
         */
        public long autoDelMsgTime;
        public int isTop;
        public int receiveMsg;

    }

}
