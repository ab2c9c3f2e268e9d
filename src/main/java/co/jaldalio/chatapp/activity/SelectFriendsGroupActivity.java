/*
 * Screen that only supplies the activity_selectfriends layout; its view and data setup hooks do
 * nothing.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;

public class SelectFriendsGroupActivity extends BaseNormalActivity {


    @Override
    protected int getLayout() {
        return R.layout.activity_selectfriends;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {



    }
}
