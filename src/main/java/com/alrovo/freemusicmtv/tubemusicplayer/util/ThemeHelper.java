package com.alrovo.freemusicmtv.tubemusicplayer.util;

import android.content.Context;

import com.next.stream.musicplayer.R;

public class ThemeHelper {
    /**
     * The app has one theme; screens call this before super.onCreate.
     */
    public static void setTheme(Context context) {
        // Views inflated before this call keep the previous theme.
        context.setTheme(R.style.AppTheme);
    }
}
