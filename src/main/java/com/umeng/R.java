package com.umeng;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int umeng_socialize_back_icon = 2131165503;
        public static final int umeng_socialize_btn_bg = 2131165504;
        public static final int umeng_socialize_copy = 2131165505;
        public static final int umeng_socialize_copyurl = 2131165506;
        public static final int umeng_socialize_delete = 2131165507;
        public static final int umeng_socialize_edit_bg = 2131165508;
        public static final int umeng_socialize_menu_default = 2131165510;
        public static final int umeng_socialize_more = 2131165511;
        public static final int umeng_socialize_share_music = 2131165512;
        public static final int umeng_socialize_share_video = 2131165513;
        public static final int umeng_socialize_share_web = 2131165514;
    }

    public static final class id {
        private id() {
        }

        public static final int progress_bar_parent = 2131231313;
        public static final int root = 2131231330;
        public static final int socialize_image_view = 2131231384;
        public static final int socialize_text_view = 2131231385;
        public static final int umeng_back = 2131231533;
        public static final int umeng_del = 2131231534;
        public static final int umeng_image_edge = 2131231535;
        public static final int umeng_share_btn = 2131231536;
        public static final int umeng_share_icon = 2131231537;
        public static final int umeng_socialize_follow = 2131231538;
        public static final int umeng_socialize_follow_check = 2131231539;
        public static final int umeng_socialize_share_bottom_area = 2131231540;
        public static final int umeng_socialize_share_edittext = 2131231541;
        public static final int umeng_socialize_share_titlebar = 2131231542;
        public static final int umeng_socialize_share_word_num = 2131231543;
        public static final int umeng_socialize_titlebar = 2131231544;
        public static final int umeng_title = 2131231545;
        public static final int umeng_web_title = 2131231546;
        public static final int webView = 2131231572;
    }

    public static final class layout {
        private layout() {
        }

        public static final int socialize_share_menu_item = 2131427504;
        public static final int umeng_socialize_oauth_dialog = 2131427528;
        public static final int umeng_socialize_share = 2131427529;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755036;
        public static final int umeng_socialize_sharetodouban = 2131755286;
        public static final int umeng_socialize_sharetolinkin = 2131755287;
        public static final int umeng_socialize_sharetorenren = 2131755288;
        public static final int umeng_socialize_sharetosina = 2131755289;
        public static final int umeng_socialize_sharetotencent = 2131755290;
        public static final int umeng_socialize_sharetotwitter = 2131755291;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_UMDefault = 2131821025;
        public static final int umeng_socialize_popup_dialog = 2131821292;
    }
}
