package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * musicAction takes the exact short codes listed below. Comparisons must use these exact strings.
 */
public class MessageTextBean extends MessageBaseBean {

    public String content;//文字或文件内容
    public String content_en;//文字内容
    public String replyMsgId; // 被回复信息ID

    public String tipUsers; // @群聊个人用户数组
    public String callerId; //音视频通话会话ID
    /**
     * The default 0 is not one of the listed codes, so an unset callType matches none of them.
     */
    public int callType; // 2呼叫‘挂电话’，1呼叫需要‘接电话挂电话’，-1接听，-2忙线，-3拒绝
    public int translate_status;
    public String translate_content;
    public String translate_msgId;
    public String taskid;
    /**
     * ms: music start
     * me: music end
     * mp : music pause
     * mc : music continue
     */
    public String musicAction;
    //粉宇宙小程序
    public List<Fireverse> next;
    //---------------为了自己方便用的参数-------------------------------
    public List<EmojiReaction> emojiReactions;
    public String msg;
    public String text;
    public String itemType; // chatItem selected
    public boolean isEdited; // 是否消息被编辑过
    public boolean isInteractiveRobot; // 是否交互式机器人


}
