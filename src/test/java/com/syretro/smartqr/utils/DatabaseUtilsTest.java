/*
 * Runs DatabaseUtils against the app database in Robolectric. It covers saving, ordering, paging
 * and deleting scan history, the single settings row, unsynced orders, and the imei kept on
 * external storage. Sleeps keep scan times apart so the newest-first order is fixed.
 */
package com.syretro.smartqr.utils;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.os.Environment;

import com.syretro.smartqr.model.Order;
import com.syretro.smartqr.model.ScanHistory;
import com.syretro.smartqr.model.SystemConfig;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

    /**
     * Joins the tokens in list order with single spaces, so an order mismatch shows in the failure
     * text.
     */
    private static String tokens(List<ScanHistory> histories) {
        StringBuilder sb = new StringBuilder();
        for (ScanHistory history : histories) {
            sb.append(history.getToken()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void scansAreSavedNewestFirstRefreshedPagedAndDeleted() throws Exception {
        assertTrue(DatabaseUtils.saveScanHistory("a"));
        Thread.sleep(5);
        assertTrue(DatabaseUtils.saveScanHistory("b"));
        Thread.sleep(5);
        assertTrue(DatabaseUtils.saveScanHistory("c"));
        // An empty token is refused.
        assertFalse(DatabaseUtils.saveScanHistory(""));
        assertEquals("c b a", tokens(DatabaseUtils.queryScanHistory(-1, -1)));
        Thread.sleep(5);
        long before = System.currentTimeMillis();
        // Saving a token already present returns false but refreshes its time, moving it to the
        // front: "c b a" becomes "a c b".
        assertFalse(DatabaseUtils.saveScanHistory("a"));

        List<ScanHistory> all = DatabaseUtils.queryScanHistory(-1, -1);
        assertEquals("a c b", tokens(all));
        assertTrue(all.get(0).getTime() >= before);
        // From "a c b", (1, 2) skips the newest row and returns the next two.
        assertEquals("c b", tokens(DatabaseUtils.queryScanHistory(1, 2)));

        DatabaseUtils.deleteScanHistory(all.get(1).getId());
        assertEquals("a b", tokens(DatabaseUtils.queryScanHistory(-1, -1)));
        // A null id removes every row.
        DatabaseUtils.deleteScanHistory(null);
        assertTrue(DatabaseUtils.queryScanHistory(-1, -1).isEmpty());
    }

    @Test
    public void theSettingsRowIsMadeOnceAndUpdated() {
        SystemConfig first = DatabaseUtils.getSystemConfig();
        // Reading twice gives the same row, so the first read makes it and later reads reuse it.
        assertEquals(first.getId(), DatabaseUtils.getSystemConfig().getId());
        assertEquals(0, first.getStatusCode());

        ContentValues values = new ContentValues();
        values.put("appId", "app-1");
        DatabaseUtils.updateSystemConfig(values);
        // An empty update changes nothing, so appId stays app-1.
        DatabaseUtils.updateSystemConfig(new ContentValues());
        assertEquals("app-1", DatabaseUtils.getSystemConfig().getAppId());

        DatabaseUtils.updateIsBuy(1);
        assertEquals(1, DatabaseUtils.getSystemConfig().getStatusCode());
        // updateIsBuy writes statusCode on the same row rather than adding one.
        assertEquals(first.getId(), DatabaseUtils.getSystemConfig().getId());
    }

    @Test
    public void onlyUnsyncedOrdersAreReadUpToTheMaximum() {
        for (String id : new String[]{"o1", "o2", "o3"}) {
            Order order = new Order();
            order.setOrderId(id);
            order.setContent("receipt " + id);
            order.setStatus(1);
            DatabaseUtils.insertOrder(order);
        }
        // A null order is ignored: three rows remain.
        DatabaseUtils.insertOrder(null);
        List<Order> orders = DatabaseUtils.queryUnsyncedOrders(10);
        assertEquals(3, orders.size());
        // The argument caps how many rows come back.
        assertEquals(2, DatabaseUtils.queryUnsyncedOrders(2).size());

        // Marking one order synced drops it from the unsynced query; the others keep their content
        // and status.
        DatabaseUtils.updateOrderSync(orders.get(0).getId(), 1);
        List<Order> left = DatabaseUtils.queryUnsyncedOrders(10);
        assertEquals(2, left.size());
        for (Order order : left) {
            assertNotEquals(orders.get(0).getOrderId(), order.getOrderId());
            assertEquals("receipt " + order.getOrderId(), order.getContent());
            assertEquals(1, order.getStatus());
        }
    }

    @Test
    public void theImeiIsMadeOnceAndKeptOnExternalStorage() {
        String imei = DatabaseUtils.getImei();
        // 32 lowercase hex digits, the same on each call and equal to the file's content.
        assertTrue(imei.matches("[0-9a-f]{32}"));
        assertEquals(imei, DatabaseUtils.getImei());
        assertEquals(imei, FileUtils.readString(new File(Environment.getExternalStorageDirectory(), ".qr/.imei")));
    }
}
