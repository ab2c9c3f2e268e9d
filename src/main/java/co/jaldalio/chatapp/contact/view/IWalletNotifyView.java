/*
 * Declares one callback that receives a list of MessageBean items to show.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import java.util.List;

public interface IWalletNotifyView extends IBaseView {

    void showWalletNotify(List<MessageBean> data);
}
