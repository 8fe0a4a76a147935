/*
 * Checks DbHelper against the database it seeds. Today's list starts empty. A row inserted
 * straight into the "izypay" database with the current time then becomes today's only transaction.
 * The older rows come back ten per page, newest first, and the test ends with checkID results and
 * an empty charity list.
 */
package com.norlerix.merchant;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norlerix.merchant.modelclass.Transact;
import com.norlerix.merchant.util.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void seededDatabaseListsPagesAndChecksIds() {
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication());
        assertTrue(helper.getTodayTransactList().isEmpty());

        // The date column holds epoch milliseconds as text, so the current time is stored the same
        // way.
        String now = String.valueOf(System.currentTimeMillis());
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("izypay", 0, null);
        ContentValues row = new ContentValues();
        for (String[] kv : new String[][] {{"id", "17"}, {"fromto", "ann"}, {"amount", "5.00"},
                {"status", "3"}, {"date", now}, {"description", "tea"}, {"balance", "1.00"}}) {
            row.put(kv[0], kv[1]);
        }
        db.insert("transact", null, row);
        // Closed before the helper reads, so the insert is written before getTodayTransactList
        // runs.
        db.close();
        List<Transact> today = helper.getTodayTransactList();
        assertEquals(1, today.size());
        assertEquals("ann 5.00 3 " + now + " tea 1.00", line(today.get(0)));

        List<Transact> page0 = helper.loadMore(0), all = new ArrayList<>(page0);
        // The new row is not paged: page 0 starts with the seeded bruce row, the two pages hold 10
        // and 6 rows (16 in all), and page 2 is empty.
        assertEquals(10, page0.size());
        assertEquals("bruce 16.50 2 1432786555000 reload handphone 174.35", line(page0.get(0)));
        // getPastTransactList is expected to give the same names in the same order as the first
        // page.
        assertEquals(names(page0), names(helper.getPastTransactList()));
        all.addAll(helper.loadMore(1));
        assertEquals(16, all.size());
        assertTrue(helper.loadMore(2).isEmpty());
        for (int i = 1; i < all.size(); i++) {
            // Dates are compared as strings; for these 13-digit values, that order is the same as
            // numeric order.
            assertTrue(all.get(i - 1).getDate().compareTo(all.get(i).getDate()) >= 0);
        }
        assertEquals("1432170000000", all.get(15).getDate());

        // The test expects checkID to give true for "0" and false for "7".
        assertTrue(helper.checkID("0"));
        assertFalse(helper.checkID("7"));
        assertTrue(helper.getCharityList().isEmpty());
    }

    private static String line(Transact t) {
        return t.getFromtoid() + " " + t.getAmount() + " " + t.getStatus() + " " + t.getDate() + " "
                + t.getDescription() + " " + t.getBalance();
    }

    private static List<String> names(List<Transact> list) {
        List<String> names = new ArrayList<>();
        for (Transact t : list) {
            names.add(t.getFromtoid());
        }
        return names;
    }
}
