/*
 * Holds ConversationBean rows for the item_auto_delete_select layout; convert binds nothing, so
 * each row shows the layout as inflated, with no per-item text or state.
 */
package co.jaldalio.chatapp.adapter;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.greendao.ConversationBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AutoDeleteAdapter extends BaseQuickAdapter<ConversationBean, XBaseViewHolder> {
    public AutoDeleteAdapter() {
        super(R.layout.item_auto_delete_select);
    }

    @Override
    protected void convert(XBaseViewHolder helper, ConversationBean item) {

    }
}
