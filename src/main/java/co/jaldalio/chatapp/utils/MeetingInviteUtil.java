/*
 * Builds a meeting invitation link and a multi-line invitation text, formats 11-digit meeting
 * numbers for reading, and copies text to the clipboard with a toast. generateInvite chains the
 * two builders. The password added to the link and the password shown in the text are passed
 * separately, so either can be left out.
 */
package co.jaldalio.chatapp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import co.jaldalio.chatapp.R;

/**
 * 会议邀请工具类：生成邀请文本并一键复制。
 */
public class MeetingInviteUtil {

    private MeetingInviteUtil() {
    }

    /**
     * 生成邀请 URL（如 {appBaseUrl}j/{meetingNumber}）。
     *
     * @param appBaseUrl     应用 Base URL（例如 https://meet.example/）
     * @param meetingNumber  会议号
     * @param meetingPassword 会议密码，如为空则仅携带会议号
     * @return 完整的邀请链接
     */
    public static String buildInviteUrl(String appBaseUrl, String meetingNumber, String meetingPassword) {
        // With an empty base or number the link is empty, and buildInviteText still writes a blank
        // line where the link would be.
        if (TextUtils.isEmpty(appBaseUrl) || TextUtils.isEmpty(meetingNumber)) {
            return "";
        }
        String baseUrl = appBaseUrl;
        // The slash is added only when missing. For example, base "base", number "123" and
        // password "9" give "base/j/123?pwd=9".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        String url = baseUrl + "j/" + meetingNumber;
        if (!TextUtils.isEmpty(meetingPassword)) {
            url += "?pwd=" + meetingPassword;
        }
        return url;
    }

    /**
     * 生成邀请文本（示例：
     * 1v1视频会议：
     * https://meet.example/j/247190536
     *
     * 会议号: 247190536
     * 会议密码：293029
     * ）。
     *
     * @param context        上下文
     * @param meetingUrl     完整邀请链接
     * @param meetingNumber  原始会议号（未格式化）
     * @param meetingPassword 会议密码，支持为空
     * @return 复制后建议粘贴的完整文本
     */
    public static String buildInviteText(Context context, String meetingUrl, String meetingNumber, String meetingPassword) {
        StringBuilder inviteText = new StringBuilder();
        // Layout: title line, link line, blank line, then the room number line, followed by a
        // password line only when a password is given; no newline follows the password.
        inviteText.append(context.getResources().getText(R.string.join_meeting_title))
                .append("\n")
                .append(meetingUrl)
                .append("\n\n")
                .append(context.getResources().getString(R.string.room_number) + ":").append(formatMeetingNumber(meetingNumber))
                .append("\n");
        if (!TextUtils.isEmpty(meetingPassword)) {
            inviteText.append(context.getResources().getString(R.string.room_pwd) + ":").append(meetingPassword);
        }
        return inviteText.toString();
    }

    /**
     * 便捷方法：直接根据会议信息生成邀请文本。
     *
     * @param context         上下文
     * @param appBaseUrl      应用部署地址
     * @param meetingNumber   会议号
     * @param displayPassword 邀请文本中展示的密码，可为空
     * @param meetingPassword 拼接到邀请链接中的密码，可为空
     * @return 可直接复制的邀请文本
     */
    public static String generateInvite(Context context, String appBaseUrl, String meetingNumber, String displayPassword, String meetingPassword) {
        // meetingPassword goes only into the link, and displayPassword only into the text.
        String meetingUrl = buildInviteUrl(appBaseUrl, meetingNumber, meetingPassword);
        return buildInviteText(context, meetingUrl, meetingNumber, displayPassword);
    }

    /**
     * 将文本复制到剪贴板。
     *
     * @param context 上下文
     * @param text    需要复制的文本
     */
    public static void copyToClipboard(Context context, String text) {
        // A null context or empty text returns silently: nothing is copied and no toast is shown.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("meeting_invite", text);
        clipboard.setPrimaryClip(clip);
        ToastUtil.showCenter(context, context.getResources().getString(R.string.copy_success));
    }

    /**
     * 将 11 位会议号按 3-4-4 分隔方式格式化，提升可读性。
     *
     * @param meetingNumber 原始会议号
     * @return 格式化后的会议号字符串
     */
    public static String formatMeetingNumber(String meetingNumber) {
        if (TextUtils.isEmpty(meetingNumber)) {
            return "";
        }
        // Split 3-4-4, for example "12345678901" becomes "123 4567 8901". Numbers of any other
        // length are returned unchanged.
        if (meetingNumber.length() == 11) {
            return meetingNumber.substring(0, 3) + " " +
                    meetingNumber.substring(3, 7) + " " +
                    meetingNumber.substring(7);
        }
        return meetingNumber;
    }

    /**
     * Maps null or empty to "" and returns any other text unchanged.
     */
    private static String getSafeText(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
