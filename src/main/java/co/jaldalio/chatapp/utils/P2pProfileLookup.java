/*
 * Finds a display nickname and avatar for a user id. resolve first scans the given group roster
 * and takes the first member with that id. If the nickname or icon is still empty, it queries the
 * local friends table and then the strangers table, and each fills only the fields that are still
 * empty. fillMarketPeople applies this to an order's seller and guarantor, replacing only
 * placeholder names and empty avatar URLs.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.StrangerInfoDao;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.StrangerInfo;

import java.util.List;

/** Resolves nick + avatar from group roster first, then local DAO. */
public final class P2pProfileLookup {

    /**
     * A mutable result holder; either field may stay null when no source has a value.
     */
    public static final class Face {
        public String nick;
        public String icon;
    }

    private P2pProfileLookup() {
    }

    /**
     * Fills {@link P2pMarketOrderUi} people only when name or avatar is missing.
     */
    public static void fillMarketPeople(P2pMarketOrderUi ui, P2pOrder order, List<GroupMember> roster) {
        // Seller and guarantor are looked up separately, and each field is written only when the
        // UI value is missing and a non-empty value was found.
        if (ui == null || order == null) return;

        Face seller = resolve(order.seller_id, roster);
        if (isPlaceholderName(ui.sellerName, order.seller_id) && !TextUtils.isEmpty(seller.nick)) {
            ui.sellerName = seller.nick;
        }
        if (TextUtils.isEmpty(ui.sellerAvatarUrl) && !TextUtils.isEmpty(seller.icon)) {
            ui.sellerAvatarUrl = seller.icon;
        }

        Face guarantor = resolve(order.guarantor_id, roster);
        if (isPlaceholderName(ui.guaranteeName, order.guarantor_id) && !TextUtils.isEmpty(guarantor.nick)) {
            ui.guaranteeName = guarantor.nick;
        }
        if (TextUtils.isEmpty(ui.guaranteeAvatarUrl) && !TextUtils.isEmpty(guarantor.icon)) {
            ui.guaranteeAvatarUrl = guarantor.icon;
        }
    }

    public static Face resolve(String userId, List<GroupMember> roster) {
        Face face = new Face();
        // With an empty id, the returned Face has both fields null.
        if (TextUtils.isEmpty(userId)) return face;

        if (roster != null) {
            for (GroupMember member : roster) {
                // The first matching member wins, even if its nickname or icon is empty.
                if (member != null && userId.equals(member.userId)) {
                    face.nick = member.nickName;
                    face.icon = member.icon;
                    break;
                }
            }
        }
        // The local tables are queried only when the roster left a field empty.
        if (!TextUtils.isEmpty(face.nick) && !TextUtils.isEmpty(face.icon)) {
            return face;
        }
        fillFromLocal(userId, face);
        return face;
    }

    public static boolean needsFace(String displayName, String avatarUrl, String userId) {
        // True when the avatar is missing or the name is only a placeholder.
        return TextUtils.isEmpty(avatarUrl) || isPlaceholderName(displayName, userId);
    }

    public static boolean isPlaceholderName(String displayName, String userId) {
        // Empty or "--" always counts as a placeholder, even with no user id.
        if (TextUtils.isEmpty(displayName) || "--".equals(displayName)) return true;
        if (TextUtils.isEmpty(userId)) return false;
        if (userId.equals(displayName)) return true;
        // For ids longer than 10 characters, a shortened form counts as a placeholder; for example
        // "abcdefghijkl" gives "abcd…ijkl" or "abcd...ijkl".
        if (userId.length() > 10) {
            String suffix = userId.substring(userId.length() - 4);
            String prefix = userId.substring(0, 4);
            return displayName.equals(prefix + "…" + suffix)
                    || displayName.equals(prefix + "..." + suffix);
        }
        return false;
    }

    private static void fillFromLocal(String userId, Face face) {
        // Any exception from the DAO queries is swallowed, leaving the Face with whatever was
        // found before it.
        try {
            List<FriendsInfo> friends = MyApplication.getInstance().getDaoSession()
                    .getFriendsInfoDao().queryBuilder()
                    .where(FriendsInfoDao.Properties.UserId.eq(userId))
                    .list();
            // A row is used only when exactly one matches; zero rows or duplicates leave the
            // fields unchanged.
            if (friends != null && friends.size() == 1) {
                FriendsInfo info = friends.get(0);
                if (TextUtils.isEmpty(face.nick)) {
                    // A non-empty specialNickName is preferred over nickName.
                    face.nick = TextUtils.isEmpty(info.specialNickName)
                            ? info.nickName : info.specialNickName;
                }
                if (TextUtils.isEmpty(face.icon)) {
                    face.icon = info.icon;
                }
            }
            // The strangers table is queried only if the friends row left a field empty.
            if (TextUtils.isEmpty(face.nick) || TextUtils.isEmpty(face.icon)) {
                List<StrangerInfo> strangers = MyApplication.getInstance().getDaoSession()
                        .getStrangerInfoDao().queryBuilder()
                        .where(StrangerInfoDao.Properties.UserId.eq(userId))
                        .list();
                if (strangers != null && strangers.size() == 1) {
                    StrangerInfo info = strangers.get(0);
                    if (TextUtils.isEmpty(face.nick)) {
                        face.nick = info.nickName;
                    }
                    if (TextUtils.isEmpty(face.icon)) {
                        face.icon = info.icon;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
