/*
 * Declares callbacks that receive a PublicRecommend for a given page, or an error message together
 * with an int position.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.PublicRecommend;

public interface ISquarePublicView extends IBaseView {

    void showPublicRecommend(PublicRecommend publicRecommend, int page);

    void showPublicRecommendError(int position,String msg);
}
