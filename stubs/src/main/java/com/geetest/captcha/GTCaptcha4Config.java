// Stand-in for the unserved library GeeTest captcha v4 (com.geetest.captcha): the client's options.
package com.geetest.captcha;

import java.util.Map;

public class GTCaptcha4Config {

    final boolean debug;
    final String language;
    final int timeOut;
    final Map<String, Object> params;
    final boolean canceledOnTouchOutside;
    final GTCaptcha4Client.OnDialogShowListener dialogShowListener;

    private GTCaptcha4Config(Builder b) {
        debug = b.debug;
        language = b.language;
        timeOut = b.timeOut;
        params = b.params;
        canceledOnTouchOutside = b.canceledOnTouchOutside;
        dialogShowListener = b.dialogShowListener;
    }

    public static class Builder {
        private boolean debug;
        private String language;
        private int timeOut = 10000;
        private Map<String, Object> params;
        private boolean canceledOnTouchOutside = true;
        private GTCaptcha4Client.OnDialogShowListener dialogShowListener;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder setDialogShowListener(GTCaptcha4Client.OnDialogShowListener listener) {
            this.dialogShowListener = listener;
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(this);
        }
    }
}
