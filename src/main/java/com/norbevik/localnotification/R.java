package com.norbevik.localnotification;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int default_icon = 0x7f040083;
        public static final int icon_512 = 0x7f0400c4;

        private drawable() {}
    }
}
