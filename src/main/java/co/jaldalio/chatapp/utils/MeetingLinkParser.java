/*
 * Reads a meeting number and optional password from an invitation link: the number is the path
 * segment right after the first "j" segment, and the password is the "pwd" query parameter.
 * Returns null when the link is empty or has no number.
 */
package co.jaldalio.chatapp.utils;

import android.net.Uri;
import android.text.TextUtils;

public class MeetingLinkParser {

    public static MeetingInfo parse(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }

        Uri uri = Uri.parse(link);

        // get id pwd
        String meetingNumber = null;
        // Uri.getQueryParameter throws on opaque URIs such as "scheme:rest", so those links get a
        // null password instead.
        String password = uri.isOpaque() ? null : uri.getQueryParameter("pwd");

        if (uri.getPathSegments() != null) {
            for (int i = 0; i < uri.getPathSegments().size(); i++) {
                // For example, the path /x/j/123 yields "123". A trailing "j" with no segment
                // after it yields nothing, so parse returns null.
                if ("j".equals(uri.getPathSegments().get(i)) && i + 1 < uri.getPathSegments().size()) {
                    meetingNumber = uri.getPathSegments().get(i + 1);
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(meetingNumber)) {
            return null;
        }

        return new MeetingInfo(meetingNumber, password);
    }

    public static class MeetingInfo {
        public String meetingNumber;
        public String password;

        public MeetingInfo(String meetingNumber, String password) {
            this.meetingNumber = meetingNumber;
            this.password = password;
        }

        @Override
        public String toString() {
            return "MeetingInfo{" +
                    "meetingNumber='" + meetingNumber + '\'' +
                    ", password='" + password + '\'' +
                    '}';
        }
    }
}
