package co.jaldalio.chatapp.model;

/**
 * data holds the like state and like count after the request.
 */
public class LikeArticle extends BaseModel{


    /**
     * code : 0
     * msg : success
     * data : {"isLike":false,"likeNum":0}
     */


    public DataBean data;



    public static class DataBean {
        /**
         * isLike : false
         * likeNum : 0
         */

        public boolean isLike;
        public int likeNum;
    }
}
