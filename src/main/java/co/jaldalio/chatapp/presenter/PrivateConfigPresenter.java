/*
 * Handles the private-settings screen: getLastConversation only asks the view to show its bottom
 * dialog, and setPrivacyConfig routes a value by its key.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPrivateConfigView;

public class PrivateConfigPresenter extends BasePresenter<IPrivateConfigView> {

    public void getLastConversation() {
        if (mView != null) {
            mView.showBottomDialog();
        }
    }

    private void setLastOnlineValue(int value) {
    }


    private void setMobileValue(int value) {
    }

    public void setPrivacyConfig(int value, String key) {
        // Exactly "mobile" goes to setMobileValue and every other key goes to setLastOnlineValue.
        // A null key throws NullPointerException here.
        if (key.equals("mobile")) {
            setMobileValue(value);
        } else {
            setLastOnlineValue(value);
        }
    }

    public void setAutoDelet(int value) {

    }
}
