/*
 * Sets or clears the launcher icon's unread-count badge. It tests the device maker in a fixed
 * order and hands the count to the first matching BadgerUtils setter; a device that matches no
 * check gets no badge call.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;

public class BadageManager {

    /**
     * The first match wins, so a device passing several checks uses the earliest one. Besides the
     * RomUtils checks, the brand names honor, redmi, poco and realme route to the Huawei,
     * notification and OPPO setters.
     */
    public static void addBadgerNum(Context context, int num) {
        if (RomUtils.isHuawei() || BadgerUtils.isBrand("honor")) {
            BadgerUtils.setHuaweiBadge(context, num);
            return;
        }
        if (RomUtils.isVivo()) {
            BadgerUtils.setVivoBadge(context, num);
            return;
        }
        if(RomUtils.isXiaomi() || BadgerUtils.isBrand("redmi","poco")) {
            BadgerUtils.setNotificationBadge(context, num);
            return;
        }
        if (RomUtils.isOppo() || RomUtils.isOneplus() || BadgerUtils.isBrand("realme")) {
            BadgerUtils.setOPPOBadgeNumber(context, num);
            return;
        }
        if(RomUtils.isSamsung()) {
            BadgerUtils.setSamsungBadge(context, num);
            return;
        }
        if(RomUtils.isLenovo()){
            BadgerUtils.setZukBadge(context, num);
            return;
        }
        if(RomUtils.isHtc()){
            BadgerUtils.setHTCBadge(context, num);
            return;
        }
        if(RomUtils.isSony()){
            BadgerUtils.setSonyBadge(context, num);
            return;
        }
    }

    /**
     * Clears the badge by passing 0 but tests fewer makers than addBadgerNum: honor, redmi, poco,
     * realme and OnePlus aren't checked here. OPPO goes through setNotificationBadge rather than
     * setOPPOBadgeNumber.
     */
    public static void badgerRemoveAll(Context context) {
        if (RomUtils.isHuawei()) {
            BadgerUtils.setHuaweiBadge(context, 0);
            return;
        }
        if (RomUtils.isVivo()) {
            BadgerUtils.setVivoBadge(context, 0);
            return;
        }
        if(RomUtils.isXiaomi() || RomUtils.isOppo()) {
            BadgerUtils.setNotificationBadge(context, 0);
            return;
        }
        if(RomUtils.isSamsung()) {
            BadgerUtils.setSamsungBadge(context, 0);
            return;
        }
        if(RomUtils.isLenovo()){
            BadgerUtils.setZukBadge(context, 0);
            return;
        }
        if(RomUtils.isHtc()){
            BadgerUtils.setHTCBadge(context, 0);
            return;
        }
        if(RomUtils.isSony()){
            BadgerUtils.setSonyBadge(context, 0);
            return;
        }
    }
}
