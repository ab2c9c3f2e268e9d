/*
 * Sends a remark-name change to the server through APIService and passes any non-null Result to
 * the view's modifyRemarke, whatever its code. Errors produce no callback.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IRemarkeAndLabelView;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class RemarkeAndrLabelPresenter extends BasePresenter<IRemarkeAndLabelView> {

    public void modifyRemark(String remark_name) {

        Observer<Result> remarkAndTag = new Observer<Result>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Result remarkAndTag) {
                if (remarkAndTag != null == true) {
                    mView.modifyRemarke(remarkAndTag);
                }

            }
        };

        // Only remark_name comes from the caller; the other arguments are always the fixed values
        // shown.
        APIService.modifyRemark(remarkAndTag, "", remark_name, false, "");
    }
}
