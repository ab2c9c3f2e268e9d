/*
 * Response whose data carries a userId and a securityKey in a non-static inner class.
 */
package co.jaldalio.chatapp.model;

public class FogetVeriftCodeModel extends BaseModel {

   public Data data;



    public class Data{

        public String userId;
        public String securityKey;
    }

}
