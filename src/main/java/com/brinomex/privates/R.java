package com.brinomex.privates;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int jpush_btn_blue_bg = 2131232142;
        public static final int jpush_btn_grey_bg = 2131232143;
        public static final int jpush_cancel_btn_bg = 2131232144;
        public static final int jpush_close = 2131232145;
        public static final int jpush_interstitial_bg = 2131232146;

        private drawable() {
        }
    }

    public static final class id {
        public static final int banner = 2131361984;
        public static final int banner_content = 2131361985;
        public static final int bg_view = 2131361993;
        public static final int btn_countdown = 2131362013;
        public static final int btn_one = 2131362018;
        public static final int btn_parent_view = 2131362021;
        public static final int btn_two = 2131362028;
        public static final int container = 2131362098;
        public static final int content_view = 2131362104;
        public static final int countdown_container = 2131362110;
        public static final int frame = 2131362385;
        public static final int image = 2131362452;
        public static final int image_close = 2131362453;
        public static final int image_only = 2131362455;
        public static final int image_small = 2131362457;
        public static final int img_bottom_close = 2131362460;
        public static final int img_top_close = 2131362462;
        public static final int margeview = 2131363188;
        public static final int parent = 2131363383;
        public static final int text_content = 2131363960;
        public static final int text_title = 2131363965;
        public static final int view1 = 2131364905;
        public static final int view2 = 2131364906;

        private id() {
        }
    }

    public static final class layout {
        public static final int jpush_banner = 2131558939;
        public static final int jpush_full = 2131558940;
        public static final int jpush_interstitial = 2131558941;

        private layout() {
        }
    }

    public static final class string {
        public static final int BRINOMEX_PRIVATES_CHANNEL_high = 2131886093;
        public static final int BRINOMEX_PRIVATES_CHANNEL_low = 2131886094;
        public static final int BRINOMEX_PRIVATES_CHANNEL_normal = 2131886095;
        public static final int BRINOMEX_PRIVATES_CHANNEL_silence = 2131886096;

        private string() {
        }
    }
}
