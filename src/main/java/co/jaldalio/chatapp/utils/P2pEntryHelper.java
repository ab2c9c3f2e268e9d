/*
 * Sends a user arriving from a group chat to the right P2P screen. A per-account risk consent flag
 * in shared preferences puts a confirmation dialog in front of the first entry. After that,
 * non-owners of the group open the market view. Owners trigger a guarantor eligibility request
 * whose answer chooses between the guarantee home and the guarantor-only view. A separate entry
 * point routes completed orders by comparing the stored user id with the order's guarantor.
 */
package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.activity.p2p.P2pActivity;
import co.jaldalio.chatapp.activity.p2p.P2pGuaranteeHomeActivity;
import co.jaldalio.chatapp.activity.p2p.P2pMyOrderActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.P2pGuarantorEligibility;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.view.dialog.P2pEnableRiskDialog;

import rx.Observer;

/**
 * 群聊进入 P2P 的风险同意与角色路由。
 */
public final class P2pEntryHelper {

    private P2pEntryHelper() {
    }

    /**
     * The stored user id is part of the key, so consent given on one account does not carry over
     * to another.
     */
    private static String riskPrefKey() {
        return "p2p_risk_enabled_" + SharedPrefsHelper.getValue("userId", "");
    }

    public static boolean hasConfirmedRisk() {
        return SharedPrefsHelper.getValue(riskPrefKey(), false);
    }

    public static void markRiskConfirmed() {
        SharedPrefsHelper.putValue(riskPrefKey(), true);
    }

    /**
     * Owner means the group's creater field in the local database equals the stored user id; empty
     * ids, a missing row or any query exception give false.
     */
    public static boolean isGroupOwner(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        String userId = SharedPrefsHelper.getValue("userId", "");
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        try {
            GroupInfo group = MyApplication.getInstance().getDaoSession().getGroupInfoDao()
                    .queryBuilder()
                    .where(GroupInfoDao.Properties.GroupId.eq(groupId))
                    .unique();
            return group != null && userId.equals(group.creater);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 从群聊进入：未确认过风险提示时先弹窗确认，再按角色路由。
     */
    public static void openFromGroup(Activity activity, String groupId, Runnable onStart, Runnable dismissLoading) {
        if (activity == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // Routing moves into the dialog's confirm callback, so this method returns before the user
        // answers and routes nothing unless that callback runs.
        if (!hasConfirmedRisk()) {
            new P2pEnableRiskDialog(activity, () -> {
                markRiskConfirmed();
                routeAfterRisk(activity, groupId, onStart, dismissLoading);
            }).show();
            return;
        }
        routeAfterRisk(activity, groupId, onStart, dismissLoading);
    }

    private static void routeAfterRisk(Activity activity, String groupId, Runnable onStart, Runnable dismissLoading) {
        // Non-owners go straight to the market entry mode without any network call or loading
        // callbacks.
        if (!isGroupOwner(groupId)) {
            startP2p(activity, groupId, P2pActivity.ENTRY_MARKET_ONLY);
            return;
        }
        // onStart runs before the request, and dismissLoading runs in both onNext and onError, so
        // a loading state opened by the caller is closed on either outcome.
        if (onStart != null) {
            onStart.run();
        }
        APIService.getP2pGuarantorEligibility(new Observer<Result<P2pGuarantorEligibility>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request falls back to the guarantor-only entry mode.
                if (dismissLoading != null) {
                    dismissLoading.run();
                }
                startP2p(activity, groupId, P2pActivity.ENTRY_GUARANTOR_ONLY);
            }

            @Override
            public void onNext(Result<P2pGuarantorEligibility> result) {
                if (dismissLoading != null) {
                    dismissLoading.run();
                }
                P2pGuarantorEligibility eligibility = result == null ? null : result.getData();
                // The guarantee home opens only for an OK response whose data shows a registered
                // guarantor with status 1 bound to this same group. Any other answer opens the
                // guarantor-only mode.
                if (result != null
                        && result.getCode() == BaseModel.CODE_OK
                        && eligibility != null
                        && eligibility.registered
                        && eligibility.status != null
                        && eligibility.status == 1
                        && TextUtils.equals(eligibility.bound_group_id, groupId)) {
                    P2pGuaranteeHomeActivity.start(activity);
                } else {
                    startP2p(activity, groupId, P2pActivity.ENTRY_GUARANTOR_ONLY);
                }
            }
        }, groupId);
    }

    /**
     * Group id and entry mode travel to P2pActivity as intent extras.
     */
    private static void startP2p(Activity activity, String groupId, int entryMode) {
        Intent intent = new Intent(activity, P2pActivity.class);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra("extra_entry_mode", entryMode);
        activity.startActivity(intent);
    }

    /**
     * 打开已完成订单：当前用户是担保人时进入担保首页，否则进入我的订单。
     */
    public static void openCompletedDetail(Activity activity, P2pOrder order) {
        openCompletedDetail(activity, order == null ? null : order.guarantor_id);
    }

    /**
     * An empty stored id never matches, so a logged-out user or an order without a guarantor
     * always goes to My Orders.
     */
    public static void openCompletedDetail(Activity activity, String guarantorId) {
        if (activity == null) {
            return;
        }
        String myId = SharedPrefsHelper.getValue("userId", "");
        if (!TextUtils.isEmpty(myId) && myId.equals(guarantorId)) {
            P2pGuaranteeHomeActivity.start(activity);
        } else {
            activity.startActivity(new Intent(activity, P2pMyOrderActivity.class));
        }
    }
}
