/*
 * Hosts the app in one container: the home page is added on first creation, and later screens
 * replace it and go on the back stack, where the up arrow pops them. A channel or video detail can
 * arrive through the launch intent or a later intent. The options menu is rebuilt each time it is
 * prepared, mixing shortcuts to other activities with favorites, history and saved playlists,
 * which open in MineSongListActivity with a list type and name.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alrovo.freemusicmtv.tubemusicplayer.fragments.MainFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.fragments.list.ContentListFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThemeHelper;
import com.next.stream.musicplayer.R;

import java.util.List;

/**
 * The launcher: the home page in fragment_holder, the screens opened from it on the back stack,
 * and a menu of the screens nothing else opens and of the user's own lists.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Menu item ids; every saved playlist shares MENU_PLAYLIST and is told apart by its title.
     */
    private static final int MENU_LOVE = 1;
    private static final int MENU_HISTORY = 2;
    private static final int MENU_PLAYLIST = 3;
    private static final int MENU_NEW_SONGS = 4;
    private static final int MENU_FM = 5;
    private static final int MENU_PLAYER = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before setContentView inflates the layout, so the toolbar and views
        // take it.
        ThemeHelper.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        FireBaseManager.getInstance().init(this);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The up arrow shows only while at least one screen sits above the home page.
                getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
            }
        });
        // On recreation the fragment manager restores the home page and the back stack itself, so
        // adding again would stack a second MainFragment and reopen the intent's screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, new MainFragment()).commit();
            showContent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showContent(intent);
    }

    /**
     * A channel or video detail opened through NavigationHelper arrives as extras.
     */
    private void showContent(Intent intent) {
        if (intent != null && intent.hasExtra(NavigationHelper.EXTRA_URL)) {
            // Missing extras default to 0, which ContentListFragment reads as TYPE_PLAYLIST, and
            // the name starts empty, so the title stays blank unless a channel or video detail
            // load supplies one.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder,
                    ContentListFragment.newInstance(intent.getIntExtra(NavigationHelper.EXTRA_CONTENT_TYPE, 0),
                            intent.getIntExtra(NavigationHelper.EXTRA_SERVICE_ID, 0),
                            intent.getStringExtra(NavigationHelper.EXTRA_URL), ""))
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is about to show, so clearing first avoids duplicates and
        // picks up playlists created since.
        menu.clear();
        menu.add(0, MENU_NEW_SONGS, 0, R.string.new_songs);
        menu.add(0, MENU_FM, 0, R.string.fm_list);
        menu.add(0, MENU_PLAYER, 0, R.string.now_playing);
        menu.add(0, MENU_LOVE, 0, R.string.favorites);
        menu.add(0, MENU_HISTORY, 0, R.string.history);
        List<String> names = FMPlaylistManager.getInstance().getPlayListNames();
        for (String name : names) {
            menu.add(0, MENU_PLAYLIST, 0, name);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Built up front but used only by the three cases that break out of the switch; the others
        // start their own activity and return.
        Intent intent = new Intent(this, MineSongListActivity.class);
        switch (item.getItemId()) {
            case MENU_NEW_SONGS:
                startActivity(new Intent(this, NewsongListActivity.class));
                return true;
            case MENU_FM:
                startActivity(new Intent(this, FMListActivity.class));
                return true;
            case MENU_PLAYER:
                startActivity(new Intent(this, PlayMusicActivity.class));
                return true;
            case MENU_LOVE:
                intent.putExtra("listtype", "love");
                break;
            case MENU_HISTORY:
                intent.putExtra("listtype", "history");
                break;
            case MENU_PLAYLIST:
                intent.putExtra("listtype", "playlist");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // For favorites and history the title is the localized label; for a playlist it is the
        // playlist's name.
        intent.putExtra("listname", item.getTitle().toString());
        startActivity(intent);
        return true;
    }
}
