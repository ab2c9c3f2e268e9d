/*
 * greenDAO entity caching profile data for a single user, looked up by userId: nickname, icon, a
 * boolean flag and a star level.
 */
package co.jaldalio.chatapp.model.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 非好友用户的资料缓存
 */
@Entity
public class StrangerInfo {
    /**
     * Declared without autoincrement, unlike the other entities here; a null id on insert still
     * gets a key from the database.
     */
    @Id
    public Long id;
    /**
     * The unique userId allows at most one cached row per user, so saving a user again has to
     * update or replace that row rather than add another.
     */
    @Unique
    public String userId;
    public String nickName;
    public String icon;
    public boolean isBoundWorld;
    /**
     * Primitive int, so 0 when not set.
     */
    public int starLevel;

    public StrangerInfo(Long id, String userId, String nickName, String icon, boolean isBoundWorld, int starLevel) {
        this.id = id;
        this.userId = userId;
        this.nickName = nickName;
        this.icon = icon;
        this.isBoundWorld = isBoundWorld;
        this.starLevel = starLevel;
    }

    public StrangerInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean getIsBoundWorld() {
        return this.isBoundWorld;
    }

    public void setIsBoundWorld(boolean isBoundWorld) {
        this.isBoundWorld = isBoundWorld;
    }

    public int getStarLevel() {
        return this.starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }
}
