/*
 * Declares a callback that receives an image URL, a title string, a MessageImageBean and a
 * MessageFileBean in one call, plus an argument-free send error.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;

public interface ISplashView extends IBaseView {

    void pushOtherData(String imageUrl,String tile,MessageImageBean messageImageBean,MessageFileBean messageFileBean);

    void showSendError();
}
