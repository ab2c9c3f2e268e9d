/*
 * Stores one user's local-only settings as a greenDAO entity, holding a row id, the owning user
 * id, a wallet-entry display flag and a background image string. The class is only constructors
 * and accessors, and nothing here checks or derives any value.
 */
package co.jaldalio.chatapp.model.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 保存本地用户信息
 */
@Entity
public class LocalUserConfig {
    /**
     * With autoincrement set, a null id passed to the full constructor leaves greenDAO to assign
     * the row key on insert.
     */
    @Id(autoincrement = true)
    public Long id;
    public String userId;
    /**
     * The no-argument constructor leaves this at 0, the hidden state its comment names as the
     * default.
     */
    public int walletEntryStatus; // 0 不显示  1 显示 默认为0
    public String localBackgroundImage;

    public LocalUserConfig(Long id, String userId, int walletEntryStatus, String localBackgroundImage) {
        this.id = id;
        this.userId = userId;
        this.walletEntryStatus = walletEntryStatus;
        this.localBackgroundImage = localBackgroundImage;
    }
    public LocalUserConfig() {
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
    public int getWalletEntryStatus() {
        return this.walletEntryStatus;
    }
    public void setWalletEntryStatus(int walletEntryStatus) {
        this.walletEntryStatus = walletEntryStatus;
    }
    public String getLocalBackgroundImage() {
        return this.localBackgroundImage;
    }
    public void setLocalBackgroundImage(String localBackgroundImage) {
        this.localBackgroundImage = localBackgroundImage;
    }
}
