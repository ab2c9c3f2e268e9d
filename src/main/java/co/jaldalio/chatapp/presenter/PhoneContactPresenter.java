/*
 * Uploads the phone's contact list and reads back the matched contacts, giving the view a
 * ContactFriendsBean when the server answers OK. postPhoneContact and getPhoneContact share that
 * success path and differ only in how a failed answer is handled.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPhoneContactView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ContactFriendsBean;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class PhoneContactPresenter extends BasePresenter<IPhoneContactView> {

    /**
     * userInfoList is passed through as one string; this method neither builds nor checks it.
     */
    public void postPhoneContact(String userInfoList) {
        APIService.postPhoneContact(new Observer<ContactFriendsBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ContactFriendsBean bean) {
                // A null bean or a non-OK code shows the empty-contact state. A network error
                // reaches onError instead and leaves the view untouched.
                if (bean != null && bean.getCode() == BaseModel.CODE_OK) {
                    if (mView != null) {
                        mView.getPhoneContact(bean);
                    }
                } else {
                    if (mView != null) {
                        mView.showEmptyContact();
                    }
                }
            }
        }, userInfoList);
    }

    public void getPhoneContact() {
        APIService.getPhoneContact(new Observer<ContactFriendsBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ContactFriendsBean bean) {
                // Here a non-OK answer produces no callback at all, unlike postPhoneContact, so
                // the view keeps whatever it showed before.
                if (bean != null && bean.getCode() == BaseModel.CODE_OK) {
                    if (mView != null) {
                        mView.getPhoneContact(bean);
                    }
                }
            }
        });
    }
}
