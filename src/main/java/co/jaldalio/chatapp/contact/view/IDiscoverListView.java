/*
 * View contract for a moment list. It receives a DiscoverList page, like results by position, one
 * moment's detail, a join-group result, and empty, error and timeout states.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.MomentBean;

public interface IDiscoverListView extends IBaseView {

  void showDiscover(DiscoverList discover);


    void likediscover(BaseModel baseModel, String momentId, int pos);

    void showError();


    void showEmpty();

    /**
     * Two timeout callbacks exist here, onTimeOut and discoverTimeOut, so the implementer can tell
     * them apart.
     */
    void onTimeOut();

    void showNetError();

    void discoverTimeOut();

    void joinGroupChat(BaseModel data);

    void showMomentDetail(MomentBean data);
}
