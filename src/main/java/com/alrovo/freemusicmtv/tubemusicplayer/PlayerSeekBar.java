/*
 * Adds nothing to SeekBar: its three constructors forward unchanged, and the two-argument one is
 * the one XML inflation uses.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The playing screen's seek bar (play_seek).
 */
public class PlayerSeekBar extends SeekBar {

    public PlayerSeekBar(Context context) {
        super(context);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
