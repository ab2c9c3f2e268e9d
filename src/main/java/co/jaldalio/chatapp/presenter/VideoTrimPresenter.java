/*
 * Binds a presenter to IVideoTrimView through BasePresenter, adding only an empty public
 * constructor.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IVideoTrimView;

public class VideoTrimPresenter extends BasePresenter<IVideoTrimView> {


    public VideoTrimPresenter() {
    }
}
