package com.example.resnotice;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131230906;
        public static final int AppTheme = 2131230907;
        public static final int NoticeDialog = 2131230972;
    }

    public static final class string {
        public static final int app_name = 2131100223;
        public static final int hello_world = 2131100235;
    }

    public static final class layout {
        public static final int com_lemongame_columnnotice_layout = 2130968610;
        public static final int com_lemongame_html_layout = 2130968611;
        public static final int com_lemongame_notice_layout = 2130968612;
        public static final int listview_item_adapter = 2130968700;
    }

    public static final class id {
        public static final int btn_notice = 2131493030;
        public static final int btn_sure = 2131493029;
        public static final int iv_dialog_close = 2131493025;
        public static final int iv_dialog_close_ll = 2131493031;
        public static final int lv_notice = 2131493027;
        public static final int notice_content = 2131493028;
        public static final int notice_title = 2131493024;
        public static final int re_notice = 2131493023;
        public static final int re_systemnotice = 2131493026;
        public static final int tv_notice_title = 2131493339;
    }

    public static final class drawable {
        public static final int bg = 2130837598;
        public static final int bg_dialog_announcement = 2130837604;
        public static final int bg_dialog_notice = 2130837605;
        public static final int btn_dialog_close = 2130837639;
        public static final int btn_dialog_notprompt_nor = 2130837640;
        public static final int btn_dialog_notprompt_sel = 2130837641;
        public static final int btn_gray = 2130837661;
        public static final int btn_sure = 2130837689;
        public static final int btn_sure1 = 2130837690;
        public static final int btn_wire = 2130837698;
        public static final int ic_launcher = 2130837931;
        public static final int icon_close = 2130837955;
        public static final int surebtn_selector = 2130838047;
    }
}
