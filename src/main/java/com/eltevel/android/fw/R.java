package com.eltevel.android.fw;

public final class R {
    public static final class attr {
        public static final int pageLayout = 2130771968;
        public static final int typeAll = 2130771981;
        public static final int typeBoolean = 2130771975;
        public static final int typeColor = 2130771976;
        public static final int typeDimension = 2130771977;
        public static final int typeEnum = 2130771983;
        public static final int typeFlag = 2130771982;
        public static final int typeFloat = 2130771974;
        public static final int typeFraction = 2130771980;
        public static final int typeInteger = 2130771973;
        public static final int typeReference = 2130771979;
        public static final int typeString = 2130771978;
        public static final int viewPagerInitTabIndex = 2130771970;
        public static final int viewPagerLayout = 2130771972;
        public static final int viewPagerOffScreenViews = 2130771971;
        public static final int viewPagerSpec = 2130771969;
    }

    public static final class color {
        public static final int anvy = 2131230733;
        public static final int black = 2131230725;
        public static final int detail_layout_bg = 2131230720;
        public static final int fuchsia = 2131230734;
        public static final int gray = 2131230729;
        public static final int green = 2131230723;
        public static final int lime = 2131230730;
        public static final int maroon = 2131230727;
        public static final int olive = 2131230728;
        public static final int purple = 2131230735;
        public static final int qua = 2131230731;
        public static final int red = 2131230724;
        public static final int silver = 2131230726;
        public static final int teal = 2131230732;
        public static final int white = 2131230721;
        public static final int yellow = 2131230722;
    }

    public static final class dimen {
        public static final int text_size_large = 2131296261;
        public static final int text_size_medium = 2131296259;
        public static final int text_size_medium_min = 2131296258;
        public static final int text_size_medium_plus = 2131296260;
        public static final int text_size_micro = 2131296256;
        public static final int text_size_small = 2131296257;
    }

    public static final class drawable {
        public static final int details_bg_tab = 2130837669;
        public static final int fw_logcat = 2130837707;
    }

    public static final class integer {
        public static final int lib_app_memory = 2131361792;
    }

    public static final class layout {
        public static final int lib_auto_loading = 2130903098;
        public static final int lib_log_info_item = 2130903099;
        public static final int lib_logcat = 2130903100;
        public static final int lib_logcat_controlbar = 2130903101;
    }

    public static final class id {
        public static final int filter = 2131165295;
        public static final int linearLayout = 2131165293;
        public static final int lib_auto_loading = 2131165289;
        public static final int lib_re_load = 2131165291;
        public static final int lib_re_load_container = 2131165290;
        public static final int lib_view_pager = 2131165194;
        public static final int log_item = 2131165292;
        public static final int logs = 2131165294;
        public static final int monospace = 2131165193;
        public static final int normal = 2131165190;
        public static final int real_time_filter = 2131165296;
        public static final int real_time_level = 2131165297;
        public static final int sans = 2131165191;
        public static final int save = 2131165424;
        public static final int serif = 2131165192;
        public static final int share = 2131165423;
        public static final int state_1 = 2131165184;
        public static final int state_2 = 2131165185;
        public static final int state_3 = 2131165186;
        public static final int state_4 = 2131165187;
        public static final int state_5 = 2131165188;
        public static final int state_6 = 2131165189;
    }

    public static final class menu {
        public static final int lib_logcat = 2131558400;
    }

    public static final class raw {
        public static final int gestures = 2131034112;
    }

    public static final class string {
        public static final int lib_app_name = 2131099656;
        public static final int lib_gesture_close = 2131099652;
        public static final int lib_gesture_debug = 2131099650;
        public static final int lib_gesture_log = 2131099651;
        public static final int lib_load_error = 2131099658;
        public static final int lib_loading = 2131099657;
        public static final int lib_re_load = 2131099659;
        public static final int lib_res_conf = 2131099653;
        public static final int lib_save = 2131099655;
        public static final int lib_share = 2131099654;
    }

    public static final class style {
        public static final int default_theme = 2131427328;
    }

    public static final class styleable {
        public static final int AllType_typeAll = 8;
        public static final int AllType_typeBoolean = 2;
        public static final int AllType_typeColor = 3;
        public static final int AllType_typeDimension = 4;
        public static final int AllType_typeEnum = 10;
        public static final int AllType_typeFlag = 9;
        public static final int AllType_typeFloat = 1;
        public static final int AllType_typeFraction = 7;
        public static final int AllType_typeInteger = 0;
        public static final int AllType_typeReference = 6;
        public static final int AllType_typeString = 5;
        public static final int[] AllType = {2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
        public static final int Page_pageLayout = 0;
        public static final int[] Page = {2130771968};
        public static final int ViewPagerComponent_viewPagerInitTabIndex = 1;
        public static final int ViewPagerComponent_viewPagerLayout = 3;
        public static final int ViewPagerComponent_viewPagerOffScreenViews = 2;
        public static final int ViewPagerComponent_viewPagerSpec = 0;
        public static final int[] ViewPagerComponent = {2130771969, 2130771970, 2130771971, 2130771972};
    }
}
