/*
 * Fetches the wallet token list for IWalletTokenView: its data goes to showToken, a null list or
 * null data to showNetError, and any error to timeOut; nothing happens when mView is null.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletTokenView;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class WalletTokenPresenter extends BasePresenter<IWalletTokenView> {

  /**
   * Uses getWalletList, not the getWalletChainList call the swap presenter makes.
   */
  public void getToken(){
    APIService.getWalletList(new Observer<WalletList>() {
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
            mView.showToken(walletList.data);
          }else {
            mView.showNetError();
          }
        }
      }
    });

  }
}
