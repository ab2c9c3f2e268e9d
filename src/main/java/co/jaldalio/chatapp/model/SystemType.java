/*
 * Integer codes for system messages, grouped by area, plus getSystemType, which turns the server's
 * type string into one of them. The codes are distinct, but their values do not follow the order
 * in which they are declared. Any string that getSystemType does not recognise falls back to
 * SYSTEM_DEFAULT_TYPE.
 */
package co.jaldalio.chatapp.model;

public class SystemType {

    /**
     * Returned by getSystemType for any string it does not know, e.g. "newType".
     */
    public static final int SYSTEM_DEFAULT_TYPE = -1;//缺省type

    //群组

    public static final int SYSTEM_ADDGROUPFIRSTMSG_TYPE = 2;//创建群组
    /**
     * Mapped from "memberRemoveMsg"; separate from 9, which getSystemType returns for
     * "memberbeRemovedMsg" and "dissolveGroup".
     */
    public static final int SYSTEM_MEMBERREMOVEMSG_TYPE = 4;//移除群组
    public static final int SYSTEM_EXITGROUPMDG_TYPE = 7;//退出群组
    public static final int SYSTEM_MEMBERBEREMOVEDMSG_TYPE = 9;//被移除群组
    public static final int SYSTEM_GROUPICONCHANGE_TYPE = 10;//更换群头像
    public static final int SYSTEM_GROUPNAMECHANGE_TYPE = 12;//更换群名称
    /**
     * Declared after 12 although its value is 3; values are not sequential in source order, so
     * scan the whole class before choosing a new code.
     */
    public static final int SYSTEM_NEWMEMBERADDMESSAGE_TYPE = 3;//新成员加群
    public static final int SYSTEM_GROUPCREATERCHANGE_TYPE = 6;//群主更换


    //通用

    public static final int SYSTEM_RECALL_TYPE = 0;


    //好友

    public static final int SYSTEM_FRIENDVERIFY_TYPE = 1;//申请好友
    public static final int SYSTEM_FRIENDAGREE_TYPE = 8;//同意申请
    public static final int SYSTEM_ANNONCHANGE_TYPE = 11;//公告变更

    public static final int SYSTEM_INVITERCHANGE_TYPE = 5;//邀请人变更

    public static final int SYSTEM_FRIENDINBLACKLIST_TYPE = 13;//加入黑名单


    //VIP好友

    public  static final int SYSTEM_ADDFRIEND_TYPE = 30;//出现新的未确认的新的添加好友的请求
    /**
     * "addFriend" gives 30 and "agreeFriendRequest" gives 31, separate from the 1 and 8 that
     * "friendVerify" and "friendAgree" produce.
     */
    public static final int SYSTEM_AGREEFRIENDREQUEST_TYPE = 31;//同意好友请求
    public static final int SYSTEM_HERE_ARE_NEW_NEWS_TYPE = 32;//VIP会话有新消息


    //语音会议
    public static final int SYSTEM_GROUP_CALL_START = 33;//语音会议开始
    public static final int SYSTEM_GROUP_CALL_END = 34;//语音会议结束

    public static final int SYSTEM_GROUP_ADD_ADMINS = 35;//添加群管理员
    public static final int SYSTEM_GROUP_DROP_ADMINS = 36;//拿掉群管理员


    //Bot
    public static final int SYSTEM_BOT_NO_FREECHAT = 37; //Bot 好友 需消息扣费

    //消息管理（置顶）
    public static final int SYSTEM_MESSAGE_PIN = 38;
    /**
     * No string in getSystemType yields 32, 38, 39 or 40.
     */
    public static final int SYSTEM_MESSAGE_UNPIN = 39;


    //红包
    public static final int SYSTEM_RED_PACKET_RECEIVE = 40;


    /**
     * Compares type against each known string in turn with exact, case-sensitive equals, and the
     * first match wins. A null type throws NullPointerException, because equals is called on it.
     * Example: "exitGroupMsg" returns 7 while "ExitGroupMsg" returns -1; the capitalised keys
     * "GroupCallStart", "GroupCallEnd" and "NoFreeChatCount" must likewise match exactly.
     */
    public static int getSystemType(String type){
        if(type.equals("recallMsg"))
            return SystemType.SYSTEM_RECALL_TYPE;
        else if(type.equals("friendVerify"))
            return SystemType.SYSTEM_FRIENDVERIFY_TYPE;
        else if(type.equals("addGroupFirstMsg"))
            return SystemType.SYSTEM_ADDGROUPFIRSTMSG_TYPE;
        else if(type.equals("newMemberAddMsg"))
            return SystemType.SYSTEM_NEWMEMBERADDMESSAGE_TYPE;
        else if(type.equals("memberRemoveMsg"))
            return SystemType.SYSTEM_MEMBERREMOVEMSG_TYPE;
        else if(type.equals("inviteValidationChange"))
            return SystemType.SYSTEM_INVITERCHANGE_TYPE;

        else if (type.equals("groupCreaterChangeMsg"))
            return SystemType.SYSTEM_GROUPCREATERCHANGE_TYPE;
        else if(type.equals("exitGroupMsg"))
            return SystemType.SYSTEM_EXITGROUPMDG_TYPE;
        else if(type.equals("friendAgree"))
            return SystemType.SYSTEM_FRIENDAGREE_TYPE;
        else if(type.equals("memberbeRemovedMsg")||type.equals("dissolveGroup"))  //群组解散也按着被移除群聊来处理
            return SystemType.SYSTEM_MEMBERBEREMOVEDMSG_TYPE;
        else if(type.equals("groupIconChange"))
            return SystemType.SYSTEM_GROUPICONCHANGE_TYPE;
        else if(type.equals("announcementChange"))
            return SystemType.SYSTEM_ANNONCHANGE_TYPE;
        else if(type.equals("groupNameChange"))
            return SystemType.SYSTEM_GROUPNAMECHANGE_TYPE;
        else if(type.equals("friendInBlackList"))
            return SystemType.SYSTEM_FRIENDINBLACKLIST_TYPE;
        else if(type.equals("addFriend"))
            return SystemType.SYSTEM_ADDFRIEND_TYPE;
        else if(type.equals("agreeFriendRequest"))
            return SystemType.SYSTEM_AGREEFRIENDREQUEST_TYPE;
        else if (type.equals("GroupCallStart"))
            return SystemType.SYSTEM_GROUP_CALL_START;
        else if (type.equals("GroupCallEnd"))
            return SystemType.SYSTEM_GROUP_CALL_END;
        else if (type.equals("addAdmins"))
            return SystemType.SYSTEM_GROUP_ADD_ADMINS;
        else if (type.equals("dropAdmins"))
            return SystemType.SYSTEM_GROUP_DROP_ADMINS;
        else if (type.equals("NoFreeChatCount"))
            return SystemType.SYSTEM_BOT_NO_FREECHAT;

        // Fallthrough for unmatched strings, including differently cased ones such as
        // "groupcallstart".
        return SystemType.SYSTEM_DEFAULT_TYPE;
    }

}
