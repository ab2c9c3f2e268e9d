package co.jaldalio.chatapp.model;

/**
 * callType uses the same codes as MessageTextBean; its default of 0 is none of those codes.
 */
public class MessageTextAndFileBean extends MessageBaseBean {

    public String content;//文件或文本内容
    public String content_en;//文本内容
    public String url;//图片链接
    public String fileName;//文件名称
    public String fileSize;//文件大小
    public String fileType;//文件类型
    public String fileMd5;//文件MD5
    public String fileUrl;//文件链接
    public String tipUsers; // @群聊个人用户数组
    public String callerId; //音视频通话会话ID
    public int callType; // 2呼叫‘挂电话’，1呼叫需要‘接电话挂电话’，-1接听，-2忙线，-3拒绝

}
