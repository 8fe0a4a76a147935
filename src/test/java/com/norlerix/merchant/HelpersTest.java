/*
 * Robolectric tests of DateConvert's conversions and of where Constants.createPath puts its
 * directories under each external storage state. They also cover ImagePreviewAdapter rows loading
 * images and reporting taps, and ViewPagerAdapter capping its page count.
 */
package com.norlerix.merchant;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norlerix.merchant.adapter.ImagePreviewAdapter;
import com.norlerix.merchant.adapter.ViewPagerAdapter;
import com.norlerix.merchant.util.Constants;
import com.norlerix.merchant.util.DateConvert;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void dateConversions() {
        // A birthday exactly 30 years ago gives "30"; one a day later is still to come this year,
        // so the age is "29".
        LocalDate dob = new LocalDate().minusYears(30);
        assertEquals("30", DateConvert.getCurrentAge(dob.toString("dd/MM/yyyy") + " 10:00"));
        assertEquals("29", DateConvert.getCurrentAge(dob.plusDays(1).toString("dd/MM/yyyy") + " 10:00"));

        // GregorianCalendar months count from 0, so 4 is May and the expected text shows 05.
        long millis = new GregorianCalendar(2015, 4, 22, 16, 45, 30).getTimeInMillis();
        assertEquals("22/05/2015 16:45:30", DateConvert.getDateFromMillis(millis));
        // The text parses back to the same milliseconds, in the default time zone both ways.
        assertEquals("" + millis, DateConvert.convertDateIntoMilli("22/05/2015 16:45:30"));
        assertTrue(DateConvert.isTodayDate(DateConvert.getDateFromMillis(System.currentTimeMillis())));
        // Two days back is never today, whatever the current time of day.
        assertFalse(DateConvert.isTodayDate(DateConvert.getDateFromMillis(System.currentTimeMillis() - 2 * 86400000L)));
        // Only the date part is kept, written year first with slashes.
        assertEquals("2024/03/05", DateConvert.convertDateNeeded("2024-03-05T14:30:00.000"));
    }

    @Test
    public void createPathPicksExternalOnlyWhenMounted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With external storage removed, createPath returns false and still creates the internal
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(new Constants().createPath(activity));
        assertTrue(Constants.internalPath.isDirectory());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(new Constants().createPath(activity));
        // Once mounted, rootPath is the external storage directory and externalPath sits under it.
        assertEquals(Environment.getExternalStorageDirectory().toString(), Constants.rootPath);
        assertEquals(Constants.rootPath + "/Android/data/izypay", Constants.externalPath);
    }

    @Test
    public void imagePreviewRowsLoadPathsAndReportClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real 4x4 PNG on disk gives a bitmap whose width the rows can be checked against.
        File png = new File(activity.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageEntry> list = new ArrayList<>();
        // Both entries point at the same file, so both rows show the same 4-pixel image.
        for (int i = 0; i < 2; i++) {
            list.add(new ImageEntry());
            list.get(i).path = png.getPath();
        }
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(list, activity, false);
        // An array because the anonymous listener can only capture effectively final locals; it
        // keeps the position and init flag of the last click.
        final Object[] clicked = new Object[2];
        adapter.setOnItemClickListener(new ImagePreviewAdapter.OnItemClickListener() {
            public void onItemClicked(View view, int position, boolean init) {
                clicked[0] = position;
                clicked[1] = init;
            }
        });
        // another adapter's listener takes none of this adapter's clicks
        new ImagePreviewAdapter(list, activity, true).setOnItemClickListener(null);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        // Runs pending main-thread work so that the RecyclerView lays out its two rows.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, recycler.getChildCount());
        // Each row view is the ImageView itself; this one is at position 1.
        ImageView row = (ImageView) recycler.getChildAt(1);
        awaitBitmap(row, 4);
        row.performClick();
        // The click reports the row's adapter position and this adapter's init flag, false here.
        assertEquals(1, clicked[0]);
        assertEquals(false, clicked[1]);

        // with the init flag set, rows show the plus icon from the app's assets
        recycler.setAdapter(new ImagePreviewAdapter(list, activity, true));
        shadowOf(getMainLooper()).idle();
        // Waits for a 48-pixel-wide bitmap, the icon's width, rather than the 4-pixel file.
        awaitBitmap((ImageView) recycler.getChildAt(0), 48);
    }

    /**
     * Advances the clock, which Picasso's batched delivery waits on, until the view shows a bitmap
     * of that width.
     */
    private static void awaitBitmap(ImageView view, int width) throws InterruptedException {
        // At most 50 rounds. Each advances the main looper's clock by 200 ms and sleeps 20 ms of
        // real time so the loader's background work can finish, about one second of real waiting
        // in all.
        for (int i = 0; i < 50 && !(view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Fails here if the expected bitmap never arrived within the rounds.
        assertEquals(width, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void setCountKeepsOnlyTheFourPages() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(null);
        adapter.setCount(0);
        // Setting 5 after 0 gives 4, so counts above four are capped, while 1 and 4 are kept as
        // given.
        adapter.setCount(5);
        assertEquals(4, adapter.getCount());
        adapter.setCount(1);
        assertEquals(1, adapter.getCount());
        adapter.setCount(4);
        assertEquals(4, adapter.getCount());
    }
}
