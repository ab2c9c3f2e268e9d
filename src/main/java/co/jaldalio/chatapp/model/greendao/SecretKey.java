/*
 * greenDAO entity pairing an account label with its authenticator secret; only id, account and
 * secretKey are stored.
 */
package co.jaldalio.chatapp.model.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 身份验证器的账号与密钥
 */
@Entity
public class SecretKey {
    @Id(autoincrement = true)
    public Long id;
    public String account;
    /**
     * Unique, so the same secret cannot be saved a second time under another account.
     */
    @Unique
    public String secretKey;
    /**
     * Transient fields are not persisted: they exist only in memory and are null and false on
     * every row loaded from the database.
     */
    @Transient
    public String numCode; //当前验证码
    @Transient
    public boolean isSelected;

    public SecretKey(Long id, String account, String secretKey) {
        this.id = id;
        this.account = account;
        this.secretKey = secretKey;
    }

    public SecretKey() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
