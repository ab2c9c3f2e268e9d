/*
 * Lists sign-in entries with load-more support. Each row shows the user's name, a 1-based rank, an
 * alternating background, and a sign-in mark that is hidden for users who have not signed in.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.LinearLayout;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.SignToday;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class SignTaskAdapter extends BaseQuickAdapter<SignToday, XBaseViewHolder> implements LoadMoreModule {

    public SignTaskAdapter() {
        super(R.layout.item_sign_task);
    }


    @Override
    protected void convert(XBaseViewHolder helper, SignToday item) {
        helper.setText(R.id.tv_account, item.getUsername());
        // The rank is the layout position plus one, so the first row reads "1".
        helper.setText(R.id.tv_account_number, (helper.layoutPosition() + 1) + "");
        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_bg);
        // A lone row gets a transparent background. Otherwise even positions (0, 2, …) use _2D2C31
        // and odd ones use _C9B2F4.
        if (getData().size() == 1) {
            linearLayout.setBackgroundResource(android.R.color.transparent);
        } else {
            if (helper.layoutPosition() % 2 == 0) {
                linearLayout.setBackgroundResource(R.color._2D2C31);
            } else {
                linearLayout.setBackgroundResource(R.color._C9B2F4);
            }
        }
        helper.setGone(R.id.iv_sign_status, !item.isSignin());
    }

}
