package com.alrovo.freemusicmtv.tubemusicplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrovo.freemusicmtv.tubemusicplayer.BaseFragment;
import com.next.stream.musicplayer.R;

/**
 * The home page's parent: RecommendFragment lives in it as a child, so that its links open
 * through this fragment's manager.
 */
public class MainFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // On recreation the child manager restores RecommendFragment. Adding it again would show
        // two.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.main_holder, new RecommendFragment()).commit();
        }
    }
}
