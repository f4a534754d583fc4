/*
 * Builds a music recommendation screen from the OnlineRecomandModel singleton: five grids of
 * items, shortcut tiles, "more" links, a pull-to-refresh container, today's date and two ad slots.
 * initViews wires every view and listener, then calls initData. initData samples up to six random
 * entries from each model list into four grids, and gives the main grid the whole top list. The
 * model calls initData again whenever it finishes loading. Pull-to-refresh downloads fresh JSON,
 * stores it, rebuilds the model and then redraws. Every item tap and the new-song tile end in
 * OnlineRecomandModel.openLinkByType with the item's url, type, title and picture.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.alrovo.freemusicmtv.tubemusicplayer.BaseFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.DataLoadingCallback;
import com.alrovo.freemusicmtv.tubemusicplayer.FireBaseManager;
import com.alrovo.freemusicmtv.tubemusicplayer.HotListActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.OnlineRecomandModel;
import com.alrovo.freemusicmtv.tubemusicplayer.RankFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.ShellConfig;
import com.alrovo.freemusicmtv.tubemusicplayer.SingerListActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.SongSortListActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.TodayActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.adapter.CustomAdapter;
import com.alrovo.freemusicmtv.tubemusicplayer.fragments.fm.FMFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.util.FMSharePreferenceUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NetworkUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.util.SharedPreferencesUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThreadUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.CommonInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.GridViewCannotScroll;
import com.next.stream.musicplayer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as View.OnClickListener for the tiles and "more" links, and as
 * AdapterView.OnItemClickListener for the main grid only. The four sampled grids get anonymous
 * listeners in initViews instead.
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shortcut tiles; onClick dispatches their clicks by view id.
     */
    private RelativeLayout mNewsong;
    private RelativeLayout mRank;
    private RelativeLayout mSinger;
    private RelativeLayout mGedan;
    /**
     * Text links that open list activities or swap in a fragment; all of them go through onClick.
     */
    private TextView sort;
    private TextView mToday;
    private TextView moreFm;
    private TextView moreGedan;
    private TextView moreSinger;
    /**
     * gridView shows the full top list through adapter, while the other four grids each show a
     * random sample of at most six items.
     */
    private GridViewCannotScroll gridView;
    private GridViewCannotScroll mGedanGridView;
    private GridViewCannotScroll mSingerGridView;
    private GridViewCannotScroll mTodayGridView;
    private GridViewCannotScroll mFmGridView;

    /**
     * One adapter per grid, created in initViews before the first initData call fills them.
     */
    private ListAdapter adapter;
    private gedanListAdapter mGedanAdapter;
    private singerListAdapter mSingerAdapter;
    private todayListAdapter mTodayAdapter;
    private fmListAdapter mFmAdapter;

    private MaterialRefreshLayout materialRefreshLayout;
    private ScrollView scrollView;
    private TextView time;
    /**
     * Rebuilt by initData. mTopNewSong is replaced on every call; the other three are replaced
     * only when their model list is non-empty, so otherwise the previous sample stays.
     */
    private ArrayList<MusicInfoItem> mTopNewSong;
    private List<MusicInfoItem> todayPlayList;
    private List<CommonInfoItem> singerPlayList;
    private List<MusicInfoItem> fmPlayList;
    /**
     * Created in initViews; shown only through showAds once a load completes and the one-hour
     * check passes.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * JSON text whose musicdata object has top, playalbum and artist sections, each holding a
     * result array of entries with title, url and picture fields.
     */
    public String dataJson = "{\n" +
            "  \"musicdata\": {\n" +
            "    \"top\": {\n" +
            "      \"result\": [\n" +
            "        {\n" +
            "          \"desc\": \"\",\n" +
            "          \"itemid\": \"13251909\",\n" +
            "          \"title\": \"失恋是一场重症感冒，但总有痊愈的那一天\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"type\": \"lebo\",\n" +
            "          \"channelid\": \"11373552\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_4720389bb6d30da36e7b1b08d93bb006.jpg\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"desc\": \"都市情感\",\n" +
            "          \"itemid\": \"13243961\",\n" +
            "          \"title\": \"我不喜欢这样做，但我喜欢你\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"type\": \"lebo\",\n" +
            "          \"channelid\": \"11373553\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_f3014c6dcaff79018e70bfdd777df338.jpg\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"desc\": \"音乐\",\n" +
            "          \"itemid\": \"13242582\",\n" +
            "          \"title\": \"张学友：众生喧哗 我只歌唱\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"type\": \"lebo\",\n" +
            "          \"channelid\": \"11373552\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_bc667f25cdaf61def73f026504d27c76.jpg\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"desc\": \"音乐\",\n" +
            "          \"itemid\": \"13250375\",\n" +
            "          \"title\": \"薛之谦：歌手到段子手的谦言万语\",\n" +
            "          \"url\": \"12755694\",\n" +
            "          \"type\": \"lebo\",\n" +
            "          \"channelid\": \"11373552\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_e640b636cce515149022075139aa94fa.jpg\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"desc\": \"音乐\",\n" +
            "          \"itemid\": \"13217597\",\n" +
            "          \"title\": \"慢成一首歌\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"type\": \"lebo\",\n" +
            "          \"channelid\": \"11373552\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_1d256ad139d9bf82d608c79cd3f14e15.jpg\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"desc\": \"音乐\",\n" +
            "          \"itemid\": \"13232318\",\n" +
            "          \"title\": \"陈学冬生日特辑：暖男偶像，很幸运遇见你\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"type\": \"lebo\",\n" +
            "          \"channelid\": \"11373552\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_e7bf5bd5fe8f6a242b3f705304f8def6.jpg\"\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    \"playalbum\": {\n" +
            "      \"result\": [\n" +
            "        {\n" +
            "          \"desc\": \"明星私房歌 | 听偶像听过的歌\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_146918335981f4d0f33ebd0261c12681bf82c1f000.jpg\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"type\": 4,\n" +
            "          \"title\": \"方大同的私房歌单\",\n" +
            "          \"tip_type\": 0,\n" +
            "          \"author\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"desc\": \"爱豆SHOW | 开刊期\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_1468231547f51e804463498f2cf4d4a823e808695c.jpg\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"type\": 4,\n" +
            "          \"title\": \"可以的，这很男团！\",\n" +
            "          \"tip_type\": 0,\n" +
            "          \"author\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"desc\": \"音乐大人物 | 带给你绝妙的音乐，独特的故事\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_1468896128f750868760c30071cbf24e6112df5de3.jpg\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"type\": 4,\n" +
            "          \"title\": \"专访SNH48 |互拼立FLAG，总决选拉票各出奇招\",\n" +
            "          \"tip_type\": 0,\n" +
            "          \"author\": \"\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"desc\": \"百度音乐新歌榜 | 每周揭晓潮流新歌TOP10！\",\n" +
            "          \"pic\": \"http://business.cdn.qianqian.com/qianqian/pic/bos_client_14696963414942b616c4aa45ab2bddccea67d66e87.jpg\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"type\": 0,\n" +
            "          \"title\": \"李宇春《千年游》空降榜单 干净声线演绎中国风\",\n" +
            "          \"tip_type\": 0,\n" +
            "          \"author\": \"\"\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    \"artist\": {\n" +
            "      \"result\": [\n" +
            "        {\n" +
            "          \"pic_big\": \"http://musicdata.baidu.com/data2/pic/08df0af1b5428ff1898a680beb03e0e7/267994979/267994979.jpg\",\n" +
            "          \"title\": \"逍遥\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"author\": \"王青\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"pic_big\": \"http://musicdata.baidu.com/data2/pic/4a74b7efc02ffadbf4c69417b2831cf4/267774857/267774857.jpg\",\n" +
            "          \"title\": \"Black White （AB）\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"author\": \"黄子韬\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"pic\": \"http://musicdata.baidu.com/data2/pic/630f5210265d5ce1e371132f38de1f6a/267870200/267870200.jpg\",\n" +
            "          \"title\": \"爱为你出发\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"author\": \"冯建宇\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"pic\": \"http://musicdata.baidu.com/data2/pic/630f5210265d5ce1e371132f38de1f6a/267870200/267870200.jpg\",\n" +
            "          \"title\": \"爱为你出发\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"author\": \"MOON\"\n" +
            "        }\n" +
            "        ,\n" +
            "        {\n" +
            "          \"pic\": \"http://musicdata.baidu.com/data2/pic/630f5210265d5ce1e371132f38de1f6a/267870200/267870200.jpg\",\n" +
            "          \"title\": \"爱为你出发\",\n" +
            "          \"url\": \"https://www.youtube.com/channel/UCaO6TYtlC8U5ttz62hTrZgg\",\n" +
            "          \"author\": \"TWIC\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  }\n" +
            "}";


    /**
     * Only sets the action bar title, and only when the inherited activity field and its action
     * bar exist; view lookups and listeners are set up later in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle("Music FM");
        }
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }


    /**
     * Repeats the title setup each time the fragment is reported visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive while activity is null or has no action bar; the checks below skip
        // the title in those cases.
        if (isVisibleToUser) {
            // setTitle方法
            if (activity != null && activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle("Music FM");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The model outlives this view, so it drops the callback that redraws it; the next view
        // registers its own in initViews.
        OnlineRecomandModel.getInstance().setCallback(null);
    }

    /**
     * Receives the inflated root. Order matters: every adapter must exist before initData runs
     * near the end. The model callback registered afterwards then calls initData again on each
     * finished load.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);


        // The refresh layout wraps the content scroll view; only the pull-down refresh callback
        // does work.
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        scrollView = (ScrollView) rootView.findViewById(R.id.contentview);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            /**
             * 下拉刷新
             * @param materialRefreshLayout
             */
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // A refresh can fire while the inherited activity field is null. FireBaseManager's
                // context is then cast to AppCompatActivity, so that context must be one or the
                // cast throws.
                if (activity == null) {
                    activity = (AppCompatActivity) FireBaseManager.getInstance().getContext();
                }
                // ThreadUtil.post gets a delay of 0, then the fetch Runnable, then the redraw
                // Runnable; the redraw reads the model that the fetch may just have rebuilt.
                ThreadUtil.post(0, new Runnable() {
                    @Override
                    public void run() {

                        // A null result skips the cache and model update, but the redraw Runnable
                        // still runs. So a failed download still resamples from the old data,
                        // stops the spinner and shows the tip.
                        String data = NetworkUtil.getFromURL("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/music_fm_v3.json?alt=media&token=YOUR_TOKEN");
                        if (data != null) {
                            //本地化
                            SharedPreferencesUtil.putStringValue("recjson", data);
                            // The downloaded text is kept in preferences under recjson and in
                            // ShellConfig, then both model init methods are called to rebuild its
                            // lists.
                            ShellConfig.sRecmandJson = data;
                            OnlineRecomandModel.getInstance().initData();
                            OnlineRecomandModel.getInstance().initSubcribbeData();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Resamples every grid from the model whether or not the fetch succeeded.
                        initData();
                        if (materialRefreshLayout != null) {
                            materialRefreshLayout.finishRefresh();
                            // The toast and its text use the FireBaseManager context rather than
                            // the fragment's, so they do not rely on the fragment still being
                            // attached.
                            Toast.makeText(FireBaseManager.getInstance().getContext(), R.string.flash_tip, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }


            // Load-more is not used; this callback does nothing.
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });

        // Each tile and "more" link registers this fragment as listener, so onClick needs a case
        // for every id set here.
        mNewsong = (RelativeLayout) rootView.findViewById(R.id.newsong);
        mNewsong.setOnClickListener(this);
        mRank = (RelativeLayout) rootView.findViewById(R.id.rangk);
        mRank.setOnClickListener(this);
        mSinger = (RelativeLayout) rootView.findViewById(R.id.singer);
        mSinger.setOnClickListener(this);
        mGedan = (RelativeLayout) rootView.findViewById(R.id.gedan);
        mGedan.setOnClickListener(this);
        sort = (TextView) rootView.findViewById(R.id.sort);
        sort.setOnClickListener(this);
        mToday = (TextView) rootView.findViewById(R.id.today_more);
        mToday.setOnClickListener(this);

        moreFm = (TextView) rootView.findViewById(R.id.fm_more);
        moreFm.setOnClickListener(this);


        // moreGedan and moreSinger are wired after the others but dispatch through the same
        // onClick.
        moreGedan = (TextView) rootView.findViewById(R.id.gedan_more);
        moreSinger = (TextView) rootView.findViewById(R.id.singer_more);
        moreGedan.setOnClickListener(this);
        moreSinger.setOnClickListener(this);

        // Each sampled grid's listener reads the tapped item back from its own adapter by
        // position, so the grid and adapter must stay paired.
        mGedanGridView = (GridViewCannotScroll) rootView.findViewById(R.id.gedan_gridview);
        mGedanAdapter = new gedanListAdapter();
        mGedanGridView.setAdapter(mGedanAdapter);
        mGedanGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getParentFragment() is dereferenced, so this fragment must be hosted as a child
                // of another fragment. Every openLinkByType call in this class passes false as the
                // fifth argument.
                OnlineRecomandModel.getInstance().openLinkByType(getParentFragment().getFragmentManager(),
                        getContext(), mGedanAdapter.getItem(position).getUrl(), mGedanAdapter.getItem(position).getItemType(), false, mGedanAdapter.getItem(position).getImgTitle(), mGedanAdapter.getItem(position).getImgUrl());

            }
        });

        mSingerGridView = (GridViewCannotScroll) rootView.findViewById(R.id.singer_gridview);
        mSingerAdapter = new singerListAdapter();
        mSingerGridView.setAdapter(mSingerAdapter);
        mSingerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Singer items are CommonInfoItem objects read through public fields rather than
                // getters, but the same url, type, title and picture go to openLinkByType.
                OnlineRecomandModel.getInstance().openLinkByType(getParentFragment().getFragmentManager(),
                        getContext(), mSingerAdapter.getItem(position).url, mSingerAdapter.getItem(position).itemType, false, mSingerAdapter.getItem(position).title, mSingerAdapter.getItem(position).imageUrl);

            }
        });


        mTodayGridView = (GridViewCannotScroll) rootView.findViewById(R.id.today_gridview);
        mTodayAdapter = new todayListAdapter();
        mTodayGridView.setAdapter(mTodayAdapter);
        mTodayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the tapped daily-song entry through the model, in the same way as the
                // other grids.
                OnlineRecomandModel.getInstance().openLinkByType(getParentFragment().getFragmentManager(),
                        getContext(), mTodayAdapter.getItem(position).getUrl(), mTodayAdapter.getItem(position).getItemType(), false, mTodayAdapter.getItem(position).getImgTitle(), mTodayAdapter.getItem(position).getImgUrl());

            }
        });


        mFmGridView = (GridViewCannotScroll) rootView.findViewById(R.id.fm_gridview);
        mFmAdapter = new fmListAdapter();
        mFmGridView.setAdapter(mFmAdapter);
        mFmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // FM taps pass the copied item's values, which match the model entry they were
                // sampled from.
                OnlineRecomandModel.getInstance().openLinkByType(getParentFragment().getFragmentManager(),
                        getContext(), mFmAdapter.getItem(position).getUrl(), mFmAdapter.getItem(position).getItemType(), false, mFmAdapter.getItem(position).getImgTitle(), mFmAdapter.getItem(position).getImgUrl());

            }
        });

        // The main grid uses this fragment's own onItemClick instead of an anonymous listener.
        gridView = (GridViewCannotScroll) rootView.findViewById(R.id.gridview);
        adapter = new ListAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);


        /**
         * 获取当前时间
         */
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Formats the current time with pattern yyyy-MM-dd in the default locale and time zone: a
        // four-digit year, then two-digit month and day, joined by hyphens.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String   dateText   =   formatter.format(curDate);
        time = (TextView) rootView.findViewById(R.id.time);
        time.setText(dateText);


        // The first fill uses whatever the model already holds; grids whose model list is empty
        // stay empty until the callback below fires.
        initData();

        // Gives the model the parent fragment's manager; like the grid listeners, this needs a
        // parent fragment.
        OnlineRecomandModel.getInstance().setFragment(getParentFragment().getFragmentManager());
        // Any later finished load in the model resamples all grids through initData.
        OnlineRecomandModel.getInstance().setCallback(new DataLoadingCallback() {
            @Override
            public void onLoadFinish() {
                initData();


            }
        });

        // The interstitial is tied to the hosting activity and is built fresh on every initViews
        // call.
        mInterstitialAd = new InterstitialAd(getActivity());
        // Last show time read once, defaulting to 0 so a first run counts as long ago. From here
        // on, this local time shadows the date TextView field inside initViews, and both ad checks
        // compare against this captured value.
        final long time = FMSharePreferenceUtil.getLongValue("ad_time_in_style", 0L);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            // The comparison uses the captured value, so a show recorded by showAds after this
            // point does not change it.
            @Override
            public void onAdLoaded() {
                // show at most once per hour
                if ((System.currentTimeMillis() - time) >= 3600000L) {
                    showAds();
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Failures are only logged with their error code; nothing retries the
                // interstitial.
                Log.i(TAG, "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        // A load is requested only if more than 2,400,000 ms (40 minutes) have passed since the
        // last show, but onAdLoaded shows it only after 3,600,000 ms (one hour). Fifty minutes
        // after a show, the ad loads but stays hidden; after seventy minutes it loads and shows.
        if ((System.currentTimeMillis() - time) > 2400000L) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // The banner reuses one AdRequest for its first load and for every reload made from its
        // listener.
        final AdView adView = (AdView) rootView.findViewById(R.id.adView_homepage);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {//广告加载完成
                // The banner becomes visible only when a load succeeds; failures leave its
                // visibility unchanged.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {//广告加载失败
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdClosed() {
                // The banner stays hidden until the reload's onAdLoaded makes it visible again.
                adView.setVisibility(View.GONE);
                adView.loadAd(adRequest);
            }
        });

    }


    /**
     * Shows the loaded interstitial and stores the current time under ad_time_in_style, the value
     * the next initViews reads for its 40-minute and one-hour checks. In this class it is called
     * only from onAdLoaded, after the one-hour check passes.
     */
    private void showAds() {
        mInterstitialAd.show();
        FMSharePreferenceUtil.putLongValue("ad_time_in_style", System.currentTimeMillis());
    }


    /**
     * Rebuilds the model's data, then fills the grids. For each sampled list it draws random
     * indices until min(6, size) distinct ones exist. It then copies url, picture, title and type
     * from those entries into new items, so the sampled adapters hold fresh objects. The main
     * grid, by contrast, receives the model's own top list.
     */
    private void initData() {
        OnlineRecomandModel.getInstance().initData();
        // Caps each sampled grid at six items.
        int rand_size = 6;

        /**
         * top song
         */
        int top_size = 0;
        // Replaced on every call, so the gedan grid gets an empty list when the model has no top
        // songs.
        mTopNewSong = new ArrayList<>();
        if (OnlineRecomandModel.getInstance().getTopNewSong() != null) {
            top_size = OnlineRecomandModel.getInstance().getTopNewSong().size();
        }


        Random rand_top = new Random();
        HashMap<Integer, Integer> top_map = new HashMap<>();

        int top_map_size = 0;
        if (top_size > 0) {
            // Indices are map keys, so a repeated draw only overwrites and the count grows on new
            // indices only. With 10 songs the loop stops at 6 distinct indices; with 4 songs it
            // draws until all of 0 to 3 have appeared. Output order follows the map's iteration
            // order, not the draw order.
            while (top_map_size < Math.min(rand_size, top_size)) {
                int temp = rand_top.nextInt(top_size);
                top_map.put(temp, temp);
                top_map_size = top_map.size();
            }

            for (Map.Entry<Integer, Integer> entry : top_map.entrySet()) {
                int index = entry.getKey();
                // The model list is checked again inside the loop before each entry is read and
                // copied field by field.
                if (OnlineRecomandModel.getInstance().getTopNewSong() != null) {
                    String top_url = OnlineRecomandModel.getInstance().getTopNewSong().get(index).getUrl();
                    String top_img = OnlineRecomandModel.getInstance().getTopNewSong().get(index).getImgUrl();
                    String top_title = OnlineRecomandModel.getInstance().getTopNewSong().get(index).getImgTitle();
                    String top_type = OnlineRecomandModel.getInstance().getTopNewSong().get(index).getItemType();
                    MusicInfoItem item = new MusicInfoItem();
                    item.setUrl(top_url);
                    item.setImgUrl(top_img);
                    item.setImgTitle(top_title);
                    item.setItemType(top_type);
                    mTopNewSong.add(item);
                }
            }
        }

        // Set even when the sample is empty, unlike the daily, singer and FM grids, which keep
        // earlier data when their model list is empty.
        mGedanAdapter.setData(mTopNewSong);



        /**
         * today play
         */
        int dayli_size = 0;
        if (OnlineRecomandModel.getInstance().getDayliSong() != null) {
            dayli_size = OnlineRecomandModel.getInstance().getDayliSong().size();
        }



        // Same sampling as the top list, over the daily songs; todayPlayList is replaced only when
        // at least one song exists.
        if (dayli_size > 0) {
            Random rand_dayli = new Random();
            HashMap<Integer, Integer> dayli_map = new HashMap<>();
            int dayli_map_size = 0;
            while (dayli_map_size < Math.min(rand_size, dayli_size)) {
                int temp = rand_dayli.nextInt(dayli_size);
                dayli_map.put(temp, temp);
                dayli_map_size = dayli_map.size();
            }
            todayPlayList = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : dayli_map.entrySet()) {
                int index = entry.getKey();
                if (OnlineRecomandModel.getInstance().getDayliSong() != null) {
                    String url = OnlineRecomandModel.getInstance().getDayliSong().get(index).getUrl();
                    String img = OnlineRecomandModel.getInstance().getDayliSong().get(index).getImgUrl();
                    String title = OnlineRecomandModel.getInstance().getDayliSong().get(index).getImgTitle();
                    String type = OnlineRecomandModel.getInstance().getDayliSong().get(index).getItemType();
                    MusicInfoItem item = new MusicInfoItem();
                    item.setUrl(url);
                    item.setImgUrl(img);
                    item.setImgTitle(title);
                    item.setItemType(type);
                    todayPlayList.add(item);
                }
            }
            mTodayAdapter.setData(todayPlayList);
        }

        /**
         * singer
         */
        int singer_size = 0;
        if (OnlineRecomandModel.getInstance().getArtistList() != null) {
            singer_size = OnlineRecomandModel.getInstance().getArtistList().size();
        }

        // Artists use CommonInfoItem objects with public fields, sampled the same way up to six.
        if (singer_size > 0) {
            Random rand_singer = new Random();
            HashMap<Integer, Integer> singer_map = new HashMap<>();
            int singer_map_size = 0;
            while (singer_map_size < Math.min(rand_size, singer_size)) {
                int temp = rand_singer.nextInt(singer_size);
                singer_map.put(temp, temp);
                singer_map_size = singer_map.size();
            }

            singerPlayList = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : singer_map.entrySet()) {
                int index = entry.getKey();
                if (OnlineRecomandModel.getInstance().getArtistList() != null) {
                    String url = OnlineRecomandModel.getInstance().getArtistList().get(index).url;
                    String img = OnlineRecomandModel.getInstance().getArtistList().get(index).imageUrl;
                    String title = OnlineRecomandModel.getInstance().getArtistList().get(index).title;
                    String itemtype = OnlineRecomandModel.getInstance().getArtistList().get(index).itemType;
                    CommonInfoItem item = new CommonInfoItem();
                    item.url = url;
                    item.imageUrl = img;
                    item.title = title;
                    item.itemType = itemtype;
                    singerPlayList.add(item);
                }
            }
            mSingerAdapter.setData(singerPlayList);
        }
        // top
        // 对adapter进行适配
        adapter.setData(OnlineRecomandModel.getInstance().getTopNewSong());
        // The main grid receives the whole top list, unsampled and possibly null, and is notified
        // explicitly. Among the sampled adapters, only the FM one also gets an explicit notify
        // below.
        adapter.notifyDataSetChanged();


        /**
         * fm play
         */
        int fm_size = 0;
        if (OnlineRecomandModel.getInstance().getFMList() != null) {
            fm_size = OnlineRecomandModel.getInstance().getFMList().size();
        }



        // FM entries are sampled the same way into a new fmPlayList.
        if (fm_size > 0) {
            Random rand_fm = new Random();
            HashMap<Integer, Integer> fm_map = new HashMap<>();
            int fm_map_size = 0;
            while (fm_map_size < Math.min(rand_size, fm_size)) {
                int temp = rand_fm.nextInt(fm_size);
                fm_map.put(temp, temp);
                fm_map_size = fm_map.size();
            }
            fmPlayList = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : fm_map.entrySet()) {
                int index = entry.getKey();
                if (OnlineRecomandModel.getInstance().getFMList() != null) {
                    String url = OnlineRecomandModel.getInstance().getFMList().get(index).getUrl();
                    String img = OnlineRecomandModel.getInstance().getFMList().get(index).getImgUrl();
                    String title = OnlineRecomandModel.getInstance().getFMList().get(index).getImgTitle();
                    String itemtype = OnlineRecomandModel.getInstance().getFMList().get(index).getItemType();
                    MusicInfoItem item = new MusicInfoItem();
                    item.setUrl(url);
                    item.setImgUrl(img);
                    item.setImgTitle(title);
                    item.setItemType(itemtype);
                    fmPlayList.add(item);
                }
            }
            mFmAdapter.setData(fmPlayList);

            mFmAdapter.notifyDataSetChanged();
        }


    }


    /**********************************************
     * 触发事件
     ***********************************************/
    @Override
    public void onClick(View v) {
        // Dispatches by view id; the cases match the ids registered in initViews.
        switch (v.getId()) {
            case R.id.newsong:
                // When the model has no banner object, a fixed playlist URL and title are opened
                // with type playlist. Otherwise the object's url, title and itemType are used, and
                // optString returns an empty string for a missing key. Neither path passes a
                // picture.
                JSONObject newObject = OnlineRecomandModel.getInstance().getTopBannerMusicList();
                if (newObject == null) {
                    String newurl = "https://www.youtube.com/playlist?list=PL3oW2tjiIxvQYJk_KgmzHu3yn1I0pELui";
                    String title = "J-POP 最新 ヒットチャート 新曲 メドレー";

                    OnlineRecomandModel.getInstance().openLinkByType(getParentFragment().getFragmentManager(),
                            getContext(), newurl, "playlist", false, title, null);
                    break;
                }
                String newUrl = newObject.optString("url");
                String title = newObject.optString("title");

                String type = newObject.optString("itemType");

                OnlineRecomandModel.getInstance().openLinkByType(getParentFragment().getFragmentManager(),
                        getContext(), newUrl, type, false, title, null);
                break;
            case R.id.rangk:

                // Uses the activity's fragment manager, not the parent's, to replace the
                // fragment_holder container with a new RankFragment that Back can pop.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                RankFragment fragment = new RankFragment();
                fragmentManager.beginTransaction().
                        replace(R.id.fragment_holder, fragment).addToBackStack(null).
                        commit();

                break;
            case R.id.singer:
                // The singer tile and singer_more start the same activity; gedan and gedan_more
                // likewise share HotListActivity.
                getActivity().startActivity(new Intent(getActivity(), SingerListActivity.class));
                break;
            case R.id.gedan:
                getActivity().startActivity(new Intent(getActivity(), HotListActivity.class));
                break;
            case R.id.sort:
                getActivity().startActivity(new Intent(getActivity(), SongSortListActivity.class));

                break;
            case R.id.today_more:
                getActivity().startActivity(new Intent(getActivity(), TodayActivity.class));
                break;
            case R.id.gedan_more:
                Intent _intent = new Intent(getActivity(), HotListActivity.class);
                getActivity().startActivity(_intent);

                break;
            case R.id.singer_more:

                getActivity().startActivity(new Intent(getActivity(), SingerListActivity.class));

                break;
            case R.id.fm_more:

                // Same container replacement and back-stack entry as the rank case, but with an
                // FMFragment.
                FragmentManager fragmentManager_fm = getActivity().getSupportFragmentManager();
                FMFragment fmFragment = new FMFragment();
                fragmentManager_fm.beginTransaction().
                        replace(R.id.fragment_holder, fmFragment).addToBackStack(null).
                        commit();
                // showTitlebar runs right after commit, which schedules the transaction rather
                // than executing it at once.
                fmFragment.showTitlebar();
                break;


            default:
                break;
        }
    }

    /**
     * listener
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads the tapped entry from the main grid's adapter, which holds the model's full top
        // list, and passes its picture URL as well.
        if (adapter != null) {
            String url = adapter.getItem(position).getUrl();
            String title = adapter.getItem(position).getImgTitle();
            String type = adapter.getItem(position).getItemType();
            String pic_url = adapter.getItem(position).getImgUrl();
            OnlineRecomandModel.getInstance().openLinkByType(getParentFragment().getFragmentManager(),
                    getContext(), url, type, false, title, pic_url);
        }
    }

    /**
     * Binds play_list_item rows for the main grid. All five adapters bind the same way: Glide
     * loads the picture with a 10% thumbnail, uses the blue background drawable while loading and
     * on error, turns off animation and caches on disk at every level.
     */
    class ListAdapter extends CustomAdapter<MusicInfoItem> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with a null parent, so the inflater applies no layout params from
            // the row's root.
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.play_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            MusicInfoItem item = getItem(position);

            // The Glide load is skipped when the image URL is empty, and the view shows that same
            // background drawable, which is both placeholder and error.
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                Glide.with(activity).load(item.getImgUrl())
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.music_bg_blue)
                        .error(R.drawable.music_bg_blue)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            } else {
                // Clearing cancels any earlier Glide request on the reused ImageView, so a late
                // load cannot replace the fallback drawable set next.
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.music_bg_blue);
            }

            // An empty or null title skips setText, leaving whatever the TextView already shows; a
            // present title is trimmed of surrounding whitespace.
            if (!TextUtils.isEmpty(item.getImgTitle())) {
                holder.title.setText(item.getImgTitle().trim());
            }
        }

        /**
         * Looks up the picture and title views once per inflated row, so binding does not search
         * the view tree again.
         */
        class ViewHolder extends CustomViewHolder {

            private ImageView imageView;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.play_item_img);
                title = (TextView) itemView.findViewById(R.id.play_item_title);
            }
        }


    }


    /**
     * Shows the random sample of top songs that initData builds on every call; binding matches
     * ListAdapter.
     */
    class gedanListAdapter extends CustomAdapter<MusicInfoItem> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.play_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            MusicInfoItem item = getItem(position);

            if (!TextUtils.isEmpty(item.getImgUrl())) {
                Glide.with(activity).load(item.getImgUrl())
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.music_bg_blue)
                        .error(R.drawable.music_bg_blue)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            } else {
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.music_bg_blue);
            }

            if (!TextUtils.isEmpty(item.getImgTitle())) {
                holder.title.setText(item.getImgTitle().trim());
            }
        }

        class ViewHolder extends CustomViewHolder {

            private ImageView imageView;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.play_item_img);
                title = (TextView) itemView.findViewById(R.id.play_item_title);
            }
        }


    }


    /**
     * Shows the daily-song sample, which initData sets only when the model's daily list is
     * non-empty.
     */
    class todayListAdapter extends CustomAdapter<MusicInfoItem> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.play_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            MusicInfoItem item = getItem(position);

            if (!TextUtils.isEmpty(item.getImgUrl())) {
                Glide.with(activity).load(item.getImgUrl())
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.music_bg_blue)
                        .error(R.drawable.music_bg_blue)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            } else {
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.music_bg_blue);
            }

            if (!TextUtils.isEmpty(item.getImgTitle())) {
                holder.title.setText(item.getImgTitle().trim());
            }
        }

        class ViewHolder extends CustomViewHolder {

            private ImageView imageView;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.play_item_img);
                title = (TextView) itemView.findViewById(R.id.play_item_title);
            }
        }


    }


    /**
     * Inflates play_list_item_artist but looks up the same play_item_img and play_item_title ids
     * as the other rows, so that layout must define both.
     */
    class singerListAdapter extends CustomAdapter<CommonInfoItem> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.play_list_item_artist, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            CommonInfoItem item = getItem(position);

            // Reads the public imageUrl and title fields of CommonInfoItem instead of getters,
            // with the same empty-value handling as the other adapters.
            if (!TextUtils.isEmpty(item.imageUrl)) {
                Glide.with(activity).load(item.imageUrl)
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.music_bg_blue)
                        .error(R.drawable.music_bg_blue)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            } else {
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.music_bg_blue);
            }

            if (!TextUtils.isEmpty(item.title)) {
                holder.title.setText(item.title.trim());
            }
        }

        class ViewHolder extends CustomViewHolder {

            private ImageView imageView;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.play_item_img);
                title = (TextView) itemView.findViewById(R.id.play_item_title);
            }
        }


    }


    /**
     * Shows the FM sample; initData calls notifyDataSetChanged on it right after setData.
     */
    class fmListAdapter extends CustomAdapter<MusicInfoItem> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.play_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            MusicInfoItem item = getItem(position);

            if (!TextUtils.isEmpty(item.getImgUrl())) {
                Glide.with(activity).load(item.getImgUrl())
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.music_bg_blue)
                        .error(R.drawable.music_bg_blue)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            } else {
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.music_bg_blue);
            }

            if (!TextUtils.isEmpty(item.getImgTitle())) {
                holder.title.setText(item.getImgTitle().trim());
            }
        }

        class ViewHolder extends CustomViewHolder {

            private ImageView imageView;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.play_item_img);
                title = (TextView) itemView.findViewById(R.id.play_item_title);
            }
        }


    }


}
