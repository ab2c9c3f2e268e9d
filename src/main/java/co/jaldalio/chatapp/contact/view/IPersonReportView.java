/*
 * Callbacks receive a report's BaseModel response or a timeout.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;

public interface IPersonReportView extends IBaseView {
    void report(BaseModel mBaseModel);

    void ontimeOut();
}
