/*
 * Reads a conversation's stored media from the local greenDAO database and hands it to the view.
 * queryData gathers image and video messages into one list ordered by id, and queryFileData
 * gathers file messages ordered by send time. Both run on ThreadUtil's fixed pool and call
 * showView from that thread, so the view must handle delivery off the main thread. Any exception
 * is only logged, and the view gets no callback.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMediaFragment;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaPresenter extends BasePresenter<IMediaFragment> {

   public void queryData(String userId) {
       ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
           @Override
           public void run() {
               try{
                   MessageBeanDao dao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                   // Images and videos are fetched as two separate queries, one for each MsgType
                   // value, both filtered by the conversation id.
                   List<MessageBean> listImage = dao.queryBuilder()
                           .where(MessageBeanDao.Properties.ConId.eq(userId),MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_201_IMAGE))
                           .orderAsc(MessageBeanDao.Properties.Id).list();
                   List<MessageBean> listVideo = dao.queryBuilder()
                           .where(MessageBeanDao.Properties.ConId.eq(userId),MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_203_VIDEO))
                           .orderAsc(MessageBeanDao.Properties.Id).list();
                   List<MessageBean>  list = new ArrayList<>();
                   list.addAll(listImage);
                   list.addAll(listVideo);
                   // Each query is already ordered, but the concatenated list is sorted again by
                   // id so images and videos interleave. For example, image ids 1 and 4 with video
                   // ids 2 and 3 become 1, 2, 3, 4.
                   Collections.sort(list, new Comparator<MessageBean>() {
                       @Override
                       public int compare(MessageBean o1, MessageBean o2) {
                           return (int) (o1.id - o2.id);
                       }
                   });
                   Log.e("splash","Media  请求了 "+list.size());
                   // mView is checked on the pool thread after the query, so a view detached
                   // during the query gets no callback.
                   if (mView != null){
                       mView.showView(list);
                   }
               }catch (Exception e){
                   Log.e("splash","queryFile ="+ e.getMessage());
               }
           }
       });
    }

    public void queryFileData(String userId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    MessageBeanDao dao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    // Only file messages whose Status equals 1 are included, ordered by SendTime
                    // rather than by id.
                    List<MessageBean> list = dao.queryBuilder()
                            .where(MessageBeanDao.Properties.ConId.eq(userId),MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_210_FILE),
                                    MessageBeanDao.Properties.Status.eq(1))
                            .orderAsc(MessageBeanDao.Properties.SendTime).list();
                    if (mView != null){
                        // The same showView callback is used as for images and videos, so the view
                        // cannot tell the two list kinds apart from the call itself.
                        mView.showView(list);
                    }
                }catch (Exception e){
                    Log.e("splash","queryFile ="+ e.getMessage());
                }
            }
        });
   }
}
