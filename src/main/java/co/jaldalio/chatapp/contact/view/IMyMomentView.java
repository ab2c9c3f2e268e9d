/*
 * Callbacks show a DiscoverList, a moment's detail and like results, plus errors and timeouts.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.MomentBean;

public interface IMyMomentView extends IBaseView {

    void showDiscover(DiscoverList discoverList);

    void discoverError();

    void showMomentDetail(MomentBean moments);

    /**
     * The response comes with the item id and its list position, so the implementer can update
     * that one entry.
     */
    void likediscover(BaseModel baseModel, String id, int linkPosition);

    void showError();

    void onTimeOut();
}
