/*
 * Extends BaseModel with a version, a url, an int force_update and a boolean has_new_version.
 */
package co.jaldalio.chatapp.model;

public class IsForceUpgradeModel extends BaseModel{

    public String version;
    public String url;
    public int force_update;
    public boolean has_new_version;
}
