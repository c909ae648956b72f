package com.calranor.webview;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {}

        public static int custom_tabs_scheme = 2131296264;
        public static int custom_tabs_completion_scheme = 2131296263;

    }
}
