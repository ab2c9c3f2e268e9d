package co.jaldalio.chatapp.model;

/**
 * data carries the redirectUrl string as given.
 */
public class LuckyBearBean extends BaseModel{


    /**
     * code : 0
     * msg : success
     * data : {"redirectUrl":"redirectUrl"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * redirectUrl : redirectUrl
         */

        public String redirectUrl;
    }
}
