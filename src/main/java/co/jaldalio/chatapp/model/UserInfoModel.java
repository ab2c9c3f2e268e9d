/*
 * User profile response. data holds identity and contact fields, a wallet sub-object, notification
 * and privacy settings stored as int flags, and a personalise block that repeats sign, location,
 * sex and birthday. In that block sex is a string, while at the top level it is an int.
 */
package co.jaldalio.chatapp.model;

public class UserInfoModel extends BaseModel {
    public DataBean data;
    public static class DataBean {
        public PersonalSettingsBean personalSettings;
        public PersonaliseBean personalise;
        public String locationId;
        public String birthday;
        public String cellphone;
        public int starLevel;
        public String userId;
        public String nickName;
        public int sex;
        public String sign;
        public String icon;
        public String verifyEmail;
        /**
         * Int rather than boolean; reads 0 when absent.
         */
        public int umiIdIsModified;
        /**
         * isBoundWorld reads false and user_wallet null when the response omits them.
         */
        public boolean isBoundWorld;
        public User_wallet user_wallet;
        public static class User_wallet{
            public String wallet_address;
            public String wallet_prvkey;
        }

        public static class PersonalSettingsBean {

            /**
             * Every setting here is an int rather than a boolean and reads 0 when absent from the
             * response; globalBell alone is a string.
             */
            public int bellReminderInApplication;
            public int receiveMsgNotice;
            public int showMsgNoticeInformation;
            public String globalBell;
            public int shakeReminderInApplication;
            public int showMyBirthDay;
            public int umiIdSearch;
            public int cellphoneSearch;
            public int visitMyContact;
            public int recommendationMyCard;
            public int showBirthDayYear;
            public int addFriendsVerification;

        }

        public static class PersonaliseBean
        {
            public String sign;
            public String locationId;
            public String sex;
            public String birthday;
        }
    }
}
