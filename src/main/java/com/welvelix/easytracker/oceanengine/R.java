package com.welvelix.easytracker.oceanengine;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int background_light_dark = 2131034161;
        public static final int black = 2131034164;
        public static final int colorAccent = 2131034185;
        public static final int colorControlActivated = 2131034186;
        public static final int colorPrimaryDark = 2131034189;
        public static final int colorSplashBackground = 2131034190;
        public static final int colorToolbarText = 2131034191;
        public static final int colorTransparent = 2131034192;
        public static final int defaultDivisionLine = 2131034194;
        public static final int defaultHintText = 2131034195;
        public static final int defaultLinkText = 2131034196;
        public static final int defaultMainText = 2131034197;
        public static final int switch_blue = 2131034364;
        public static final int w1 = 2131034472;
        public static final int w2 = 2131034473;
        public static final int w3 = 2131034474;
        public static final int w4 = 2131034475;
        public static final int w5 = 2131034476;
        public static final int white = 2131034477;

        private color() {
        }
    }

    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 2131099840;
        public static final int mohist_utility_large_pad_min_width = 2131099841;

        private dimen() {
        }
    }

    public static final class id {
        public static final int text_tip = 2131231305;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_simulate = 2131427367;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755166;
        public static final int hours_ago = 2131755400;
        public static final int just_now = 2131755420;
        public static final int minutes_ago = 2131755455;

        private string() {
        }
    }
}
