// Stand-in for the Agora RTC SDK's io.agora.rtc2.UserInfo (see Constants): a user's uid and account.
package io.agora.rtc2;

public class UserInfo {

    public int uid;
    public String userAccount;

    public UserInfo() {
    }

    public UserInfo(int uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }
}
