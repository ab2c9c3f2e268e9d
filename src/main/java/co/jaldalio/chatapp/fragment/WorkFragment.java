/*
 * Work page with its own presenter and no setup of its own: getLayout returns 0, and initView and
 * initData do nothing.
 */
package co.jaldalio.chatapp.fragment;

import android.os.Bundle;

import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IWorkView;
import co.jaldalio.chatapp.presenter.WorkPresenter;

public class WorkFragment extends BaseFragment<IWorkView, WorkPresenter> implements IWorkView {

    private static final String PAGE_NO = "page_no";
    private static final String CURRENT_POSITION = "current_position";

    /**
     * Builds a separate WorkFragment rather than configuring this one; its arguments carry the
     * page number and position under page_no and current_position.
     */
    public WorkFragment instance(int pageNo, int position) {
        WorkFragment fragment = new WorkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_NO, pageNo);
        bundle.putInt(CURRENT_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected WorkPresenter createPresenter() {
        return new WorkPresenter();
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
