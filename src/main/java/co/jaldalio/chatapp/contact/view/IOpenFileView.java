/*
 * Callbacks for a file download report progress as an int, a failure, and a converted MP4 path
 * with its file bean.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.MessageFileBean;

public interface IOpenFileView extends IBaseView {
    void coverToMp4(String path, MessageFileBean messageFileBean);

    void startDown(int progress);

    void downfail();
}
