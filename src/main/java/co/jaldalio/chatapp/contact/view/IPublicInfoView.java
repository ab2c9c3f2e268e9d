/*
 * Declares view callbacks that take a PublicInfo, a follow result pairing a BaseModel with an int
 * flag, and argument-free chat, timeout and error signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.PublicInfo;

public interface IPublicInfoView extends IBaseView {

    void showPublicInfo(PublicInfo publicInfo);
    void onTimeOut();
    void follow(BaseModel baseModel,int isFollow);
    void startChat();
    void showError();
}
