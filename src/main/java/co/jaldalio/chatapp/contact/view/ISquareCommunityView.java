/*
 * Declares callbacks that receive a CommunityHome for a given page, or an error message with an
 * int position.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.CommunityHome;

public interface ISquareCommunityView extends IBaseView {

    void showCommunity(CommunityHome communityHome, int page);

    void showCommunityError(int postion,String msg);

}
