/*
 * Extends BaseModel with uid, target_uid, an int sign_type and a long sign_time.
 */
package co.jaldalio.chatapp.model;

public class HaveReadModel extends BaseModel {
    public String uid;
    public String target_uid;
    public int sign_type;
    public long sign_time;
}
