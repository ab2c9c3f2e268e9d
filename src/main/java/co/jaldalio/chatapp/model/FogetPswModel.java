/*
 * Response whose inner Data holds a userId; Data is a non-static inner class, so each instance
 * needs an enclosing instance.
 */
package co.jaldalio.chatapp.model;

public class FogetPswModel extends BaseModel {


    public Data data;

    public class Data {

        public String userId;


    }

}
