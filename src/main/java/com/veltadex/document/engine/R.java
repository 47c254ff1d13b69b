package com.veltadex.document.engine;

public final class R {
    private R() {}

    public static final class drawable {
        public static int transparent_overlay = 2131231357;

        private drawable() {}
    }
}
