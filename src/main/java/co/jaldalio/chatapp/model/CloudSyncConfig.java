/*
 * Cloud sync settings held as plain fields: an enabled flag and a day count with candidate
 * options, a backfill window bounded by since and until, a minimum keep period and a local shrink
 * plan.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * 基础消息云同步云端拉取的有效配置。
 */
public class CloudSyncConfig {
    public boolean enabled;
    public int days;
    /** 云端返回的候选天数。 */
    public List<Integer> options;

    public Backfill backfill;
    public int minKeepDays;
    public Shrink shrink;

    /**
     * 待补齐 backfill 区间。
     */
    public static class Backfill {
        public boolean needed;
        public int maxItems;
        public long since;
        public long until;
    }

    /** 本地瘦身参数。 */
    public static class Shrink {
        public int keepDays;
        public long executeAt;
    }
}
