/*
 * Pairs a FollowUserModel with a follow flag. The model is fixed at construction, while the flag
 * can change through setFollowing.
 */
package co.jaldalio.chatapp.model;

public class FollowUserModelWrapper {

    private FollowUserModel userModel;
    /**
     * Seeded by the constructor and then changed only through setFollowing, without touching
     * userModel.
     */
    private boolean isFollowing;

    public FollowUserModelWrapper(FollowUserModel userModel, boolean isFollowing) {
        this.userModel = userModel;
        this.isFollowing = isFollowing;
    }

    public FollowUserModel getUserModel() {
        return userModel;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }
}
