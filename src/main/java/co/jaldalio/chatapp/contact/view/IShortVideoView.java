/*
 * Declares paged video callbacks. Both a PaginationResult of ShortVideoModel and an error message
 * arrive with the page number they belong to.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.ShortVideoModel;

public interface IShortVideoView extends IBaseView {

    void showVideoListError(String errMsg, int page);

    void showBookVideos(PaginationResult<ShortVideoModel> result, int page);
}
