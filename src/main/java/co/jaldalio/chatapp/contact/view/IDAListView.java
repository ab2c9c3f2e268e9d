/*
 * View contract that receives a LuckyBearBean with a game URL, or an error or timeout.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.LuckyBearBean;

public interface IDAListView extends IBaseView {


    void showGameUrl(LuckyBearBean model);

    void onError();

    void onTimeOut();
}
