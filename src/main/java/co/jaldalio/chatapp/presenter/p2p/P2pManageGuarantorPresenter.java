/*
 * Supplies the manage-guarantor view with two fixed rows and confirms removals directly, without
 * any network request.
 */
package co.jaldalio.chatapp.presenter.p2p;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pManageGuarantorView;
import co.jaldalio.chatapp.model.P2pManageGuarantorUi;

import java.util.ArrayList;
import java.util.List;

/** Manage guarantor presenter loads and locally removes guarantor rows. */
public class P2pManageGuarantorPresenter extends BasePresenter<IP2pManageGuarantorView> {

    /** Loads preview guarantor rows. */
    public void loadGuarantors() {
        if (mView == null) {
            return;
        }
        mView.renderGuarantors(previewGuarantors());
    }

    /** Reports the guarantor as removed. */
    public void removeGuarantor(String userId) {
        // Echoes the given userId back to the view, so the view performs the removal, and null or
        // unknown IDs are passed through unchanged.
        if (mView == null) {
            return;
        }
        mView.renderRemoveSuccess(userId);
    }

    /**
     * Builds a new list on each call, so every loadGuarantors render gets its own rows with IDs 1
     * and 2.
     */
    private List<P2pManageGuarantorUi> previewGuarantors() {
        List<P2pManageGuarantorUi> list = new ArrayList<>();
        list.add(previewItem("1", "Hnveoti"));
        list.add(previewItem("2", "Hnveoti"));
        return list;
    }

    /**
     * Only id and name vary; the volume, trade-count and duration texts are the same for every
     * row.
     */
    private P2pManageGuarantorUi previewItem(String id, String name) {
        P2pManageGuarantorUi item = new P2pManageGuarantorUi();
        item.userId = id;
        item.name = name;
        item.volumeText = "36 USDT";
        item.tradeCountText = "1 次";
        item.durationText = "5 min";
        return item;
    }
}
