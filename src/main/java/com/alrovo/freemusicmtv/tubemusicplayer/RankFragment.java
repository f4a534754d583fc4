/*
 * Shows a ranking grid whose items come ready-made from OnlineRecomandModel.getTopIndex(). The
 * action bar's back arrow and ranking title are set both when the view is created and when the
 * page becomes visible, so the bar is right whichever path shows the page. After the base class
 * setup, initViews wires up the grid and fills the adapter. A tap opens the item as a "playlist"
 * through the model's openLinkByType, passing its url, title and image url.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrovo.freemusicmtv.tubemusicplayer.adapter.CustomAdapter;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.CommonInfoItem;
import com.next.stream.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {

    private GridView gridView;
    private List<MusicInfoItem> list;
    private ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setTitle(getString(R.string.rangk));
        }
        return inflater.inflate(R.layout.activity_rank, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This runs whenever visibility changes, but only the visible case touches the action bar,
        // and a null activity or bar skips it.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (activity != null && activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setTitle(getString(R.string.rangk));
            }
        }

    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // The base setup runs first, and the adapter must exist before initData calls setData on
        // it.
        super.initViews(rootView, savedInstanceState);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        adapter = new ListAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid taps pass the parent fragment's manager. Taps on the background image go to
                // the listener set in onBindViewHolder, which passes this fragment's own manager.
                OnlineRecomandModel.getInstance().openLinkByType(RankFragment.this.getParentFragment().getFragmentManager(), getContext(), adapter.getItem(i).url, "playlist",false,adapter.getItem(i).title,adapter.getItem(i).imageUrl);
            }
        });
        initData();
    }

    private void initData() {
        OnlineRecomandModel mInstance = OnlineRecomandModel.getInstance();
        mInstance.initData();
        list = new ArrayList<>();
        // The model's list goes to the adapter as returned, with no conversion step.
        adapter.setData(mInstance.getTopIndex());
    }

    class ListAdapter extends CustomAdapter<CommonInfoItem> {


        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.rank_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, final int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            final String title = getItem(position).title;
            holder.title.setText(title);
            final String imageurl=getItem(position).imageUrl;
            if (!TextUtils.isEmpty(imageurl)) {
                // thumbnail(0.1f) first shows a copy at a tenth of full size, and ALL caches both
                // the original and resized images on disk. The blue drawable covers both loading
                // and failure.
                Glide.with(getActivity()).load(imageurl).thumbnail(0.1f).placeholder(R.drawable.music_bg_blue).error(R.drawable.music_bg_blue).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.bg);
            } else {
                // Clearing cancels any load still bound to this recycled view, so it cannot
                // replace the placeholder.
                Glide.clear(holder.bg);
                holder.bg.setImageResource(R.drawable.music_bg_blue);
            }
            final String url = getItem(position).url;
            holder.bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // title and imageurl are final copies made at bind time, so the click uses the
                    // item shown when the cell was last bound.
                    OnlineRecomandModel.getInstance().openLinkByType(getFragmentManager(), getContext(), url, "playlist", false,title,imageurl);
                }
            });
        }

        class ViewHolder extends CustomViewHolder {
            ImageView bg;
            ImageView img;
            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                // bg holds both the artwork and its own click listener.
                bg = itemView.findViewById(R.id.bg);
                img = itemView.findViewById(R.id.img);
                title = itemView.findViewById(R.id.play_item_title);
            }
        }
    }
}
