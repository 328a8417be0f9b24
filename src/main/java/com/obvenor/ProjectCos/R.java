package com.obvenor.ProjectCos;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f050000;
    }
    public static final class drawable {
        public static final int app_icon = 0x7f020000;
    }
}
