/*
 * Declares web-login callbacks that return BaseModel results, plus updateWebLoginSyncStatus, which
 * takes an int status. The interface defines four status constants numbered 1 to 4.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;

public interface IWebLoginView extends IBaseView {
    /**
     * Interface fields are implicitly public static final, so implementers and callers share these
     * values; they run from 1 to 4 and include no zero.
     */
    int WEB_LOGIN_SYNC_RECENT_CHAT = 1;
    int WEB_LOGIN_SYNCING = 2;
    int WEB_LOGIN_SYNC_SUCCESS = 3;
    int WEB_LOGIN_SYNC_FAILED = 4;

    void webLogin(BaseModel baseModel);

    void cancelWebLogin(BaseModel baseModel);

    void showError();

    void onTimeOut();

    void exitLogin(BaseModel baseModel);

    void updateWebLoginSyncStatus(int status);
}
