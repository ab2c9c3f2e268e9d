/*
 * Wallet settings; per the field notes, the switches use 1 for on and 2 for off.
 */
package co.jaldalio.chatapp.model;

public class WalletSetting {
    /**
     * 是否开启了密码锁
     */
    public int password_lock;
    /**
     * 开启关闭密码锁开关,只有在打开密码锁的时候才可以配置该参数:1:开启,2:关闭,默认关
     */
    public int password_lock_switch;
    /**
     * 开启关闭消息开关:1:开启,2:关闭,默认关
     */
    public int msg_switch;
}
