/*
 * Tests for the market home tab, goods list, special topic pages and collector list, each starting
 * the stub server first. The stub's seed data supplies the banner, specials and collectors, while
 * goods published in a test show in lists only once approved. Each test opens a page the way the
 * app does and checks its shown text. It then follows a click into the next activity and checks
 * the fragment there and the goods id it was given.
 */
package com.symeto.pqapp.poji;

import static com.symeto.pqapp.poji.Market.click;
import static com.symeto.pqapp.poji.Market.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.business.poji.CollectorFragment;
import com.symeto.pqapp.business.poji.PjSpecialFragment;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.business.poji.goods.GoodsListFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.base.SchemeActivity;
import com.symeto.pqapp.http.model.BannerModel;
import com.symeto.pqapp.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 破集首页、宝贝列表、专题详情、狠货藏家（jobs 18–21） */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeTest {

    @Before
    public void setUp() {
        // Starts the stub before any page makes requests.
        TestServer.start();
    }

    /** job 18：从首页进入破集标签，看到 banner、推荐宝贝、专题与藏家；点 banner 经 SchemeActivity 打开它指向的专题 */
    @Test
    public void marketHomeShowsBannerGoodsSpecialsAndCollectors() {
        // Privacy consent is set first, so MainActivity is built with it already agreed.
        UserSession.setAgreePrivacy(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the market tab; the lookups below wait for its sections to load.
        click(main.findViewById(R.id.main_tab_1));
        View home = main.findViewById(R.id.pj_scrollview);
        find(home, "破集上新");
        find(home, "人气好物");
        find(home, "手办藏家小林");
        // The first recommended title comes from whatever the stub returns, so only its length is
        // checked.
        String recommended = ((android.widget.TextView) home.findViewById(R.id.pj_pic1_title)).getText().toString();
        assertTrue(recommended, recommended.length() > 1);

        // Searches the banner's view tree for the page that is shown and carries a BannerModel
        // tag.
        View banner = findBannerPage(main.findViewById(R.id.pj_banner));
        assertEquals("破集上新", ((BannerModel) banner.getTag()).bannerName);
        banner.performClick();
        // The banner click goes through SchemeActivity, which is finishing by the time the special
        // page has started.
        SchemeActivity scheme = Market.next(SchemeActivity.class);
        assertTrue(scheme.isFinishing());
        FragmentHostActivity special = Market.next(FragmentHostActivity.class);
        assertTrue(special.getSupportFragmentManager().getFragments().get(0) instanceof PjSpecialFragment);
        find(special.getWindow().getDecorView(), "刚刚上架的宝贝");
    }

    /** job 19：宝贝列表按上架时间列出在售宝贝，价格含运费；点图片打开详情 */
    @Test
    public void goodsListShowsNewestGoodsOnShelf() {
        Market.login("17700000191", "列表卖家");
        // Left pending because approve is null, so it must not appear in the on-shelf list.
        Market.publish("待审核的宝贝", 100, 0, null);
        long goodsId = Market.publish("刚上架的宝贝", 1999, 800, true);

        FragmentHostActivity list = Market.open(GoodsListFragment.newInstance());
        View root = list.getWindow().getDecorView();
        find(root, "刚上架的宝贝");
        // 1999 cents plus 800 postage gives 2799, shown as "¥ 27.99".
        find(root, "¥ 27.99");
        assertFalse(TestUi.text(root).contains("待审核的宝贝"));

        // The first child of the RecyclerView is the newest goods on shelf.
        ViewGroup first = (ViewGroup) ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.app_recycler)).getChildAt(0);
        click(first.findViewById(R.id.others_goods_item_pic));
        FragmentHostActivity detail = Market.next(FragmentHostActivity.class);
        // The detail fragment carries the goods id under the "PARAM" argument.
        assertEquals(goodsId, detail.getSupportFragmentManager().getFragments().get(0).getArguments().getLong("PARAM"));
        assertTrue(detail.getSupportFragmentManager().getFragments().get(0) instanceof GoodsDetailFragment);
    }

    /** job 20：专题详情列出专题里的宝贝（TOP 序号、价格），点一件打开宝贝详情 */
    @Test
    public void specialTopicListsItsGoods() {
        Market.login("17700000201", "专题卖家");
        long goodsId = Market.publish("专题里的新宝贝", 5000, 0, true);

        FragmentHostActivity special = Market.open(PjSpecialFragment.newInstance(1));
        View root = special.getWindow().getDecorView();
        find(root, "破集上新");
        View item = find(root, "专题里的新宝贝");
        // 5000 cents with free postage shows as "¥ 50.00"; the item's parent row is clicked to
        // open the detail.
        find(root, "TOP 1");
        find(root, "¥ 50.00");
        click((View) item.getParent());
        FragmentHostActivity detail = Market.next(FragmentHostActivity.class);
        assertEquals(goodsId, detail.getSupportFragmentManager().getFragments().get(0).getArguments().getLong("PARAM"));
    }

    /** 人气好物专题：别人种草过的宝贝显示「N人想要」 */
    @Test
    public void popularSpecialShowsWantCount() {
        Market.login("17700000202", "人气卖家");
        long goodsId = Market.publish("被种草的宝贝", 3000, 0, true);
        // A second user likes the goods, so the count reads one person wanting it.
        Market.login("17700000203", "种草的人");
        InteractApi.postPjGoodsLike(goodsId, 0, 1).blockingFirst();

        FragmentHostActivity special = Market.open(PjSpecialFragment.newInstance(2));
        View item = (View) find(special.getWindow().getDecorView(), "被种草的宝贝").getParent();
        assertEquals("1人想要", TestUi.text(item.findViewById(R.id.special_want)).trim());
    }

    /** job 21：狠货藏家列表，关注与取消关注一位藏家 */
    @Test
    public void followAndUnfollowACollector() {
        String me = Market.login("17700000211", "爱收藏");
        Store store = TestServer.start().store();
        // The collector is a seeded stub user, looked up by phone for the userId the follow check
        // needs.
        String collector = store.userByPhone("19900000102").userId;

        FragmentHostActivity page = Market.open(CollectorFragment.newInstance());
        View root = page.getWindow().getDecorView();
        // The follow button lives in the row that holds the collector's name.
        View row = (View) find(root, "汉服阿柚").getParent();
        View follow = row.findViewById(R.id.collector_follow);
        assertEquals("+ 关注", TestUi.text(follow).trim());

        click(follow);
        // Waits for the store to record the follow before the button text is checked.
        TestUi.waitFor(() -> store.isFollowing(me, collector));
        assertEquals("已关注", TestUi.text(follow).trim());

        click(follow);
        TestUi.waitFor(() -> !store.isFollowing(me, collector));
        assertEquals("+ 关注", TestUi.text(follow).trim());
    }

    /** banner 当前页（带 BannerModel 的图片） */
    private static View findBannerPage(View view) {
        // Depth-first search that returns the first shown view tagged with a BannerModel; a
        // ViewGroup's children are tried in order, and null means none was found.
        if (view.getTag() instanceof BannerModel && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = findBannerPage(((ViewGroup) view).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
