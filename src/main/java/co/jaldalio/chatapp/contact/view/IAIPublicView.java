/*
 * View contract that receives one page of PublicAccount results, tagged with its page number, or a
 * timeout notice.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.PublicAccount;

public interface IAIPublicView extends IBaseView {


    void getPublicList(PublicAccount model,int page);

    void onTimeOut();
}
