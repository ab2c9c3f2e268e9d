/*
 * Feeds the swap screen with the chain wallet list, an exchange price quote and the wallet
 * setting, and submits the bridge transfer, each through its own APIService observer. Replies
 * reach IWalletSwapView only while mView is set, and every error goes to timeOut. The presenter
 * keeps no state between calls, so each method depends only on its own arguments and reply.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletSwapView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ExchangePrice;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class WalletSwapPresenter extends BasePresenter<IWalletSwapView> {


  /**
   * Only the list's data reaches showSwapSend; a null list or null data goes to showNetError.
   */
  public void getWalletInfo(){
    APIService.getWalletChainList(new Observer<WalletList>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        if (mView != null){
          mView.timeOut();
        }
      }

      @Override
      public void onNext(WalletList walletList) {
        if (mView != null){
          if (walletList != null && walletList.data != null){
            mView.showSwapSend(walletList.data);
          }else {
            mView.showNetError();
          }
        }
      }
    });
  }

  /**
   * Unlike the other calls, a null reply here is dropped without showNetError, and the Result is
   * passed on without checking its code.
   */
  public void getExchangePrice(int accountId, int chainId, String symbol){
    APIService.getExchangePrice(new Observer<Result<ExchangePrice>>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        if (mView != null){
          mView.timeOut();
        }
      }

      @Override
      public void onNext(Result<ExchangePrice> wrapper) {
        if (mView != null && wrapper != null){

          mView.showExchangePrice(wrapper);
        }
      }
    },accountId,chainId,symbol);
  }

  /**
   * The whole wallet-setting Result goes to verifyPwd without checking its code; a null result
   * goes to showNetError.
   */
  public void requestSetting() {
    APIService.getWalletSetting(new Observer<Result<WalletSetting> >() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        if (mView != null){
          mView.timeOut();
        }
      }

      @Override
      public void onNext(Result<WalletSetting> result) {
        if (mView != null){
          if (result != null){
            mView.verifyPwd(result);
          }else {
            mView.showNetError();
          }
        }
      }
    });
  }

  /**
   * Passes the arguments to bridgeToken in the same order; only an empty to is changed, to null,
   * and the reply goes to ExchangeResult.
   */
  public void exchange(int accountId, int chainId, String amount, String token, String toTokenAddress, String to) {
    APIService.bridgeToken(new Observer<BaseModel>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        if (mView != null){
          mView.timeOut();
        }
      }

      @Override
      public void onNext(BaseModel baseModel) {
        if (mView != null){
          if (baseModel != null){
            mView.ExchangeResult(baseModel);
          }else {
            mView.showNetError();
          }
        }
      }
    },accountId, chainId, amount, token, toTokenAddress, TextUtils.isEmpty(to)?null:to);
  }
}
