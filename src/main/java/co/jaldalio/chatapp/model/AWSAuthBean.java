/*
 * Holds an AWS credential response, with the inherited status code and message plus a nested data
 * bean.
 */
package co.jaldalio.chatapp.model;

public class AWSAuthBean extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public String Token;
        public String bucketName;
        public String region;
        public String IdentityPoolId;
        public String IdentityId;
    }
}
