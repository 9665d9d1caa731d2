package com.elnenex.adb_connect_test;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int button_danger = 2131034152;
        public static int button_green = 2131034153;
        public static int orange_main = 2131034866;
        public static int purple_200 = 2131034875;
        public static int purple_500 = 2131034876;
        public static int purple_700 = 2131034877;
        public static int teal_200 = 2131034890;
        public static int teal_700 = 2131034891;
        public static int white = 2131034896;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165329;
        public static int ic_launcher_foreground = 2131165330;
        public static int installation_done = 2131165340;

        private drawable() {
        }
    }

    public static final class id {
        public static int app_installed = 2131230795;
        public static int app_launched = 2131230796;
        public static int disconnectButton = 2131230861;
        public static int finished = 2131230891;
        public static int headerText = 2131230910;
        public static int install = 2131230927;
        public static int install_layout = 2131230928;
        public static int label1 = 2131230936;
        public static int label2 = 2131230937;
        public static int launch_layout = 2131230939;
        public static int launching_app = 2131230940;
        public static int manufacturer = 2131230951;
        public static int model = 2131230979;
        public static int permissions = 2131231054;
        public static int permissionsButton = 2131231055;
        public static int permissions_container = 2131231056;
        public static int permissions_granted = 2131231057;
        public static int setupButton = 2131231099;
        public static int webview = 2131231193;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int connected_device = 2131427357;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int wl_devicem = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int title_activity_main = 2131689712;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Adbconnecttest = 2131755534;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }

    private R() {
    }
}
