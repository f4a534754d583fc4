/*
 * Runs once per process start to set up shared singletons: the image loader gets its default
 * configuration, both preference helpers and the playlist manager get the application context, and
 * the saved recommendation document is copied into ShellConfig. SharedPreferencesUtil.init has to
 * come before the read of "recjson" below, which goes through it.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.app.Application;

import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.util.FMSharePreferenceUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SharedPreferencesUtil.init(this);
        FMSharePreferenceUtil.init(this);
        FMPlaylistManager.getInstance().init(this);
        // A refreshed recommendation document, saved by the home page, outlives a restart.
        ShellConfig.sRecmandJson = SharedPreferencesUtil.getStringValue("recjson", null);
    }
}
