/*
 * Configuration payload extending BaseModel: for each of four bots (ask, music, chat, image) an id
 * paired with a welcome message, plus background image URLs, a stars record URL, link settings,
 * banners, an is_bu value, a server flag and sign-in history. Every type here is Serializable, so
 * the whole tree can pass through Java serialization.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class OnlineConfigModel extends BaseModel implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String askTianBotId;
        public BotWelcomeMsg askTianBotWelcomeMsg;
        public String musicBotId;
        public BotWelcomeMsg musicBotWelcomeMsg;
        public String chatBotId;
        public BotWelcomeMsg chatBotWelcomeMsg;
        public List<String> backgroundImage;
        public String starsRecordUrl;
        public String imageBotId;
        public BotWelcomeMsg imageBotWelcomeMsg;
        public List<LinkConfig> linkConfig;
        public int is_bu;
        /**
         * Private with accessors, unlike its public neighbours; false until set.
         */
        private boolean server;
        public List<PersonBanner> banners;
        /**
         * Private list reached through getSigninHistory; null until set.
         */
        private List<DappSign> signinHistory;

        public boolean isServer() {
            return server;
        }

        public void setServer(boolean server) {
            this.server = server;
        }

        public List<DappSign> getSigninHistory() {
            return signinHistory;
        }

        public void setSigninHistory(List<DappSign> signinHistory) {
            this.signinHistory = signinHistory;
        }

        /**
         * One string per short field name; the class has no lookup, only the fields.
         */
        public static class BotWelcomeMsg implements Serializable {
            public String bxk;
            public String en;
            public String zu;
            public String ve;
            public String tn;
            public String kor;
            public String rag;
            public String af;
            public String tc;
            public String sw;
            public String xh;
            public String ig;
            public String tr;
            public String pt;
            public String es;
            public String vi;
            public String ki;
            public String ts;
            public String nr;
            public String th;
            public String ss;
            public String st;
            public String ida;
            public String kam;
            public String jp;
            public String ch;
            public String yo;
            public String ru;
            public String nso;
            public String kln;
            public String ha;
            public String luo;
        }
    }
}
