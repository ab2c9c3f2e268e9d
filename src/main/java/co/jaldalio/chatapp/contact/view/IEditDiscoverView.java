/*
 * View contract for composing a moment: upload start, uploaded image or video URLs, upload
 * progress, the publish result, and error and timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;

public interface IEditDiscoverView extends IBaseView {

    void uploadFile();

    /**
     * Each uploaded URL comes back with the local path it came from, so results can be matched to
     * their source file.
     */
    void uploadImgeurl(String url, String path);
    void uploadVideoUrl(String url, String path);
    void updateFileProgress(int progress);
    void publish(BaseModel createMoment);

    void showError();

    void onTimeOut();
}
