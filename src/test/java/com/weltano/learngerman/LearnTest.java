/*
 * Opens the learn screens from Topics the way a user does, through a grid cell's popup. The tests
 * then check the title, the pictures and words shown, and which sounds play. Before checking
 * sounds, the helpers tell each screen's SoundPool that its title, item and vacio sounds have
 * loaded. The screens covered are the shared Learn screen and five screens of their own, each
 * checked through its first item and its way back to Topics.
 */
package com.weltano.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /** Opens the Learn screen of the topic at grid position through the topic popup's learn icon. */
    static Activity learn(int position) {
        Topics topics = TopicsTest.topics();
        TopicsTest.tapCell(topics, position);
        Phone.popup().getContentView().findViewById(R.id.learn).performClick();
        return Phone.follow();
    }

    static SoundPool pool(Activity a) throws ReflectiveOperationException {
        // Reads a soundPool field declared on the screen's own class. There is no setAccessible
        // call, so the field must be visible from this package.
        return (SoundPool) a.getClass().getDeclaredField("soundPool").get(a);
    }

    /** Tells the screen's pool that the title, item and vacio sounds loaded, as the device would. */
    static ShadowSoundPool loaded(Activity a, String type, int num) throws ReflectiveOperationException {
        // Uses num + 2 slots: type0 through typeN, then vacio last. Example: color with 15 items
        // gives color0 to color15 plus vacio, 17 ids.
        int[] raws = new int[num + 2];
        for (int i = 0; i <= num; i++) raws[i] = Phone.id("raw", type + i);
        raws[num + 1] = R.raw.vacio;
        Phone.soundsLoaded(pool(a), raws);
        return shadowOf(pool(a));
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_head)).getText().toString();
    }

    static String image(ImageView iv) {
        // Gives the drawable's resource name, such as color3, so checks read as names rather than
        // ids.
        return Phone.context().getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    /** Taps the item, then checks vacio plays at once and the item's sound 200 ms later. */
    static void tapPlays(View item, Runnable tap, ShadowSoundPool sounds, String raw) {
        // The played list is cleared first so that only sounds from this tap count.
        sounds.clearPlayed();
        tap.run();
        assertNotNull(item.getAnimation());
        assertTrue(sounds.wasResourcePlayed(R.raw.vacio));
        // The item's own sound must not play yet, and 200 ms later it must have played.
        assertFalse(sounds.wasResourcePlayed(Phone.id("raw", raw)));
        Phone.idle(200);
        assertTrue(raw, sounds.wasResourcePlayed(Phone.id("raw", raw)));
    }

    @Test
    public void learnShowsPictureAndWordAndPlaysTheTappedItem() throws Exception {
        Activity learn = learn(2);
        assertTrue(learn instanceof Learn);
        assertEquals("FARBEN", title(learn));
        GridView grid = learn.findViewById(R.id.gridview);
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());
        // Grid child 2 shows picture color3 and word GELB. Item pictures are numbered from 1,
        // while color0 is the sound played shortly after opening.
        View cell = grid.getChildAt(2);
        assertEquals("color3", image(cell.findViewById(R.id.iv)));
        assertEquals("GELB", ((TextView) cell.findViewById(R.id.tv)).getText().toString());

        ShadowSoundPool sounds = loaded(learn, "color", 15);
        Phone.idle(500);
        assertTrue(sounds.wasResourcePlayed(Phone.id("raw", "color0")));
        tapPlays(cell, () -> grid.performItemClick(cell, 2, 2), sounds, "color3");

        learn.findViewById(R.id.home).performClick();
        Intent back = Phone.nextStarted();
        assertEquals(Topics.class.getName(), back.getComponent().getClassName());
        assertEquals("learn", back.getStringExtra("envio"));
        assertTrue(learn.isFinishing());
    }

    @Test
    public void theFiveOwnLearnScreensShowTheirItemsAndPlayThem() throws Exception {
        // Each row holds: grid position in Topics, resource prefix, item count, expected screen
        // class, id of the first item view (null for the alphabet grid), and expected title.
        Object[][] screens = {
                {0, "letter_", 30, Learn_Abc.class, null, "ALPHABET"},
                {1, "numero", 37, Learn_Numbers.class, "ll1", "ZAHLEN"},
                {17, "daysweek", 7, Learn_Daysweek.class, "day_1", "WOCHENTAGE"},
                {18, "month", 12, Learn_Months.class, "month_1", "MONATE"},
                {19, "season", 4, Learn_Seasons.class, "season_1", "JAHRESZEITEN"}};
        for (Object[] s : screens) {
            String type = (String) s[1];
            Activity learn = learn((Integer) s[0]);
            assertEquals(s[3], learn.getClass());
            assertEquals(s[5], title(learn));
            ShadowSoundPool sounds = loaded(learn, type, (Integer) s[2]);
            // By 1500 + 500 ms, each of these screens has played its type0 sound.
            Phone.idle(1500 + 500);
            assertTrue(type, sounds.wasResourcePlayed(Phone.id("raw", type + 0)));

            View item;
            Runnable tap;
            if (s[4] == null) {
                GridView grid = learn.findViewById(R.id.gridview);
                assertEquals(4, grid.getNumColumns());
                assertEquals(30, grid.getAdapter().getCount());
                View cell = item = grid.getChildAt(0);
                tap = () -> grid.performItemClick(cell, 0, 0);
                assertEquals("letter_1", image(item.findViewById(R.id.iv)));
            } else {
                View view = item = learn.findViewById(Phone.id("id", (String) s[4]));
                tap = view::performClick;
                // The first item is either the ImageView itself or a view that contains one as
                // iv1.
                ImageView iv = view instanceof ImageView ? (ImageView) view : view.findViewById(R.id.iv1);
                assertEquals(type + 1, image(iv));
                if (learn instanceof Learn_Numbers) assertEquals("EINS", ((TextView) learn.findViewById(R.id.tv1)).getText().toString());
            }
            tapPlays(item, tap, sounds, type + 1);

            // Back leaves each of these screens for Topics with envio learn.
            learn.onBackPressed();
            assertEquals("learn", Phone.nextStarted().getStringExtra("envio"));
        }
    }
}
