/*
 * Callbacks for red-packet records, with the first page as RedPacketRecord and later pages as
 * RedPacketRecordMore. Error handling uses showError, and onMoretime is kept separate from
 * onTimeOut.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.RedPacketRecord;
import co.jaldalio.chatapp.model.RedPacketRecordMore;

public interface IGiftRecordView extends IBaseView {
    void showRecord(RedPacketRecord record);
    void showError();

    void onMoretime();

    void showRecordMore(RedPacketRecordMore record);

    void onTimeOut();
}
