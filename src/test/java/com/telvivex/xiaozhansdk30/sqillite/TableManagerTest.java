/*
 * Checks the SQLite-backed gift and car tables. Gift30TableManager stores gifts per platform
 * together with a version number, filters them by type, and loads one platform's gifts into
 * Utility.giftMap. CarTableManager caches cars and loads them into Utility.allCarList. Both tests
 * read the static Utility collections only after setUtilityMap has run, so that call must come
 * after insert.
 */
package com.telvivex.xiaozhansdk30.sqillite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.util.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a gift from the JSON keys the Gift constructor reads; the picture name follows the
     * id, for example g1.png.
     */
    private static Gift gift(int id, String name, int type, int price, int order) throws Exception {
        return new Gift(new JSONObject().put("stageid", id).put("stagename", name).put("stagetype", type)
                .put("price", price).put("ordernum", order).put("unit", "个").put("imageurl", "g" + id + ".png"));
    }

    @Test
    public void giftsAreKeptPerPlatformWithTheirVersion() throws Exception {
        Gift30TableManager gifts = new Gift30TableManager(context);
        // Platform 98 gets three gifts at version 4. Platform 99 gets one gift at version 1, which
        // shows that the platforms' lists stay apart.
        gifts.insert(Arrays.asList(gift(1, "玫瑰", 1, 10, 5), gift(2, "跑车", 1, 5000, 9), gift(3, "烟花", 2, 800, 1)), 98, 4);
        gifts.insert(Arrays.asList(gift(4, "别处", 1, 1, 1)), 99, 1);

        // With version 4 stored for platform 98, asking about version 4 needs no refresh, while
        // version 5 does.
        assertFalse(gifts.isNeedRefresh(98, 4));
        assertTrue(gifts.isNeedRefresh(98, 5));
        List<Gift> type1 = gifts.getGiftListByType(1, 98);
        // Two type-1 gifts on platform 98, so the type-1 gift on platform 99 is left out. The car
        // (ordernum 9, price 5000) comes ahead of the rose (ordernum 5, price 10), so descending
        // order on either key gives this result.
        assertEquals(2, type1.size());
        assertEquals("跑车", type1.get(0).getStagename());

        gifts.setUtilityMap(98);
        // giftMap is keyed by gift id: key 2 is the car, key 3 the fireworks.
        assertEquals(5000, Utility.giftMap.get(2).getPrice());
        assertEquals("个", Utility.giftMap.get(3).getUnit());
    }

    @Test
    public void carsAreCachedAndReadBack() throws Exception {
        // As on a first start: the app's screens in other tests of this JVM have cached cars.
        CarTableManager cars = new CarTableManager(context);
        // clear() empties the table, and the reflection below nulls the private static
        // carTableList. Both are needed for isNeedRefresh to report true when cars were cached
        // earlier in this JVM.
        cars.clear();
        java.lang.reflect.Field cache = CarTableManager.class.getDeclaredField("carTableList");
        cache.setAccessible(true);
        // Passing null as the target works only because the field is static.
        cache.set(null, null);
        assertTrue(cars.isNeedRefresh());
        Car car = new Car();
        car.setCarID(5);
        car.setCarName("宝马");
        car.setCarPrice(30000);
        car.setCarImage("bmw.gif");
        cars.insert(Arrays.asList(car));
        cars.setUtilityMap();

        // Once the car is inserted and loaded, the table no longer reports a refresh as needed.
        assertFalse(cars.isNeedRefresh());
        assertEquals(1, Utility.allCarList.size());
        assertEquals("宝马", Utility.allCarList.get(0).getCarName());
        assertEquals(30000, Utility.allCarList.get(0).getCarPrice());
    }
}
