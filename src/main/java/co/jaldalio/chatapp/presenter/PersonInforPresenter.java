/*
 * Fetches the signed-in user's profile and a World ID authorization payload for the profile
 * screen. Each is one asynchronous request, and its result goes to the view only if the view is
 * still attached.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPersonInforView;
import co.jaldalio.chatapp.model.AuthWorldId;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.UserInfoModel;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class PersonInforPresenter extends BasePresenter<IPersonInforView> {

    public void getUserInfo() {
        APIService.getUserInfo(new Observer<UserInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors here are only printed and the view gets no callback, so it should not
                // wait for one.
                e.printStackTrace();
            }

            @Override
            public void onNext(UserInfoModel model) {
                // The profile is shown only for an OK code; any other code produces no callback.
                if (mView != null && model!=null && model.code==BaseModel.CODE_OK) {
                    mView.showUserInfo(model);

                }
            }
        });
    }

    public void authWorldID(){
        APIService.authWorldID(new Observer<AuthWorldId>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView!=null){
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(AuthWorldId authWorldId) {
                // Any non-null response opens the web view without a code check. A null response
                // is treated as a network error, while a transport failure goes to onTimeOut
                // instead.
                if (mView!=null){
                    if (authWorldId!=null){
                        mView.showWebView(authWorldId);
                    }else {
                        mView.showNetError();
                    }
                }
            }
        });
    }


}
