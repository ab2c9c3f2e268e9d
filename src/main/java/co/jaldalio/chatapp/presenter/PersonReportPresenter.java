/*
 * Sends user feedback text with a nickname and returns the server's answer to the view whatever
 * its code; a transport error goes to ontimeOut.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPersonReportView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class PersonReportPresenter extends BasePresenter<IPersonReportView> {

    public void feedBack(String content, String nickName) {
        // The middle argument is always an empty string. The view gets the raw BaseModel, possibly
        // null, and has to check its code.
        APIService.feedBack(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.ontimeOut();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    mView.report(baseModel);
                }
            }
        }, content, "", nickName);
    }
}
