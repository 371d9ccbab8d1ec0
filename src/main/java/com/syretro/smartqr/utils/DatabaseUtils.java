/*
 * Stores and reads the app's SQLite records (scan history, orders and one system configuration
 * row) through the helper from App, and keeps a device code in a file on external storage. Ids for
 * new rows come from generateId, which hashes a random UUID with md5. Most methods catch every
 * exception, print it, and return null, false or nothing. updateSystemConfig calls getSystemConfig
 * first, so a configuration row exists before any update. Orders are inserted with sync 0 and read
 * back by queryUnsyncedOrders until updateOrderSync changes that flag.
 */
package com.syretro.smartqr.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.syretro.smartqr.App;
import com.syretro.smartqr.model.Order;
import com.syretro.smartqr.model.ScanHistory;
import com.syretro.smartqr.model.SystemConfig;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DatabaseUtils {
    /**
     * 生成32位随机id，用作数据库主键
     *
     * @return 32位随机Id
     */
    public static final String generateId() {
        // The UUID loses its dashes, leaving 32 hex characters, and the current millis are
        // appended before hashing, so each id is a 32-character lowercase hex string.
        return md5(UUID.randomUUID().toString().replaceAll("-", "") + System.currentTimeMillis());
    }

    /**
     * md5单向散列算法
     *
     * @param val 字符
     * @return 小写十六进制的散列值
     */
    public static String md5(String val) {
        String s = null;
        try {
            // The table uses uppercase letters, and the result is lowercased on return.
            char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            // getBytes() uses the platform default charset, so any non-ASCII input hashes as
            // whatever bytes that charset produces.
            md.update(val.getBytes());
            byte[] tmp = md.digest(); // 算法计算完成,密文已经生成。
            char str[] = new char[16 * 2];
            // 每个字节用 16 进制表示的话,使用两个字符，
            // 所以表示成 16 进制需要 32 个字符
            int k = 0;
            // An MD5 digest is always 16 bytes. For the byte 0xAB (-85), the shifted value masked
            // with 0xf gives 0xA and the low nibble gives 0xB, which writes "AB" and later becomes
            // "ab".
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，将每个字节转化成 16 进制字符
                byte byte0 = tmp[i]; // 取第 i 个字节
                // 取字节中高 4 位的数字转换,
                // 符号扩展的高位由 & 0xf 去掉
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                // 取字节中低 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str); // 换后的结果转换为字符串
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s.toLowerCase();
    }

    /**
     * 获取扫描历史记录，start与offset都为-1时读取全部
     *
     * @param start  从第几条开始读取
     * @param offset 读取条数
     * @return 扫描历史记录列表
     */
    public static final List<ScanHistory> queryScanHistory(int start, int offset) {
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            Cursor cursor = null;
            // Both -1 values read every row. Otherwise SQLite's "limit a,b" skips a rows and
            // returns at most b, so start 20 and offset 10 gives the 21st to 30th newest rows.
            if (start == -1 && offset == -1) {
                cursor = db.rawQuery("select * from SCAN_HISTORY_TABLE order by createTime desc", null);
            } else {
                cursor = db.rawQuery("select * from SCAN_HISTORY_TABLE order by createTime desc limit ?,?", new String[]{String.valueOf(start), String.valueOf(offset)});
            }
            List<ScanHistory> histories = new ArrayList<ScanHistory>();
            while (cursor != null && cursor.moveToNext()) {
                ScanHistory history = new ScanHistory();
                history.setId(cursor.getString(cursor.getColumnIndex("id")));
                history.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                // The scanned text is kept in the content column and is copied into the token
                // property.
                history.setToken(cursor.getString(cursor.getColumnIndex("content")));
                histories.add(history);
            }
            cursor.close();
            return histories;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新支付状态
     *
     * @param isBuy 支付状态
     */
    public static final void updateIsBuy(int isBuy) {
        ContentValues values = new ContentValues(1);
        values.put("isbuy", isBuy);
        // isbuy is the column that getSystemConfig reads into statusCode.
        updateSystemConfig(values);
    }

    /**
     * 更新系统配置
     *
     * @param configs 要更新的配置项
     */
    public static final void updateSystemConfig(ContentValues configs) {
        try {
            // A null or empty set of values returns before the database is opened.
            if (configs == null || configs.size() == 0) return;
            // 确保配置记录已存在
            getSystemConfig();
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            // The null where clause updates every row in the table. The getSystemConfig call above
            // makes sure at least one row exists to receive the update.
            db.update("SYSTEM_CONFIG_TABLE", configs, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入一条订单信息
     *
     * @param order 订单信息
     */
    public static final void insertOrder(Order order) {
        if (order == null) return;
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            // A new id and time are set here for every insert, so any id on the passed order is
            // ignored. sync 0 marks the row for queryUnsyncedOrders.
            values.put("id", generateId());
            values.put("createTime", System.currentTimeMillis());
            values.put("sync", 0);
            values.put("status", order.getStatus());
            values.put("orderId", order.getOrderId());
            values.put("content", order.getContent());
            db.insert("ORDER_TABLE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新订单同步状态
     *
     * @param id   订单记录id
     * @param sync 0：未同步
     */
    public static final void updateOrderSync(String id, int sync) {
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sync", sync);
            // Rows are matched by the generated record id, not by orderId. An id that matches
            // nothing changes no row.
            db.update("ORDER_TABLE", values, "id=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统配置，不存在时创建一条默认配置
     *
     * @return 系统配置
     */
    public static final SystemConfig getSystemConfig() {
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            // Only the first row of the result is read, even when the table holds more than one.
            Cursor cursor = db.rawQuery("select * from SYSTEM_CONFIG_TABLE", null, null);
            SystemConfig systemConfig = null;
            if (cursor.moveToNext()) {
                systemConfig = new SystemConfig();
                systemConfig.setId(cursor.getString(cursor.getColumnIndex("id")));
                // The isbuy column is stored in the statusCode property.
                systemConfig.setStatusCode(cursor.getInt(cursor.getColumnIndex("isbuy")));
                systemConfig.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                systemConfig.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
                systemConfig.setAndroidId(cursor.getString(cursor.getColumnIndex("androidId")));
                systemConfig.setAppPackageName(cursor.getString(cursor.getColumnIndex("appPkgName")));
                systemConfig.setPlay(cursor.getInt(cursor.getColumnIndex("play")));
                systemConfig.setGId(cursor.getString(cursor.getColumnIndex("gId")));
            }
            cursor.close();
            // On an empty table, a default row with play 0 and isbuy 0 is inserted. The returned
            // object has only its id and createTime set from here.
            if (systemConfig == null) {
                systemConfig = new SystemConfig();
                systemConfig.setId(DatabaseUtils.generateId());
                systemConfig.setCreateTime(System.currentTimeMillis());
                ContentValues values = new ContentValues();
                values.put("id", systemConfig.getId());
                values.put("createTime", systemConfig.getCreateTime());
                values.put("play", 0);
                values.put("isbuy", 0);
                db.insert("SYSTEM_CONFIG_TABLE", null, values);
            }
            return systemConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取未同步的订单信息
     *
     * @param offset 最多读取条数
     * @return 未同步的订单信息
     */
    public static final List<Order> queryUnsyncedOrders(int offset) {
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            // Here offset is the maximum number of rows; only rows with sync=0 are returned.
            Cursor cursor = db.rawQuery("select * from ORDER_TABLE where sync=0 limit 0,?", new String[]{String.valueOf(offset)});
            List<Order> orders = new ArrayList<Order>();
            // The query has no order by clause, so SQLite decides which unsynced rows come first.
            // An offset of 5 returns at most 5 of them.
            while (cursor != null && cursor.moveToNext()) {
                Order order = new Order();
                order.setId(cursor.getString(cursor.getColumnIndex("id")));
                order.setContent(cursor.getString(cursor.getColumnIndex("content")));
                order.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                order.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                order.setSync(cursor.getInt(cursor.getColumnIndex("sync")));
                order.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                orders.add(order);
            }
            cursor.close();
            return orders;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存扫描历史记录，已存在时只更新时间
     *
     * @param content 扫描结果
     * @return 是否新插入了一条记录
     */
    public static final boolean saveScanHistory(String content) {
        try {
            if (TextUtils.isEmpty(content)) return false;
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            // Rows are matched by exact content, so scanning the same text again finds the
            // existing row instead of adding a duplicate.
            Cursor cursor = db.rawQuery("select id from SCAN_HISTORY_TABLE where content=?", new String[]{content});
            String id = null;
            if (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("id"));
            }
            cursor.close();
            ContentValues values = new ContentValues(3);
            values.put("createTime", System.currentTimeMillis());
            // No matching row was found, so a new one is built with a generated id.
            if (TextUtils.isEmpty(id)) {
                values.put("id", DatabaseUtils.generateId());
                values.put("content", content);
                db.insert("SCAN_HISTORY_TABLE", null, values);
                return true;
            } else {
                // Only createTime changes. This moves the entry to the top of queryScanHistory's
                // newest-first order.
                db.update("SCAN_HISTORY_TABLE", values, "id=?", new String[]{id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false covers an update of an existing row, empty content, and any failure.
        return false;
    }

    /**
     * A shared monitor so that only one thread at a time reads or creates the code file.
     */
    private static final Object lock = new Object();

    /**
     * 获取设备简易IMEI
     *
     * @return IMEI
     */
    public static final synchronized String getImei() {
        // The method is also synchronized on the class, so callers hold both the class monitor and
        // this lock.
        synchronized (lock) {
            String imei = null;
            try {
                // The code is kept in a hidden file under a hidden folder on external storage, so
                // later calls read the same value back rather than making a new one.
                File root = new File(Environment.getExternalStorageDirectory(), ".qr");
                FileUtils.mkdirs(root);
                File file = new File(root, ".imei");
                if (file.exists()) {
                    imei = FileUtils.readString(file);
                }
                // A missing, empty or unreadable file leads to a new 32-character hex code, which
                // is written out for later calls.
                if (TextUtils.isEmpty(imei)) {
                    imei = DatabaseUtils.md5(DatabaseUtils.generateId() + System.currentTimeMillis());
                    FileUtils.writeString(file, imei);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as storage being unavailable, returns null and not a new code.
                return null;
            }
            return imei;
        }
    }

    /**
     * 删除扫描历史记录
     *
     * @param id id，为空时清空全部
     */
    public static final void deleteScanHistory(String id) {
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            // Both null and "" delete every scan history row.
            if (TextUtils.isEmpty(id)) { // 清空
                db.delete("SCAN_HISTORY_TABLE", null, null);
            } else {
                db.delete("SCAN_HISTORY_TABLE", "id=?", new String[]{id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
