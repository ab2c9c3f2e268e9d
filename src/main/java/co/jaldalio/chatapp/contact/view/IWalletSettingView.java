/*
 * Declares settings callbacks. modifyLock returns a BaseModel, modifyNotify pairs one with the
 * isNotify flag, and showWalletSetting takes a Result wrapping WalletSetting. Network error and
 * timeout take no arguments.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;

public interface IWalletSettingView extends IBaseView {

    void modifyLock(BaseModel baseModel);

    void modifyNotify(BaseModel baseModel, boolean isNotify);

    void showWalletSetting(Result<WalletSetting> setting);

    void showNetError();

    void onTimeOut();
}
