/*
 * Voice message fields on MessageBaseBean; isPlay is a plain flag with no logic attached here.
 */
package co.jaldalio.chatapp.model;

public class MessageVoiceBean extends MessageBaseBean{
    public double duration;     // 语音时长，单位秒
    public String url;          // 对方发的语音，下载地址
    public String localPath;    // 本地录音地址
    public boolean isPlay;
}
