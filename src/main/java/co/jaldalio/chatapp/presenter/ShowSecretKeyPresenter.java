/*
 * Lists, bulk-selects and deletes the locally stored SecretKey records through the greenDAO
 * session held by MyApplication, and reports results to an IShowSecretKeyVIew. Every public method
 * except deleteLLocalData runs its work as a task on the shared fixed thread pool, so view
 * callbacks such as showData and deleteSucess arrive on a pool thread. deleteSelecteddata chains
 * the others: it deletes the selected rows, queues a reload, then reports the removed positions.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IShowSecretKeyVIew;
import co.jaldalio.chatapp.model.greendao.SecretKey;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowSecretKeyPresenter extends BasePresenter<IShowSecretKeyVIew> {


    /**
     * 查询本地聊天密码
     */
    public void queryLoacalSecretData(){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The view is cleared before the load. mView is checked again after loading rather
                // than held in a local, so a view that is gone by then gets no showData call.
                if (mView!=null){
                    mView.clearShowData();
                }
                List<SecretKey> dataList= MyApplication.getInstance().getDaoSession().getSecretKeyDao().loadAll();
                if (mView!=null){
                    mView.showData(dataList);
                }
            }
        });

    }

    /**
     * 删除单条
     */
    public void deleteOnData(List<SecretKey> dataList){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs the transactional delete off the calling thread; nothing is sent to the
                // view afterwards, so a caller wanting a refreshed list must call
                // queryLoacalSecretData itself.
                deleteLLocalData(dataList);
            }
        });
    }

    /**
     * 删除本地数据
     */
    public void deleteLLocalData(List<SecretKey> dataList){
        try {
            // Deletes every record in the list in one transaction. Any exception is only printed,
            // so callers get no failure signal and the rows stay as they were.
            MyApplication.getInstance().getDaoSession().getSecretKeyDao().deleteInTx(dataList);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 全选
     * @param dataList
     */
    public void selectedAll(List<SecretKey> dataList){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The copy is a new list but holds the caller's SecretKey objects, so setting
                // isSelected also marks the items inside dataList.
                List<SecretKey> newList = new ArrayList<>();
                newList.addAll(dataList);
                for (SecretKey model:newList){
                    model.isSelected = true;
                }
                if (mView!=null){
                    mView.showData(newList);
                }
            }
        });
    }


    /**
     * 多选删除
     * @param showList 展示的list
     * @param selectedMap 被选中的
     */

    public void deleteSelecteddata(List<SecretKey> showList,HashMap<String, SecretKey> selectedMap){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<SecretKey> mDataList = new ArrayList<>();
                List<Integer> removePostionList = new ArrayList<>();

                //解析key
                for (Map.Entry<String, SecretKey> itemKey:selectedMap.entrySet()){
                    SecretKey ket = itemKey.getValue();
                    mDataList.add(ket);
                    //记录删除位置
                    for (int i=0;i<showList.size();i++){
                        SecretKey clearMessageBean = showList.get(i);
                        // Matching is by secretKey string value; only the first matching index in
                        // showList is recorded. A selected key with no match in showList adds no
                        // position.
                        if (itemKey.getValue().secretKey.equals(clearMessageBean.secretKey)){
                            removePostionList.add(i);
                            break;
                        }
                    }

                }
                // An empty selection skips the delete but still triggers the reload and the
                // deleteSucess callback below.
                if (mDataList.size()>0){
                    deleteLLocalData(mDataList);
                }
                // This only queues another pool task and returns, so deleteSucess below is called
                // without waiting for the reload to finish.
                queryLoacalSecretData();
                if (mView!=null){
                    // removePostionList follows selectedMap's iteration order, not ascending index
                    // order. Example: if the map yields keys found at 4 then 1, the view receives
                    // [4, 1].
                    mView.deleteSucess(showList,removePostionList);
                }
            }
        });
    }
}
