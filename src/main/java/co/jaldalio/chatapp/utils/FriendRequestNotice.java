package co.jaldalio.chatapp.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.model.FriendRequestRecord;

import com.google.gson.Gson;

/**
 * Friend-request system messages from the socket: the stored request list is brought up to date
 * and the request screens are told to refresh.
 */
public final class FriendRequestNotice {

    public static final String ACTION_CHANGED = "co.jaldalio.chatapp.action.friendRequestChanged";
    private static final String TAG = "FriendRequestNotice";

    private FriendRequestNotice() {
    }

    /**
     * type is "addFriend" (a request to me), "agreeFriendRequest" or "rejectFriendRequest" (an
     * answer to mine); body is the message's JSON with the request's requestId and fields.
     */
    public static void onNotice(String type, String body) {
        FriendRequestRecord record = null;
        try {
            record = TextUtils.isEmpty(body) ? null : new Gson().fromJson(body, FriendRequestRecord.class);
        } catch (Exception e) {
            Log.w(TAG, "unreadable " + type + " body", e);
        }
        if (record != null && !TextUtils.isEmpty(record.requestId)) {
            if ("addFriend".equals(type)) {
                record.direction = FriendRequestRecord.DIRECTION_RECEIVED;
                record.status = FriendRequestRecord.STATUS_PENDING;
                record.canHandle = true;
                FriendRequestStore.put(record);
            } else if ("agreeFriendRequest".equals(type)) {
                FriendRequestStore.updateStatus(record.requestId, FriendRequestRecord.STATUS_PASSED, null);
            } else if ("rejectFriendRequest".equals(type)) {
                FriendRequestStore.updateStatus(record.requestId, FriendRequestRecord.STATUS_BE_REJECTED, record.rejectReason);
            }
        }
        // The screens also sync with the server on this broadcast, so it goes out even when the
        // body could not be used.
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .sendBroadcast(new Intent(ACTION_CHANGED).putExtra("type", type));
    }
}
