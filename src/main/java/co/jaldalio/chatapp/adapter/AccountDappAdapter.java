/*
 * Binds each DappAccountInfo row in a paged list, showing its userName and marking the row
 * container as selected when isSelect is true; LoadMoreModule lets the list fetch further pages.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.RelativeLayout;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.DappAccountInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AccountDappAdapter extends BaseQuickAdapter<DappAccountInfo, BaseViewHolder> implements LoadMoreModule {
    public AccountDappAdapter() {
        super(R.layout.item_accout);
    }

    @Override
    protected void convert(BaseViewHolder helper, DappAccountInfo item) {
        helper.setText(R.id.tv_account_username, item.userName);
        RelativeLayout relativeLayout = helper.getView(R.id.content);
        // Selection is shown only through the container's selected state, so any state-based
        // background on that container decides how a chosen account looks.
        relativeLayout.setSelected(item.isSelect);
    }

}
