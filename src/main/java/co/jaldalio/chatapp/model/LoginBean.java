/*
 * Holds a login response: a code, a message and a DataBean of account details. The DataBean mixes
 * public fields with private ones that are reached through getters, and it nests wallet, settings
 * and profile classes. No method here validates or converts the values.
 */
package co.jaldalio.chatapp.model;

public class LoginBean {

    private int code;
    private String msg;
    /**
     * Public and also returned by getData, so callers may read it either way.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String countryCode;
        public String cellphone;
        public String verifyEmail;
        public String userId;
        public String umiId;
        public String token;
        /**
         * Public, and also returned by getPassword, so the two always give the same value.
         */
        public String password;
        public String nickName;
        public String icon;
        /**
         * This and umiIdIsModified are ints rather than booleans; the class gives them no meaning.
         */
        public int isRegister;
        public int umiIdIsModified;
        public boolean isBoundWorld;
        public int starLevel;
        /**
         * User_wallet declares no members, so this field carries only whether a wallet object is
         * present.
         */
        public User_wallet user_wallet;
        /**
         * Private with getter only; null if no settings object was assigned.
         */
        private PersonalSettingsBean personalSettings;
        private PersonaliseBean personalise;

        public String getPassword() {
            return password;
        }

        public String getNickName() {
            return nickName;
        }

        public PersonalSettingsBean getPersonalSettings() {
            return personalSettings;
        }

        public PersonaliseBean getPersonalise() {
            return personalise;
        }

        public static class User_wallet {
        }

        /**
         * Each setting is a public int except globalBell, a String; no ranges are enforced here.
         */
        public static class PersonalSettingsBean {
            public int umiIdSearch;
            public int cellphoneSearch;
            public int visitMyContact;
            public int addFriendsVerification;
            public int recommendationMyCard;
            public int receiveMsgNotice;
            public int showMsgNoticeInformation;
            public int bellReminderInApplication;
            public int shakeReminderInApplication;
            public String globalBell;
            public int showMyBirthDay;
            public int showBirthDayYear;
        }

        /**
         * All four fields are Strings, including birthday and locationId, so any parsing falls to
         * the caller.
         */
        public static class PersonaliseBean {
            public String birthday;
            public String sign;
            public String sex;
            public String locationId;
        }
    }
}
