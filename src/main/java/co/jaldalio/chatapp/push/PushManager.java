/*
 * Supplies the push registration id and reports it to the backend. registrationId prefers the id
 * that BrinoMexReceiver's connect callback cached in preferences; otherwise it queries the SDK and
 * caches any non-empty answer. sendPushConfig sends the token and service name with the
 * server-domain request. On a successful reply it overwrites the stored service URLs and then
 * calls APIService.rememberDomainEnv.
 */
package co.jaldalio.chatapp.push;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ServerDomainModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.brinomex.privates.core.api.MTCorePrivatesApi;

import rx.Observer;

public class PushManager {

    /** 推播服務名稱 */
    public static final String SERVICE = "BRINOMEX";

    /** 取得 RegistrationId；若尚未由 SDK callback 回傳，則嘗試主動抓取；都不行再回傳空字串 */
    public static String registrationId() {
        // onConnectStatus 裡存過 reg id；優先取用之
        String reg = SharedPrefsHelper.getValue("brinoMexRegistrationId", "");
        if (!TextUtils.isEmpty(reg)) {
            return reg;
        }
        // 若本地沒有，試著透過 SDK 取得
        reg = MTCorePrivatesApi.getRegistrationId(MyApplication.getInstance());
        // The SDK answer is cached only when non-empty, so an empty result leaves the preference
        // unset and the next call queries the SDK again.
        if (!TextUtils.isEmpty(reg)) {
            SharedPrefsHelper.putValue("brinoMexRegistrationId", reg);
        }
        // Turns a null SDK answer into "", so this method never returns null.
        return reg == null ? "" : reg;
    }

    /**
     * 將推播資訊回傳至後端，並更新伺服器網域設定
     *
     * @param pushToken   RegistrationId
     * @param pushService 推播服務名稱
     */
    public static void sendPushConfig(String pushToken, String pushService) {
        Log.d("PushManager", "pushToken:" + pushToken);
        Log.d("PushManager", "pushService:" + pushService);

        // The token and service name travel as arguments of the domain request, and the reply is
        // handled only by the Observer below.
        APIService.getServerDomainName(new Observer<ServerDomainModel>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                // A failed request is only printed, and the stored domains are left untouched.
                e.printStackTrace();
            }

            @Override
            public void onNext(ServerDomainModel serverDomainModel) {
                // A null reply, or any code other than BaseModel.CODE_OK, keeps the previously
                // stored URLs.
                if (serverDomainModel != null && serverDomainModel.code == BaseModel.CODE_OK) {
                    SharedPrefsHelper.putDomain("passportUrl", serverDomainModel.passport);
                    SharedPrefsHelper.putDomain("processUrl", serverDomainModel.process);
                    SharedPrefsHelper.putDomain("messageUrl", serverDomainModel.message);
                    SharedPrefsHelper.putDomain("baseUrl", serverDomainModel.baseUrl);
                    SharedPrefsHelper.putDomain("webUrl", serverDomainModel.webUrl);
                    SharedPrefsHelper.putDomain("momentUrl", serverDomainModel.moment);
                    SharedPrefsHelper.putDomain("inviteUrl", serverDomainModel.invite);
                    SharedPrefsHelper.putDomain("walletUrl", serverDomainModel.wallet);
                    SharedPrefsHelper.putDomain("DAppUrl", serverDomainModel.dapp);
                    SharedPrefsHelper.putDomain("meetingInvite", serverDomainModel.meetingInvite);
                    SharedPrefsHelper.putDomain("webLoginUrl", serverDomainModel.webApp);
                    SharedPrefsHelper.putDomain("channelUrl", serverDomainModel.channelUrl);
                    // Called only after all twelve domain keys have been written.
                    APIService.rememberDomainEnv();
                }
                Log.d("TAG", "onNext: ");
            }
        }, pushToken, pushService);
    }
}
