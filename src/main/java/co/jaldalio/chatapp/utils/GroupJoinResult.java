/*
 * Handles a join reply whose code is 334, meaning the user is already a member. openAlreadyIn
 * resolves the join id to a locally stored group id and opens the private chat screen for it. If
 * no local match exists, the raw join id can be used when the caller allows that fallback.
 */
package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

import java.util.List;

public final class GroupJoinResult {
    public static final int ALREADY_IN_GROUP = 334;

    private GroupJoinResult() {
    }

    public static boolean alreadyIn(BaseModel model) {
        return model != null && model.code == ALREADY_IN_GROUP;
    }

    public static void openAlreadyIn(Activity activity, String joinId, boolean outerDataFallback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String conId = findGroupId(joinId);
        // Only when the caller passes outerDataFallback does an unknown id open the chat with the
        // join id itself; otherwise nothing happens.
        if (TextUtils.isEmpty(conId) && outerDataFallback) {
            conId = joinId;
        }
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        activity.startActivity(new Intent(activity, ChattingMessageActivity.class)
                .putExtra("conId", conId)
                .putExtra("isPublic", false));
    }

    /**
     * Tries the join id first as a group id, then as an invite id, and returns the first row's
     * groupId. It returns "" for empty input, no usable match or any exception from the database.
     */
    private static String findGroupId(String joinId) {
        if (TextUtils.isEmpty(joinId)) {
            return "";
        }
        try {
            GroupInfoDao dao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
            List<GroupInfo> plain = dao.queryBuilder()
                    .where(GroupInfoDao.Properties.GroupId.eq(joinId))
                    .list();
            if (plain != null && !plain.isEmpty() && !TextUtils.isEmpty(plain.get(0).groupId)) {
                return plain.get(0).groupId;
            }
            // Reached only when no row matched by group id, so an invite link also resolves to its
            // group.
            List<GroupInfo> invite = dao.queryBuilder()
                    .where(GroupInfoDao.Properties.InviteId.eq(joinId))
                    .list();
            if (invite != null && !invite.isEmpty() && !TextUtils.isEmpty(invite.get(0).groupId)) {
                return invite.get(0).groupId;
            }
        } catch (Exception ignore) {
        }
        return "";
    }
}
