package com.symeto.pqapp.poji;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchI7Test {
    @Test
    public void debug() {
        TestServer.start();
        Market.login("17700000991", "卖宝贝的");
        long goodsId = Market.publish("限定版盲盒", 8800, 0, true);
        Market.login("17700000992", "看宝贝的");
        FragmentHostActivity page = Market.open(GoodsDetailFragment.newInstance(goodsId));
        TestUi.idle(); TestUi.idle();
        View root = page.getWindow().getDecorView();
        System.out.println("TEXT>>" + TestUi.text(root) + "<<");
        RecyclerView rv = page.findViewById(R.id.good_detail_recycler);
        System.out.println("RV children " + rv.getChildCount() + " items " + rv.getAdapter().getItemCount() + " h=" + rv.getHeight() + " w=" + rv.getWidth());
        System.out.println("root " + root.getWidth() + "x" + root.getHeight());
    }
}
