package com.cyromex.boardlibrary;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060012;
        public static final int activity_vertical_margin=0x7f060013;
    }
    public static final class id {
        public static final int action_settings=0x7f07017c;
    }
    public static final class menu {
        public static final int test=0x7f0e0009;
    }
    public static final class string {
        public static final int action_settings=0x7f080022;
        public static final int app_name=0x7f080007;
        public static final int hello_world=0x7f080029;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0005;
        public static final int AppTheme=0x7f0c0006;
    }
}
