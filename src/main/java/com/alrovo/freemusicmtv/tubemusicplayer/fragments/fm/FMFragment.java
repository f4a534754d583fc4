/*
 * Shows the recommendation model's FM items in a grid inside a pull-to-refresh layout and opens a
 * tapped item through the model's openLinkByType. The first load comes from initViews and later
 * ones from a pull. Each one asks the model to initData, reads getFMList right away into the
 * adapter and ends the refresh indicator. The page's title bar stays hidden unless showTitlebar
 * was called before the view was built.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.fragments.fm;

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
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.alrovo.freemusicmtv.tubemusicplayer.BaseFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.OnlineRecomandModel;
import com.alrovo.freemusicmtv.tubemusicplayer.adapter.CustomAdapter;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.next.stream.musicplayer.R;

/**
 * The FM list page shown in fragment_holder: the model's FM list in a grid.
 */
public class FMFragment extends BaseFragment {
    /**
     * Read once, in initViews; calling showTitlebar after that does not change the shown view.
     */
    private boolean mShowTitlebar = false;
    private ListAdapter adapter;
    private MaterialRefreshLayout materialRefreshLayout;

    /**
     * Called before the view exists, so it only records that the page's own title bar is to show.
     */
    public void showTitlebar() {
        mShowTitlebar = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_hotlist, container, false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        ImageView back = (ImageView) rootView.findViewById(R.id.back);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        // With the bar hidden, the back button and title are still set up but not visible.
        rootView.findViewById(R.id.title_bar).setVisibility(mShowTitlebar ? View.VISIBLE : View.GONE);
        title.setText(R.string.fm_list);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack of the manager that holds this fragment, returning to the
                // screen under it.
                getFragmentManager().popBackStack();
            }
        });
        GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
        adapter = new ListAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps straight to the adapter's list; there is no header row.
                MusicInfoItem item = adapter.getItem(position);
                // The item's own type string picks how the model opens it, with its title and
                // image passed along.
                OnlineRecomandModel.getInstance().openLinkByType(getFragmentManager(), getContext(),
                        item.getUrl(), item.getItemType(), false, item.getImgTitle(), item.getImgUrl());
            }
        });
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }
        });
        initData();
    }

    private void initData() {
        OnlineRecomandModel.getInstance().initData();
        // getFMList is read right after initData returns, so the grid shows whatever the model
        // holds at that moment.
        adapter.setData(OnlineRecomandModel.getInstance().getFMList());
        // Also called on the first load, when no refresh is in progress.
        materialRefreshLayout.finishRefresh();
    }

    class ListAdapter extends CustomAdapter<MusicInfoItem> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout_ attributes on the item's root are not
            // applied and the grid gives the cell its own params.
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.play_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            MusicInfoItem item = getItem(position);
            holder.title.setText(item.getImgTitle());
            // A missing URL clears any request still bound to a recycled image view, so a late
            // image for an earlier item cannot replace the placeholder.
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                // Glide.with(fragment) ties the request to the fragment's lifecycle; dontAnimate
                // avoids a fade each time a recycled cell rebinds.
                Glide.with(FMFragment.this).load(item.getImgUrl())
                        .placeholder(R.drawable.music_bg_blue)
                        .error(R.drawable.music_bg_blue)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.img);
            } else {
                Glide.clear(holder.img);
                holder.img.setImageResource(R.drawable.music_bg_blue);
            }
        }

        class ViewHolder extends CustomViewHolder {
            ImageView img;
            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.play_item_img);
                title = (TextView) itemView.findViewById(R.id.play_item_title);
            }
        }
    }
}
