/*
 * Declares two result callbacks: modifyRemarke takes a Result and modifyLabel takes a RemarkLebal,
 * so the two outcomes arrive as different types.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.RemarkLebal;
import co.jaldalio.chatapp.model.Result;

/**
 * 标签合备注
 */
public interface IRemarkeAndLabelView extends IBaseView {

    void modifyRemarke(Result baseModel);

    void modifyLabel(RemarkLebal baseModel);
}
