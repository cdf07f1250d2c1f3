/*
 * Builds and fills a home screen from several lists the fragment keeps: a top banner, five
 * recommended goods pictures, a horizontal list of special topics, an endless strip of collectors,
 * and the goods of the selected collector. setupLayout runs once, when the root view is first
 * inflated; it sizes views from the screen width and attaches adapters that read those shared
 * lists. The four load methods run when the fragment is both resumed and visible to the user, and
 * each one touches its list and view only when the response differs from what is held. Picking a
 * collector, by tap or when the strip comes to rest, goes through scrollToCollector, which aligns
 * the strip and then calls loadGoods. Other taps open detail, list, search or grounding screens in
 * a FragmentHostActivity.
 */
package com.symeto.pqapp.business.poji;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symeto.pqapp.R;
import com.symeto.pqapp.business.common.SearchFragment;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.business.poji.goods.GoodsListFragment;
import com.symeto.pqapp.business.poji.grouding.GroundingFragment;
import com.symeto.pqapp.business.poquan.recommend.BannerTransformer;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.base.SchemeActivity;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.BannerModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.GoodsBrief;
import com.symeto.pqapp.http.model.trade.GoodsPublishRecord;
import com.symeto.pqapp.http.model.trade.SpecialTopic;
import com.symeto.pqapp.http.model.trade.UserProfile;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.StatusBarUtil;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.CircleImageView;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.SpaceDecration;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PoJiFragment extends BaseChildFragment {

    /**
     * The five recommended-picture views, filled by loadTopPics from picItems indices 0 to 4 in
     * that order.
     */
    private CircleImageView pic1;
    private CircleImageView pic2;
    private CircleImageView pic3;
    private CircleImageView pic4;
    private CircleImageView pic5;


    /**
     * pic display order in load up to down
     */
    private List<GoodsPublishRecord> picItems;

    /**
     * item list of {@link #mGoodsRecyclerView}
     */
    private List<GoodsBrief> mGoodsList;
    /**
     * Replaced as a whole by loadSpecials, so it stays null until the first response arrives;
     * SpecialAdapter reads it directly.
     */
    private List<SpecialTopic> mSpecials;
    private RecyclerView mGoodsRecyclerView;
    /**
     * item list of {@link #mCollectRecyclerView}
     */
    private List<UserProfile> mCollectors;
    /**
     * width of a collector item background, Unit Pixel
     */
    private int mCollectorSize = 0;

    /**
     * {@link RecyclerView}
     * which displays WhatOtherCollect above {@link #mGoodsRecyclerView}
     */
    private RecyclerView mCollectRecyclerView;

    /**
     * True: a jump by {@code scrollToPosition} is pending and the next {@code onScrolled}
     * aligns the first visible item to the left edge exactly once;
     * False: there hasn't
     */
    private boolean mCollectAdapterPending;
    /**
     * The banner's adapter is built over mTopBannerItems, so loadBanner refills that same list
     * before calling setDatas.
     */
    private Banner<BannerModel, TopBannerAdapter> mTopBanner;
    private List<BannerModel> mTopBannerItems;
    private RecyclerView mSpecialRecyclerView;

    /**
     * Runs once per inflated root view, from initViews. Every size here comes from the screen
     * width in pixels, so the layout scales with the device rather than with XML values. The
     * adapters it attaches read the fragment's lists, which start empty and are filled later by
     * the load methods.
     */
    private void setupLayout() {
        int width = getResources().getDisplayMetrics().widthPixels;

        // Example: on a 1080 px wide screen the top background is (int)(0.5867 × 1080) = 633 px
        // tall.
        int topBgHeight = (int) (0.5867f*width);
        AppCompatImageView topBg = findRequiredView(R.id.pj_top_bg);
        AppCompatImageView recommendBg = findRequiredView(R.id.pj_recommend_bg);
        int offset = (int) DensityUtil.dp2px(45);
        // The recommend background starts half of a 45 dp offset above the bottom of the top
        // background. At 3 px per dp the offset is 135 and bgTop is 633 − 67 = 566.
        int bgTop = topBgHeight-(offset/2);
        ConstraintLayout.LayoutParams topBgParams = (ConstraintLayout.LayoutParams) topBg.getLayoutParams();
        topBgParams.height = topBgHeight;
        topBg.setLayoutParams(topBgParams);

        ImageLoader.loadDrawable(R.drawable.app_pj_bg1,topBg);

        ConstraintLayout.LayoutParams recommendBgParams = (ConstraintLayout.LayoutParams) recommendBg.getLayoutParams();
        recommendBgParams.topMargin = bgTop;
        recommendBg.setLayoutParams(recommendBgParams);
        ImageLoader.loadDrawable(R.drawable.app_pj_bg2,recommendBg);


        pic1 = (CircleImageView) findRequiredView(R.id.pj_pic1);
        pic2 = (CircleImageView) findRequiredView(R.id.pj_pic2);
        pic3 = (CircleImageView) findRequiredView(R.id.pj_pic3);
        pic4 = (CircleImageView) findRequiredView(R.id.pj_pic4);
        pic5 = (CircleImageView) findRequiredView(R.id.pj_pic5);
        TextView pic5Tv = findRequiredView(R.id.pj_pic5_tv);
        // Example at 1080 px with 25 dp = 75 px: normalWidth = (int)(1005 × 0.55) = 552 and
        // normalHeight = (int)(552 × 1.05) = 579. pic2 only gets the height and keeps its width
        // from the layout.
        int normalWidth = (int) ((width-DensityUtil.dp2px(25))*0.55d);
        int normalHeight = (int) (normalWidth*1.05d);

        ConstraintLayout.LayoutParams pic1Params = (ConstraintLayout.LayoutParams) pic1.getLayoutParams();
        pic1Params.width = normalWidth;
        pic1Params.height = normalHeight;
        pic1.setLayoutParams(pic1Params);

        ConstraintLayout.LayoutParams pic2Params = (ConstraintLayout.LayoutParams) pic2.getLayoutParams();
        pic2Params.height = normalHeight;
        pic2.setLayoutParams(pic2Params);


        // pic3 and pic4 split this doubled height. With normalHeight 579, totalHeight is 1158, so
        // pic3 gets (int)(1158 × 0.34) = 393 and pic4 gets (int)(1158 × 0.46) = 532.
        int totalHeight = (int) (normalHeight+normalHeight);

        ConstraintLayout.LayoutParams pic3Params = (ConstraintLayout.LayoutParams) pic3.getLayoutParams();
        pic3Params.height = (int) (totalHeight*0.34d);
        pic3.setLayoutParams(pic3Params);

        ConstraintLayout.LayoutParams pic4Params = (ConstraintLayout.LayoutParams) pic4.getLayoutParams();
        pic4Params.height = (int) (totalHeight*0.46d);
        pic4.setLayoutParams(pic4Params);

        View searchTopView = findRequiredView(R.id.pj_search_top_view);

        TextView searchTop = findRequiredView(R.id.pj_search_top);
        View groundTop = findRequiredView(R.id.pj_ground_top);

        ConstraintLayout.LayoutParams searchTopParams = (ConstraintLayout.LayoutParams) searchTop.getLayoutParams();
        // Pushes the top search bar below the status bar. This same margin is subtracted from endY
        // below.
        searchTopParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        searchTop.setLayoutParams(searchTopParams);

        // The fade band runs from endY to startY and is exactly one offset wide. Example: bgTop
        // 566, offset 135 and status bar 72 give endY = 359 and startY = 494.
        int endY = (bgTop-offset) - searchTopParams.topMargin;
        int startY = endY +offset;
        NestedScrollView scrollView = findRequiredView(R.id.pj_scrollview);
        scrollView.setOnScrollChangeListener(
                // fade the top search bar in and out while scrolling
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // show from hide
                    if(scrollY > startY && oldScrollY <= startY){
                        // One scroll event can jump across a whole band edge. These two branches
                        // snap the bar fully shown or fully hidden, so it never stays partly
                        // faded.
                        searchTopView.setAlpha(1);
                    }
                    else if (scrollY < endY && oldScrollY >= endY) {
                        searchTopView.setAlpha(0);
                    }else if(endY <=scrollY && startY>=scrollY){
                        // Inside the band, alpha rises linearly from 0 at endY to 1 at startY.
                        // With the numbers above, scrollY 426 gives 1 − 68/135 ≈ 0.50.
                        searchTopView.setAlpha(1-(startY*1.0f-scrollY)/offset);
                    }
                });
        // A horizontal list of special topics. Its adapter reads mSpecials, which loadSpecials
        // fills.
        mSpecialRecyclerView = (RecyclerView) findRequiredView(R.id.pj_special_list);
        mSpecialRecyclerView.hasFixedSize();
        mSpecialRecyclerView.addItemDecoration(new SpaceDecration());
        mSpecialRecyclerView.setLayoutManager(new TryLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false));
        mSpecialRecyclerView.setAdapter(new SpecialAdapter());

        /// WhatOtherCollect
        mCollectors = new ArrayList<>();

        // Sized so about four and a half collector cards fit across the screen after three page
        // margins. Example: 1080 px with a 48 px margin gives (1080 − 144)/4.5 = 208 px wide, and
        // CollectorHolder makes it (int)(208/1.5) = 138 px tall.
        mCollectorSize = (int) ((getResources().getDisplayMetrics().widthPixels - DensityUtil.pageMargin*3)/4.5f);
        mCollectRecyclerView = (RecyclerView) findRequiredView(R.id.pj_collect_recycler);
        mCollectRecyclerView.hasFixedSize();

        mCollectRecyclerView.setLayoutManager(new TryLinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
        mCollectRecyclerView.addItemDecoration(new CollectItemDecoration());
        mCollectRecyclerView.setAdapter(new CollectorAdapter());

        // when scrolling stops, snap to the first visible collector and load its goods
        mCollectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // When a drag or fling settles, the first visible position becomes the
                    // selected collector. scrollToCollector aligns it and reloads its goods.
                    int index = ((LinearLayoutManager)mCollectRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    scrollToCollector(index);
                }
            }

            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(mCollectAdapterPending){
                    mCollectAdapterPending = false;
                    // Shifts the strip by the first child's left edge so that child sits flush at
                    // the left. The flag is cleared first, and because of that this extra scroll
                    // does not repeat the correction.
                    recyclerView.scrollBy(recyclerView.getChildAt(0).getLeft(),0);
                }
            }
        });
        View searchContainer = findRequiredView(R.id.pj_search);
        View groundContainer = findRequiredView(R.id.pj_ground);
        View collectMore = findRequiredView(R.id.pj_collect_more);
        // Only the listed views are routed to onViewClicked. The pic5 image is not among them; its
        // label pj_pic5_tv is.
        setClickListeners(this,searchTop,groundTop,searchContainer,groundContainer,pic1,pic2,pic3,pic4,pic5Tv,collectMore);


        // TopBanner
        mTopBannerItems = new ArrayList<>();
        mTopBanner = (Banner) findRequiredView(R.id.pj_banner);
        // The banner item is the page width without two margins, divided by 1.5, and the banner is
        // 0.4 of that tall. Example: (1080 − 96)/1.5 = 656 wide and (int)(656 × 0.4) = 262 tall.
        int bannerWidth = (int) ((width-DensityUtil.pageMargin*2)/1.5f);
        ConstraintLayout.LayoutParams topBannerLps = (ConstraintLayout.LayoutParams) mTopBanner.getLayoutParams();
        topBannerLps.height = (int) (bannerWidth*0.4f);
        mTopBanner.setLayoutParams(topBannerLps);

        TopBannerAdapter topBannerAdapter = new TopBannerAdapter(mTopBannerItems);
        // The indicator height is 0. The gallery effect gets bannerWidth/12 (54 in the example),
        // the item gap and a 0.8 scale, and pages turn with a loop time of 5000.
        mTopBanner.addBannerLifecycleObserver(this).setIndicatorHeight(0)
                .setBannerGalleryEffect(bannerWidth/12, DensityUtil.itemGap,0.8f)
                .setLoopTime(5000)
                .setAdapter(topBannerAdapter);

        // Goods below OtherCollect
        mGoodsList = new ArrayList<>();
        mGoodsRecyclerView = (RecyclerView) findRequiredView(R.id.pj_goods_recycler);
        mGoodsRecyclerView.hasFixedSize();
        // It uses a plain LinearLayoutManager, unlike the other two horizontal lists, and it is
        // refilled only by loadGoods and by the empty case in loadCollectors.
        mGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false));
        mGoodsRecyclerView.setAdapter(new GoodsAdapter());



    }

    /**
     * Aligns the collector strip so that index becomes the selected position, then always reloads
     * goods for it. The index is an adapter position in the endless list, not an index into
     * mCollectors.
     */
    private void scrollToCollector(int index) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mCollectRecyclerView.getLayoutManager();
        int startIndex = linearLayoutManager.findFirstVisibleItemPosition();
        int endIndex = linearLayoutManager.findLastVisibleItemPosition();
        // Example with positions 2 to 5 visible: index 1 or 2 goes to scrollToPosition. Index 4 is
        // on screen and is scrolled to by its child's left edge. Index 8 is off to the right, so
        // after the jump the next onScrolled does the final left alignment.
        if(index <=startIndex){
            mCollectRecyclerView.scrollToPosition(index);
        }else if(index <= endIndex){
            // Child views are numbered from the first visible one. With startIndex 2 and index 4,
            // the target is child 2.
            int from = index-startIndex;
            View toView = mCollectRecyclerView.getChildAt(from);
            mCollectRecyclerView.scrollBy(toView.getLeft(),0);
        }else{
            mCollectRecyclerView.scrollToPosition(index);
            // scrollToPosition toward a later item may leave it anywhere on screen. The flag asks
            // onScrolled for one follow-up scroll that aligns the first child.
            this.mCollectAdapterPending = true;
        }
        // The goods request is sent on every call, even when the strip did not move.
        loadGoods(index);
    }

    public static PoJiFragment newInstance() {
        return new PoJiFragment();
    }

    /**
     * Replaces mGoodsList with the first page of goods of the collector at the given strip
     * position. It does nothing while mCollectors is empty, and that check also keeps the modulo
     * below from dividing by zero.
     */
    private void loadGoods(int index){
        if(mCollectors.size()==0){
            return;
        }
        // Maps an endless-list position back to a real collector. With 3 collectors, position 7
        // gives 7 % 3 = 1.
        int trulyIndex = index%mCollectors.size();
        UserProfile collector = mCollectors.get(trulyIndex);
        // Requests page 1 with 10 goods. Responses for earlier selections are not filtered, so
        // whichever answer arrives last fills the list.
        subscribe(GoodsApi.getCollectorGoodsList(collector.userId,1,10),new SingleCallback<ResponseModel<GoodsBrief>>() {
            @Override
            public void onSuccess(ResponseModel<GoodsBrief> data) {
                // An empty response clears the list. A different one replaces it. An equal one
                // leaves both the list and the view untouched.
                if(ObjectUtils.collectionSize(data.list) == 0){
                    mGoodsList.clear();
                    mGoodsRecyclerView.getAdapter().notifyDataSetChanged();
                }else if(!ObjectUtils.equal(mGoodsList, data.list)){
                    mGoodsList.clear();
                    mGoodsList.addAll(data.list);
                    mGoodsRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String errorMessage) {

            }
        });

    }

    /**
     * 首页banner, TopBanner
     */
    private void loadBanner(){
        // Fetches the banner list for the "PJ_HOME_PAGE" key. An empty result hides the banner. A
        // changed result shows it again and resets the adapter data.
        subscribe(SystemApi.getBannerList("PJ_HOME_PAGE"), new SingleCallback<ResponseModel<BannerModel>>() {
            @Override
            public void onSuccess(ResponseModel<BannerModel> data) {
                if (ObjectUtils.collectionSize(data.list) == 0) {
                    mTopBanner.setVisibility(View.GONE);
                } else if (!ObjectUtils.equal(mTopBannerItems, data.list)) {
                    // The banner may have been hidden by an earlier empty response, so it is made
                    // visible before new items are shown.
                    if (mTopBanner.getVisibility() == View.GONE) {
                        mTopBanner.setVisibility(View.VISIBLE);
                    }
                    mTopBannerItems.clear();
                    mTopBannerItems.addAll(data.list);
                    mTopBanner.setDatas(mTopBannerItems);
                }

            }
            @Override
            public void onError(int code, String errorMessage) {

            }
        });

    }

    /**
     * Fills the five recommended pictures from a page of five records. picItems takes the response
     * list itself, and the click handlers index into it.
     */
    private void loadTopPics(){
        subscribe(GoodsApi.getRecommendList(1,5), new SingleCallback<ResponseModel<GoodsPublishRecord>>() {
            @Override
            public void onSuccess(ResponseModel<GoodsPublishRecord> data) {
                if (!ObjectUtils.equal(picItems, data.list)) {
                    picItems = data.list;
                    int size = ObjectUtils.collectionSize(picItems);
                    if(size==0){
                        return;
                    }
                    // With fewer than five records the list is extended with repeats of the
                    // received records, so indices 0 to 4 below exist. Example: with 2 records the
                    // loop runs 5/2 + 1 = 3 times.
                    if(size<5){
                        for(int i=0;i<(5/size)+1;i++){
                            picItems.addAll(data.list);
                        }
                    }
                    GoodsPublishRecord goodsPublishRecord = picItems.get(0);
                    ImageLoader.loadUrl(pic1, goodsPublishRecord.mainPicture);
                    // The price shown is price plus postage, formatted by formatCentsAsYuan behind
                    // a "¥ " prefix.
                    setTextById(R.id.pj_pic1_price,"¥ "+NumberUtils.formatCentsAsYuan(goodsPublishRecord.price+goodsPublishRecord.postage));
                    setTextById(R.id.pj_pic1_title,goodsPublishRecord.goodsName);
                    // The want label is left blank when the count is 0. Otherwise it is the count
                    // formatted by formatWanInt followed by the want suffix.
                    setTextById(R.id.pj_pic1_want,goodsPublishRecord.wantCount==0?"":NumberUtils.formatWanInt(goodsPublishRecord.wantCount)+"人想要");
                    GoodsPublishRecord goodsPublishRecord1 = picItems.get(1);
                    ImageLoader.loadUrl(pic2, goodsPublishRecord1.mainPicture);
                    setTextById(R.id.pj_pic2_price,"¥ "+NumberUtils.formatCentsAsYuan(goodsPublishRecord1.price+goodsPublishRecord1.postage));
                    setTextById(R.id.pj_pic2_title,goodsPublishRecord1.goodsName);
                    setTextById(R.id.pj_pic2_want,goodsPublishRecord1.wantCount==0?"":NumberUtils.formatWanInt(goodsPublishRecord1.wantCount)+"人想要");
                    GoodsPublishRecord goodsPublishRecord2 = picItems.get(2);
                    ImageLoader.loadUrl(pic3, goodsPublishRecord2.mainPicture);
                    setTextById(R.id.pj_pic3_price,"¥ "+NumberUtils.formatCentsAsYuan(goodsPublishRecord2.price+goodsPublishRecord2.postage));
                    setTextById(R.id.pj_pic3_title,goodsPublishRecord2.goodsName);
                    // pic3 and pic4 get a price and a title but no want label.
                    GoodsPublishRecord goodsPublishRecord3 = picItems.get(3);
                    ImageLoader.loadUrl(pic4, goodsPublishRecord3.mainPicture);
                    setTextById(R.id.pj_pic4_price,"¥ "+NumberUtils.formatCentsAsYuan(goodsPublishRecord3.price+goodsPublishRecord3.postage));
                    setTextById(R.id.pj_pic4_title,goodsPublishRecord3.goodsName);
                    // pic5 gets only its image. Its label opens the full goods list instead of one
                    // record.
                    GoodsPublishRecord goodsPublishRecord4 = picItems.get(4);
                    ImageLoader.loadUrl(pic5, goodsPublishRecord4.mainPicture);
                }
            }

            @Override
            public void onError(int code, String errorMessage) {

            }
        });

    }

    private void loadSpecials(){

        // Requests page 1 with 10 special topics. When the list differs, the field points at the
        // response list and the whole adapter redraws.
        subscribe(GoodsApi.getSpecialList(1,10), new SingleCallback<ResponseModel<SpecialTopic>>() {
            @Override
            public void onSuccess(ResponseModel<SpecialTopic> data) {
                if(!ObjectUtils.equal(mSpecials,data.list)){
                    // mSpecials is pointed at the response list rather than copied into, unlike
                    // mCollectors and mGoodsList.
                    mSpecials = data.list;
                    mSpecialRecyclerView.getAdapter().notifyDataSetChanged();
                }

            }

            @Override
            public void onError(int code, String errorMessage) {

            }
        });

    }

    private void loadCollectors(){
        // Requests page 1 with 10 collectors. The collector section's six views are hidden
        // together or shown together, depending on whether any collectors came back.
        subscribe(GoodsApi.getUserListSimple(1,10), new SingleCallback<ResponseModel<UserProfile>>() {
            @Override
            public void onSuccess(ResponseModel<UserProfile> data) {
                // With no collectors the goods list is cleared too. Its goods belonged to a
                // collector that is no longer listed.
                if(ObjectUtils.collectionSize(data.list)==0){
                    // set to default and hide
                    mCollectors.clear();
                    mCollectRecyclerView.getAdapter().notifyDataSetChanged();
                    mGoodsList.clear();
                    mGoodsRecyclerView.getAdapter().notifyDataSetChanged();
                    hideViewsById(R.id.pj_collect_title,
                            R.id.pj_collect_more,
                            R.id.pj_collect_title_en,
                            R.id.pj_collect_recycler,
                            R.id.pj_collect_goods_title,
                            R.id.pj_goods_recycler);
                }else
                if (!ObjectUtils.equal(mCollectors,data.list)) {
                    mCollectors.clear();
                    mCollectors.addAll(data.list);
                    mCollectRecyclerView.getAdapter().notifyDataSetChanged();

                    // This resets the strip to position 0. scrollToCollector already calls
                    // loadGoods(0), so the next line sends a second request for the same
                    // collector.
                    scrollToCollector(0);
                    loadGoods(0);
                    showViewsById(R.id.pj_collect_title,
                            R.id.pj_collect_more,
                            R.id.pj_collect_title_en,
                            R.id.pj_collect_recycler,
                            R.id.pj_collect_goods_title,
                            R.id.pj_goods_recycler);
                }
            }

            @Override
            public void onError(int code, String errorMessage) {

            }
        });
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so inflation and setupLayout run only
        // once. A returning fragment gets the same views and listeners back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_poji,container,false);
            initViews();
            // core data fetch is in onResume Method
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched only while the fragment is both resumed and marked visible.
        // setUserVisibleHint covers the case where visibility arrives after resume.
        if (isResumed() && getUserVisibleHint()) {
            loadSpecials();
            loadTopPics();
            loadCollectors();
            loadBanner();
        }
    }

    @Override
    protected void initViews() {
        setupLayout();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View v) {
        // A single dispatcher for every view passed to setClickListeners in setupLayout. Banner
        // clicks never arrive here.
        switch (v.getId()) {
            case R.id.pj_pic1:
                // Each picture opens detail only if picItems has reached that index, so a tap
                // before the first response does nothing.
                if(ObjectUtils.collectionSize(picItems)==0){
                    return;
                }
                FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(picItems.get(0).goodsId));
                break;
            case R.id.pj_pic2:
                if(ObjectUtils.collectionSize(picItems)<2){
                    return;
                }
                FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(picItems.get(1).goodsId));
                break;
            case R.id.pj_pic3:
                if(ObjectUtils.collectionSize(picItems)<3){
                    return;
                }
                FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(picItems.get(2).goodsId));
                break;
            case R.id.pj_pic4:
                if(ObjectUtils.collectionSize(picItems)<4){
                    return;
                }
                FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(picItems.get(3).goodsId));
                break;
            case R.id.pj_pic5_tv:
                FragmentHostActivity.startWithFragment(getActivity(), GoodsListFragment.newInstance());
                break;
            case R.id.pj_search:
            case R.id.pj_search_top:
                FragmentHostActivity.startWithFragment(getActivity(), SearchFragment.newInstance(0));
                break;
            case R.id.pj_ground:
            case R.id.pj_ground_top:
                // When ensureLoggedInAndBound returns true, the tap stops here and the grounding
                // screen is not opened.
                if(UserSession.ensureLoggedInAndBound(getActivity())){
                    return;
                }
                FragmentHostActivity.startWithFragment(getActivity(), GroundingFragment.newInstance(0, "MarketHomePage"));
                break;
            case R.id.pj_collect_more:
                FragmentHostActivity.startWithFragment(getActivity(),CollectorFragment.newInstance());
                break;
            default:
                // `mTopBanner` 的点击在 TopBannerAdapter#onBindView 中处理
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This mirrors onResume. When the fragment becomes visible while already resumed, all four
        // sections are reloaded.
        if(isVisibleToUser && isResumed()) {
            loadSpecials();
            loadTopPics();
            loadCollectors();
            loadBanner();
        }
    }


    /**
     * 用来管理「其他Collect」Item 的间距
     */
    private class CollectItemDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The first collector gets the page margin on its left. Every item gets the item gap
            // on its right, so the strip lines up with the page edge.
            if(parent.getChildLayoutPosition(view) == 0){
                outRect.set(DensityUtil.pageMargin,0,DensityUtil.itemGap,0);
            }else{
                outRect.set(0,0,DensityUtil.itemGap,0);
            }
        }
    }
    private class BannerHolder extends RecyclerView.ViewHolder{
        public BannerHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            // The banner item layout's root view is used directly as the CircleImageView. The
            // layout inflated in onCreateHolder must have that view as its root.
            this.imageView = (CircleImageView) itemView;

        }
        public CircleImageView imageView;
    }

    class TopBannerAdapter extends BannerAdapter<BannerModel,BannerHolder> {

        public TopBannerAdapter(List<BannerModel> datas) {
            super(datas);
        }

        @Override
        public void onBindView(BannerHolder holder, BannerModel data, int position, int size) {
            // Each bind replaces the image, tag and click listener, so a recycled holder opens the
            // banner it currently shows.
            ImageLoader.displayUrl(data.picture, holder.imageView);
            holder.imageView.setTag(data);
            holder.imageView.setOnClickListener(v->onBannerClick(data,v));
        }

        private void onBannerClick(BannerModel data,  View v) {
            // Opens the banner's skipUrl through SchemeActivity, then records the click with its
            // bannerId and the "MarketHomePage" page name.
            SchemeActivity.openUri(getActivity(),data.skipUrl);
            UmengCountUtil.bannerClick(data.bannerId, "MarketHomePage");
        }

        @Override
        public BannerHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.app_pj_circleimg, parent, false);
            return new BannerHolder(view);
        }


    }

    /**
     * 管理「下面的商品」列表
     */
    private class GoodsAdapter extends RecyclerView.Adapter<CoreHolder>  {
        @androidx.annotation.NonNull
        @Override
        public CoreHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            return new CoreHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_pj_collector_goods_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull CoreHolder holder, int position) {
            // Reads straight from mGoodsList. loadGoods must call notifyDataSetChanged after every
            // change to that list.
            GoodsBrief one = mGoodsList.get(position);
            // Only position 0 is drawn as selected. Its view state is reset on each bind, so
            // recycled views do not stay selected.
            holder.itemView.setSelected(position ==0);
            holder.setImageUrl(R.id.iv_co,one.mainPicture);
            holder.setTextById(R.id.title_co,one.goodsName);
            // Here the price shown excludes postage, unlike the recommended pictures.
            holder.setTextById(R.id.price_co,"¥ "+NumberUtils.formatCentsAsYuan(one.price));
            holder.itemView.setOnClickListener(v->openGoodsDetail(one,v));
        }

        private void openGoodsDetail(GoodsBrief one, View v) {
            FragmentHostActivity.startWithFragment(getActivity(),GoodsDetailFragment.newInstance(one.goodsId));
        }

        @Override
        public int getItemCount() {
            return mGoodsList.size();
        }
    }

    private  class CollectorHolder extends CoreHolder {
        /**
         *
         * @param itemView Collect Item View
         */
        public CollectorHolder(View itemView) {
            super(itemView);
            // The card background is sized once, when the holder is created, from mCollectorSize.
            // That field must already be set, which setupLayout does before attaching the adapter.
            View collectorBg = itemView.findViewById(R.id.collector_bg);
            ViewGroup.LayoutParams layoutParams = collectorBg.getLayoutParams();
            layoutParams.width = mCollectorSize;
            layoutParams.height = (int) (mCollectorSize/1.5f);
            collectorBg.setLayoutParams(layoutParams);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            // The tag is the adapter position set in onBindViewHolder. Tapping a collector
            // therefore scrolls to that position and loads its goods, the same as when scrolling
            // stops on it.
            int index = (int) v.getTag();
            scrollToCollector(index);
        }

    }
    /**
     * Adapter of {@link #mCollectRecyclerView}; clicking a collector loads that collector's goods
     */
    class CollectorAdapter extends  RecyclerView.Adapter<CollectorHolder>{


        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull CollectorHolder holder, int position) {
            // Positions run up to Integer.MAX_VALUE and wrap around the real list. With 4
            // collectors, position 9 shows collector 1.
            UserProfile profile = mCollectors.get(position% mCollectors.size());
            holder.itemView.setTag(position);
            holder.setTextById(R.id.collector_name,profile.nickName);
            holder.setImageUrl(R.id.collector_icon,profile.headIcon);
            // Only the name at position 0 is marked selected. After the strip scrolls, the aligned
            // collector does not get this state.
            holder.setSelected(R.id.collector_name, position==0);
        }

        @androidx.annotation.NonNull
        @Override
        public CollectorHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            return new CollectorHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_pj_collect_item, parent, false));
        }

        /**
         * The count is zero while mCollectors is empty, so onBindViewHolder is never asked to take
         * a modulo by zero.
         */
        @Override
        public int getItemCount() {
            // endless list, positions wrap around mCollectors
            return ObjectUtils.collectionSize(mCollectors)==0?0:Integer.MAX_VALUE;
        }

    }

    /**
     * 「专辑」区域
     */
    private class SpecialHolder extends CoreHolder {
        private AdapterSpecialBanner mSpecialBannerAdapter;

        public SpecialHolder(View itemView) {
            super(itemView);

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // The item width matches the top banner width: (screen − 2 × page margin)/1.5, for
            // example (1080 − 96)/1.5 = 656 px.
            params.width = (int) ((getResources().getDisplayMetrics().widthPixels-DensityUtil.pageMargin-DensityUtil.pageMargin)/1.5f);
            ViewPager specialViewPager = itemView.findViewById(R.id.special_pager);
            // Keeps up to three pages on each side alive, so the BannerTransformer can draw
            // neighbours next to the current page.
            specialViewPager.setOffscreenPageLimit(3);
            specialViewPager.setPageTransformer(true,new BannerTransformer());
            mSpecialBannerAdapter = new AdapterSpecialBanner(getActivity());
            specialViewPager.setAdapter(mSpecialBannerAdapter);
            itemView.setOnClickListener(this::onSpecialClick);
        }

        private void onSpecialClick(View view) {
            if (view.getTag() ==null){
                return;
            }
            // The tag is the topic id set during binding. A holder that has not yet been bound has
            // no tag and ignores taps.
            long specialId = (long) view.getTag();
            FragmentHostActivity.startWithFragment(getActivity(), PjSpecialFragment.newInstance(specialId));
            UmengCountUtil.clickRecommendedList(specialId);
        }
    }
    private class SpecialAdapter extends RecyclerView.Adapter<SpecialHolder> {


        @androidx.annotation.NonNull
        @Override
        public SpecialHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            return new SpecialHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_pj_special_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull SpecialHolder holder, int position) {
            try {
                // This whole bind sits in one try. If anything fails, for example parsing, the
                // error is logged and the holder keeps whatever was already set.
                SpecialTopic topic = mSpecials.get(position);
                holder.setTextById(R.id.special_title, topic.title);
                holder.setTextById(R.id.special_subtitle, topic.subtitle);
                holder.itemView.setTag(topic.id);

                // showPictures holds a JSON array of picture strings. Gson turns it into the list
                // given to the inner ViewPager adapter.
                ArrayList<String> pics = new Gson().fromJson(topic.showPictures, new TypeToken<ArrayList<String>>() {
                                                }.getType());
                holder.mSpecialBannerAdapter.setImages(pics);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

        }

        @Override
        public int getItemCount() {
            // The count comes from collectionSize on mSpecials, which stays null until
            // loadSpecials assigns it.
            return ObjectUtils.collectionSize(mSpecials);
        }
    }
}
