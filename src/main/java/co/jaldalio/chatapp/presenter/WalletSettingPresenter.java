/*
 * Loads and changes wallet settings through APIService, reporting each outcome to
 * IWalletSettingView only while mView is set. Errors go to onTimeOut and a null reply to
 * showNetError. Both change methods call the same modifyWalletSetting with five arguments, each
 * filling different slots.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletSettingView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class WalletSettingPresenter extends BasePresenter<IWalletSettingView>{
  /**
   * Hands the whole Result to showWalletSetting without checking its code.
   */
  public void getWalletSetting() {
    APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        if (mView != null){
          mView.onTimeOut();
        }
      }

      @Override
      public void onNext(Result<WalletSetting> result) {
        if (mView != null){
          if (result != null){
            mView.showWalletSetting(result);
          }else {
            mView.showNetError();
          }
        }
      }
    });
  }

  /**
   * The first argument carries the flag as 1 for checked and 0 otherwise, followed by -1 and three
   * nulls; isChecked is passed back to modifyNotify along with the reply.
   */
  public void modifyWalletNotify(final boolean isChecked) {
    APIService.modifyWalletSetting(new Observer<BaseModel>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        if (mView != null){
          mView.onTimeOut();
        }
      }

      @Override
      public void onNext(BaseModel baseModel) {
        if (mView != null){
          if (baseModel != null){
            mView.modifyNotify(baseModel,isChecked);
          }else {
            mView.showNetError();
          }

        }
      }
    }, isChecked?1:0,-1,null,null,null);
  }

  /**
   * Sends -1 first and 0 second, the reverse of modifyWalletNotify. An empty oldPwd is sent as null.
   */
  public void modifyWalletLock(String oldPwd) {
    // The old password fills the fourth slot, which modifyWalletNotify leaves null; the reply goes
    // to modifyLock with no flag.
    APIService.modifyWalletSetting(new Observer<BaseModel>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        if (mView != null){
          mView.onTimeOut();
        }
      }

      @Override
      public void onNext(BaseModel baseModel) {
        if (mView != null){
          if (baseModel != null){
            mView.modifyLock(baseModel);
          }else {
            mView.showNetError();
          }

        }
      }
    }, -1, 0,null,TextUtils.isEmpty(oldPwd)?null:oldPwd,null);
  }
}
