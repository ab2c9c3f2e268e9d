/*
 * View contract for moment notifications. It receives the notification list, a cleared state, a
 * single MomentBean, and empty, error and timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.model.greendao.MomentNotify;

import java.util.List;

public interface IDiscoveNotifyView extends IBaseView {


    /**
     * showMore says whether more notifications remain to be shown beyond this list.
     */
    void showNotify(List<MomentNotify> discoverNotifyList, boolean showMore);

    void onTimeOut();

    void clearNotify();

    void showError();

    void showMomentBean(MomentBean momentBean);

    void showNoView();
}
