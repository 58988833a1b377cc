/*
 * Drives LineActivity and ProductActivity under Robolectric. check builds one page, taps each of
 * the four item views through tap, and asserts the result twice: first with no Taobao package
 * present, giving a toast and no started activity, then with the package registered in the shadow
 * package manager, giving an intent to its detail activity with the item URL. The package is
 * removed before the back view is tapped, so the second page checked starts from the same
 * uninstalled state as the first.
 */
package com.bralania.xh.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LineActivity and ProductActivity: four items that open a product in the Taobao app. */
@RunWith(AppTestRunner.class)
public class ProductPagesTest {

    /**
     * The four views of one page all carry the same item id, so every entry must produce the same
     * URL.
     */
    private static final int[] ITEMS = {R.id.iv_more_1, R.id.iv_more_2, R.id.iv_more_3, R.id.iv_more_4};

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // lets ButterKnife's debouncing take the next click
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void check(Class<? extends Activity> page, String itemId) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        for (int item : ITEMS) {
            // Resetting before each tap makes the asserted toast belong to this item, not to an
            // earlier one.
            ShadowToast.reset();
            tap(activity, item);
            assertEquals("您还未安装淘宝", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // Registering the package here is what switches the same taps from the toast branch to the
        // started-intent branch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
        for (int item : ITEMS) {
            tap(activity, item);
            Intent shop = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.taobao.taobao", shop.getComponent().getPackageName());
            assertEquals("com.taobao.tao.detail.activity.DetailActivity", shop.getComponent().getClassName());
            assertEquals("https://item.taobao.com/item.htm?id=" + itemId, shop.getDataString());
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.taobao.taobao");

        tap(activity, R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itemsOpenTheShopAppOrToastWithoutItAndBackCloses() {
        // Each call restores the package state it changed, which lets both pages share one test in
        // either order.
        check(LineActivity.class, "615121040218");
        check(ProductActivity.class, "611119144937");
    }
}
