/*
 * greenDAO entity for one local address-book contact, a name and phone number under a generated
 * key, with public fields that the getters and setters simply mirror.
 */
package co.jaldalio.chatapp.model.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地通讯录联系人
 */
@Entity
public class Contact {
    /**
     * Leave id null on insert so the database assigns the next key.
     */
    @Id(autoincrement = true)
    public Long id;
    public String name;
    public String phone;

    public Contact(Long id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }

    public Contact() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
