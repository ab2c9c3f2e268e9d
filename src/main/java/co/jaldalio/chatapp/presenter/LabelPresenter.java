/*
 * Builds friend labels from the tags stored on each cached FriendsInfo row, and removes a label
 * across all friends. getLabelList scans every friend twice on a pool thread. The first pass
 * gathers the distinct tags in first-seen order, and the second groups, per tag, the friends
 * carrying it into a Label. removeLabel first sends the change to the server and, only after a
 * CODE_OK result, strips that tag from every local friend that has it.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ILabelView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Label;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;

public class LabelPresenter extends BasePresenter<ILabelView>{

    public void getLabelList(){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<FriendsInfo> datas = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().loadAll();
                List<Label> labels=new ArrayList<>();
                List<String> allTag=new ArrayList<>();
                List<Label> labelList=new ArrayList<>();
                labels.clear();
                allTag.clear();
                labelList.clear();
                // First pass: each tagged friend adds its whole tag list once per non-empty tag it
                // holds, so at this point allTag can contain repeats and empty strings.
                for (FriendsInfo datum : datas) {
                    if(datum.tag!=null&&datum.tag.size()>0){
                        for (String tag : datum.tag) {
                            if(!TextUtils.isEmpty(tag)){
                                allTag.addAll(datum.tag);
                            }
                        }
                    }
                }
                // drop duplicate tags while keeping their order
                Set<String> hashSet = new LinkedHashSet<String>(allTag);
                allTag.clear();
                allTag.addAll(hashSet);
                // Second pass, one tag at a time: labels is reset, so it holds at most the one
                // Label for s, which is then appended to labelList.
                for (String s : allTag) {
                    labels.clear();
                    for (FriendsInfo datum : datas) {
                        if(datum.tag!=null&&datum.tag.size()>0){
                            for (String tag : datum.tag) {
                                // Empty tags never match, so an empty string left in allTag
                                // produces no Label.
                                if(!TextUtils.isEmpty(tag)&&tag.equals(s)){
                                    Label.LabelBean labelBean=new Label.LabelBean();
                                    labelBean.icon=datum.icon;
                                    labelBean.nickName=datum.nickName;
                                    labelBean.specailName=datum.specialNickName;
                                    labelBean.userId=datum.userId;
                                    // The first friend carrying s creates the Label even when its
                                    // status is not 1. Such friends are never added as members, so
                                    // a tag held only by them yields an empty Label. For example,
                                    // tag A on f1 (status 1) and f2 (status 0), with tag B only on
                                    // f2, gives [A: [f1], B: []].
                                    if(labels.size()==0){
                                        Label label=new Label();
                                        label.labelTitle=tag;
                                        label.labelBeans=new ArrayList<>();
                                        if(datum.status==1){
                                            label.labelBeans.add(labelBean);
                                        }

                                        labels.add(label);
                                    }else{
                                        // labels only ever holds the Label for s at this point, so
                                        // this appends the friend to that Label.
                                        for (Label label1 : labels) {
                                            if(label1.labelTitle.equals(tag)){
                                                List<Label.LabelBean> labelBeans = label1.labelBeans;
                                                if(datum.status==1){
                                                    labelBeans.add(labelBean);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    labelList.addAll(labels);
                }
                // Called on the pool thread, and skipped if no view is attached.
                if(mView!=null){
                    mView.showLabels(labelList);
                }
            }
        });
    }

    /**
     * The request is sent with the JSON of an empty tag list, the label title and an empty string.
     */
    public void removeLabel(final String labelTitle){
        final List<String> tags =new ArrayList<>();
        String s = new Gson().toJson(tags);

        APIService.changeUserForTag(new Observer<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(mView!=null){
                    mView.removeFail();
                }
            }

            @Override
            public void onNext(Result result) {
                // Local tags are changed only after a CODE_OK result. A null result or any other
                // code is reported as removeFail, and so is a transport error.
                if(result!=null&&result.getCode()==BaseModel.CODE_OK){
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                            List<FriendsInfo> darbases= friendsInfoDao.loadAll();
                            List<FriendsInfo> infos=new ArrayList<>();
                            infos.clear();
                            // A friend holding the label twice is collected twice; by its second
                            // visit the label is already gone from its tags.
                            for (FriendsInfo darbase : darbases) {
                                if(darbase.tag!=null){
                                    for (String t :darbase.tag) {
                                        if(t.equals(labelTitle)){
                                            infos.add(darbase);
                                        }
                                    }
                                }
                            }
                            if(infos.size()>0){
                                for (FriendsInfo info : infos) {
                                    // The tags are copied into a new list, every occurrence of the
                                    // label is removed, and the copy replaces info.tag before the
                                    // row is updated. For example, [work, family, work] without
                                    // work becomes [family].
                                    List<String> tag=new ArrayList<>();
                                    tag.addAll(info.tag);
                                    Iterator<String> iterator = tag.iterator();
                                    while (iterator.hasNext()){
                                        String next = iterator.next();
                                        if(next.equals(labelTitle)){
                                            iterator.remove();
                                        }
                                    }
                                    info.tag=tag;
                                    friendsInfoDao.update(info);
                                }
                            }
                            // removelabel is called even when no friend carried the label.
                            if(mView!=null){
                                mView.removelabel();
                            }
                        }
                    });
                }else if(mView!=null){
                    mView.removeFail();
                }


            }
        }, s, labelTitle,"");
    }
}
