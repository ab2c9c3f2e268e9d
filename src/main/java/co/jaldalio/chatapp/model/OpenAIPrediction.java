/*
 * Response whose data holds one result string; DataBean is a non-static inner class, so each
 * instance is tied to an enclosing OpenAIPrediction.
 */
package co.jaldalio.chatapp.model;

public class OpenAIPrediction extends BaseModel{
    public DataBean data;
    public class DataBean {
        public String result;
    }
}
