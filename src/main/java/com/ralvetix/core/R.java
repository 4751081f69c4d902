package com.ralvetix.core;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 0x7f120000;
    }

    public static final class string {
        private string() {}

        public static final int com_crashlytics_android_build_id = 0x7f0f009e;
    }
}
