/*
 * Checks the rules of the local database. Caches are found, updated and deleted by type without
 * touching rows of other types. Dictionaries are listed by key in px order and replaced when saved
 * again under the same id. Info rows are found and deleted by a column value. Each test works on
 * the database obtained from the Robolectric application.
 */
package com.alsabex.nj.sjfw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.entity.TYxgzyy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The local database's rules: caches by type, dictionaries by key in their order.
 */
@RunWith(RobolectricTestRunner.class)
public class SjfwDatabaseTest {

    private final SjfwDatabase database = SjfwDatabase.getDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void cacheIsSavedUpdatedAndDeletedByType() {
        // This type starts empty, so the later finds come only from these saves.
        assertNull(database.getCacheByType("SYSTEM_VOICE"));
        TCache cache = new TCache();
        cache.setType("SYSTEM_VOICE");
        cache.setContent("0");
        database.saveCache(cache);
        TCache other = new TCache();
        other.setType("SYSTEM_YUYIN");
        other.setContent("1");
        database.saveCache(other);

        TCache stored = database.getCacheByType("SYSTEM_VOICE");
        // The content is now JSON so that toJSONObject can parse it, while the other type's row
        // keeps "1".
        stored.setContent("{\"a\":\"b\"}");
        database.updateCache(stored);
        assertEquals("b", database.getCacheByType("SYSTEM_VOICE").toJSONObject().getString("a"));
        assertEquals("1", database.getCacheByType("SYSTEM_YUYIN").getContent());

        // Deletes the row fetched by type; SYSTEM_YUYIN must survive the delete.
        database.delCache(database.getCacheByType("SYSTEM_VOICE"));
        assertNull(database.getCacheByType("SYSTEM_VOICE"));
        assertEquals("1", database.getCacheByType("SYSTEM_YUYIN").getContent());
    }

    @Test
    public void dictionariesByKeyInOrderAndReplacedById() {
        // b is saved before a, yet a comes first under CZS because its px is 1; c sits under CCK.
        database.saveXtzdS(Arrays.asList(xtzd("b", "二", "CZS", 2), xtzd("a", "一", "CZS", 1), xtzd("c", "三", "CCK", 1)));
        // Saving b again with a new name replaces the row, so CZS still holds 2 rows and the
        // second reads 贰.
        database.saveXtzdS(Arrays.asList(xtzd("b", "贰", "CZS", 2)));

        List<TXtzd> czs = database.getXtzdSByKey("CZS");
        assertEquals(2, czs.size());
        assertEquals("一", czs.get(0).getXtzdMc());
        assertEquals("贰", czs.get(1).getXtzdMc());
        assertEquals(Integer.valueOf(2), database.getXtzdById("b").getPx());
        // An unknown id gives null, not an exception.
        assertNull(database.getXtzdById("x"));

        // Deleting by key CZS leaves the CCK row in place.
        database.delXtzdByKey("CZS");
        assertEquals(0, database.getXtzdSByKey("CZS").size());
        assertEquals(1, database.getXtzdSByKey("CCK").size());

        TYxgzyy reason = new TYxgzyy();
        reason.setXtzdId("YXGZNULL");
        reason.setXtzdMc("无");
        reason.setCode("YXGZLY");
        database.saveInfoList(Arrays.asList(reason));
        // getInfoByKey filters TYxgzyy rows on the CODE column.
        assertEquals("无", database.getInfoByKey(TYxgzyy.class, "CODE", "YXGZLY").get(0).getXtzdMc());
        database.deleteInfoByKey(TYxgzyy.class, "CODE", "YXGZLY");
        assertEquals(0, database.getInfoByKey(TYxgzyy.class, "CODE", "YXGZLY").size());
    }

    /**
     * Builds a dictionary row whose px sets its place within its key.
     */
    private static TXtzd xtzd(String id, String name, String key, int px) {
        TXtzd xtzd = new TXtzd();
        xtzd.setXtzdId(id);
        xtzd.setXtzdMc(name);
        xtzd.setXtzdKey(key);
        xtzd.setPx(px);
        return xtzd;
    }
}
