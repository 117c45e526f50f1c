package com.welvelix.easytrackercountly;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int ratingBar = 2131231174;

        private id() {
        }
    }

    public static final class layout {
        public static final int star_rating_layout = 2131427474;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755166;

        private string() {
        }
    }
}
