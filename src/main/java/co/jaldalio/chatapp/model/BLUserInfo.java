/*
 * Response model wrapping a BeliveUserInfo in data, alongside BaseModel's code and message.
 */
package co.jaldalio.chatapp.model;

public class BLUserInfo extends BaseModel {

    public BeliveUserInfo data;

}
