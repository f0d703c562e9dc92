/*
 * Checks the Topics screen against the app's Statistics and Trophy tables. Tests write stars and
 * trophies with SQL, then start Topics the way Main's Play does. They read grid cells and the
 * images built for them, the experience counter and its saved preference, the popup and where its
 * areas lead, and the intents Topics asks for. area() opens a topic's popup and lifts a finger at
 * a fraction of the minigames image, so the screen that opens depends on where in the image the
 * finger lands. Analytics events are read back from the FirebaseAnalytics log tag.
 */
package com.weltano.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /** Topics as Main's Play opens it: the Play tap leaves the screen in touch mode. */
    static Topics topics() {
        // Touch mode has to be set before start, so the screen is built in the same state as after
        // the Play tap.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return (Topics) Phone.start(new Intent(Phone.context(), Topics.class).putExtra("envio", "main"));
    }

    static void sql(String sql, Object... args) {
        // Each statement opens and closes its own connection, so the change is written before
        // Topics reads the tables.
        try (SQLiteDatabase db = Phone.db()) {
            db.execSQL(sql, args);
        }
    }

    static void stars(String topic, int s1, int s2, int s3) {
        // Each star is 0 or 1 per game level of the topic row.
        sql("UPDATE Statistics SET star1=?, star2=?, star3=? WHERE topic=?", s1, s2, s3, topic);
    }

    static void trophy(String trophy, int complete) {
        sql("UPDATE Trophy SET complete=? WHERE trophy=?", complete, trophy);
    }

    static View cell(Topics topics, int position) {
        GridView grid = topics.findViewById(R.id.gridview);
        // A null convertView makes the adapter build a fresh cell, so positions that are off
        // screen can be checked too.
        return grid.getAdapter().getView(position, null, grid);
    }

    static String image(View cell) {
        ImageView iv = cell.findViewById(R.id.iv);
        // Maps the cell's drawable back to its resource name, e.g. "color0_3star".
        return Phone.context().getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    /** Taps the grid cell at position as the GridView reports it. */
    static void tapCell(Topics topics, int position) {
        GridView grid = topics.findViewById(R.id.gridview);
        // The position is passed as the row id as well.
        grid.performItemClick(cell(topics, position), position, position);
    }

    @Test
    public void gridShowsEachTopicsBestStarAndTheTrophies() {
        stars("color", 1, 1, 1);
        stars("food", 1, 1, 0);
        stars("fruit", 1, 0, 0);
        trophy("bronze", 1);
        Topics topics = topics();
        GridView grid = topics.findViewById(R.id.gridview);
        // The 45 cells sit in three columns.
        assertEquals(45, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());

        // The image is the topic name + "0" with a suffix for its star count: color (1, 1, 1)
        // gives "_3star", food (1, 1, 0) "_2star", fruit (1, 0, 0) "_1star", and letter_ with none
        // has no suffix.
        assertEquals("letter_0", image(cell(topics, 0)));
        assertEquals("color0_3star", image(grid.getChildAt(2)));
        assertEquals("food0_2star", image(cell(topics, 4)));
        assertEquals("fruit0_1star", image(cell(topics, 6)));
        assertEquals("FARBEN", ((TextView) cell(topics, 2).findViewById(R.id.tv)).getText().toString());
        // Trophies sit in the middle column at 10, 25 and 43, with invisible fillers on both
        // sides.
        for (int filler : new int[]{9, 11, 24, 26, 42, 44}) assertEquals(View.INVISIBLE, cell(topics, filler).getVisibility());
        // Bronze is complete and shows "bronze_star"; the silver and gold images are the ones
        // shown once bronze alone is done, and trophy cells hide their text.
        assertEquals("bronze_star", image(cell(topics, 10)));
        assertEquals("silver", image(cell(topics, 25)));
        assertEquals("gold_shadow", image(cell(topics, 43)));
        assertEquals(View.GONE, cell(topics, 10).findViewById(R.id.tv).getVisibility());

        // Tapping a completed trophy starts its exam and finishes Topics.
        tapCell(topics, 10);
        Intent exam = Phone.nextStarted();
        assertEquals(Exam_trophy.class.getName(), exam.getComponent().getClassName());
        assertEquals("bronze", exam.getStringExtra("type"));
        assertTrue(topics.isFinishing());
    }

    @Test
    public void experienceCountsStarsAndTrophiesAndKeepsTheBest() {
        stars("color", 1, 1, 1);
        stars("food", 1, 1, 0);
        trophy("bronze", 1);
        trophy("silver", 1);
        Topics topics = topics();
        // The wait allows 1000 ms plus 20 ms for each of the 40 points before the counter is read.
        Phone.idle(1000 + 40 * 20);
        ProgressBar bar = topics.findViewById(R.id.pBExp);
        // 5 stars + 10 + 25 of 36 rows x 3 + 85
        assertEquals("40/193", ((TextView) topics.findViewById(R.id.tvExp)).getText().toString());
        // 36 rows x 3 = 108, plus 85, makes the bar's maximum of 193.
        assertEquals(193, bar.getMax());
        assertEquals(40, bar.getProgress());
        assertEquals(40, Phone.prefs().getInt("num_estrellas", 0));

        // With silver taken away the counter shows only 5 + 10 = 15, but num_estrellas keeps the
        // higher 40.
        trophy("silver", 0);
        topics = topics();
        Phone.idle(1000 + 15 * 20);
        assertEquals("15/193", ((TextView) topics.findViewById(R.id.tvExp)).getText().toString());
        assertEquals(40, Phone.prefs().getInt("num_estrellas", 0));
    }

    @Test
    public void lockedSilverOrGoldOnlySaysNo() {
        // Silver is tried with no trophy done, and gold after bronze is set; both only play no_no
        // and open nothing.
        for (int medal : new int[]{25, 43}) {
            Topics topics = topics();
            tapCell(topics, medal);
            assertNull(Phone.nextStarted());
            assertFalse(topics.isFinishing());
            assertTrue(shadowOf(topics.soundPool).wasResourcePlayed(R.raw.no_no));
            trophy("bronze", 1);
        }
    }

    /** Lifts a finger at (fx, fy) of the view's width and height. */
    static void touch(View v, double fx, double fy) {
        // A view with no width would turn every fraction into (0, 0).
        assertNotEquals(0, v.getWidth());
        Phone.touch(v, (float) (v.getWidth() * fx), (float) (v.getHeight() * fy));
    }

    /** Opens the popup of the topic at grid position and lifts a finger on its minigames image. */
    static Intent area(int position, double fx, double fy) {
        Topics topics = topics();
        tapCell(topics, position);
        Phone.idle(100);
        View popup = Phone.popup().getContentView();
        touch(popup.findViewById(R.id.minigames), fx, fy);
        // Null when the touched spot opens nothing.
        return Phone.nextStarted();
    }

    static void assertOpens(Intent intent, Class<?> screen, String type, String num) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(num, intent.getStringExtra("num"));
    }

    static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // The newest message under the FirebaseAnalytics tag, where the logged event's parameters
        // appear.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void popupAreasOpenTheirScreensWithTypeAndNum() {
        // Two stars for color select the popup_minigames2 image.
        stars("color", 1, 1, 0);
        Topics topics = topics();
        tapCell(topics, 2);
        View popup = Phone.popup().getContentView();
        assertEquals("FARBEN", ((TextView) popup.findViewById(R.id.tv_topic_select)).getText().toString());
        ImageView minigames = popup.findViewById(R.id.minigames);
        assertEquals(R.drawable.popup_minigames2, shadowOf(minigames.getDrawable()).getCreatedFromResId());
        popup.findViewById(R.id.close).performClick();
        assertFalse(Phone.popup().isShowing());
        assertNull(Phone.nextStarted());

        // Quadrants of the minigames image: top left opens minigame 1, top right Minigame_2,
        // bottom left 4 and bottom right 5, and a point near the middle opens Exam, all with type
        // and num of the topic ("15" for color).
        Intent i = area(2, 0.1, 0.1);
        assertOpens(i, Minigames.class, "color", "15");
        assertEquals("1", i.getStringExtra("minigame"));
        assertTrue(lastEvent().contains("item_name=minigame_1") && lastEvent().contains("content_type=color"));
        assertOpens(area(2, 0.9, 0.1), Minigame_2.class, "color", "15");
        assertTrue(lastEvent().contains("item_name=minigame_2"));
        assertEquals("4", area(2, 0.1, 0.9).getStringExtra("minigame"));
        assertEquals("5", area(2, 0.9, 0.9).getStringExtra("minigame"));
        assertOpens(area(2, 0.6, 0.4), Exam.class, "color", "15");
        assertTrue(lastEvent().contains("item_name=exam") && lastEvent().contains("content_type=color"));
        // Opening an area closes the popup.
        assertFalse(Phone.popup().isShowing());

        // daysweek (position 17) is one of the four special topics
        i = area(17, 0.1, 0.1);
        // A special topic sends every game to Minigame_special: the top-left area in practice,
        // (0.4, 0.6) as an exam, and top right opens nothing.
        assertOpens(i, Minigame_special.class, "daysweek", "7");
        assertFalse(i.getBooleanExtra("exam", true));
        assertTrue(area(17, 0.4, 0.6).getBooleanExtra("exam", false));
        assertNull(area(17, 0.9, 0.1));
        ImageView special = Phone.popup().getContentView().findViewById(R.id.minigames);
        assertEquals(R.drawable.popup_minigames0_2, shadowOf(special.getDrawable()).getCreatedFromResId());

        topics = topics();
        tapCell(topics, 1);
        Phone.popup().getContentView().findViewById(R.id.learn).performClick();
        // The learn button of numero opens Learn_Numbers with num "37" and finishes Topics.
        assertOpens(Phone.nextStarted(), Learn_Numbers.class, "numero", "37");
        assertTrue(lastEvent().contains("item_name=learn") && lastEvent().contains("content_type=numero"));
        assertTrue(topics.isFinishing());
    }

    @Test
    public void homeAndBackOpenMainAndTheScrollIsKept() {
        Topics topics = topics();
        GridView grid = topics.findViewById(R.id.gridview);
        // The grid is scrolled so that its first visible row is not the top one.
        grid.setSelection(30);
        Phone.idle(100);
        int first = grid.getFirstVisiblePosition();
        assertNotEquals(0, first);
        topics.findViewById(R.id.home).performClick();
        Intent main = Phone.nextStarted();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals("topics", main.getStringExtra("envio"));
        assertTrue(topics.isFinishing());
        // Starting Main stops and destroys the finishing Topics, and by then gv_position holds the
        // first visible position.
        Phone.start(main);
        assertEquals(first, Phone.prefs().getInt("gv_position", -1));

        topics = topics();
        Phone.idle(100);
        // A new Topics scrolls back to the saved position; Back then also opens Main with envio
        // "topics".
        assertEquals(first, ((GridView) topics.findViewById(R.id.gridview)).getFirstVisiblePosition());
        topics.onBackPressed();
        assertEquals("topics", Phone.nextStarted().getStringExtra("envio"));
        assertTrue(topics.isFinishing());
    }

    /** Every resource name the code builds for each topic resolves; spelling words are capitals. */
    @Test
    public void everyTopicsNamesResolve() {
        Resources res = Phone.context().getResources();
        String pkg = Phone.context().getPackageName();
        // Special topics have no word strings, so only their sounds and pictures are checked.
        List<String> special = Arrays.asList(Constantes.topics_minigame1);
        for (int t = 0; t < Constantes.topics_name.length; t++) {
            String type = Constantes.topics_name[t];
            int num = Integer.parseInt(Constantes.topics_num[t]);
            // Topics with num 0 build no resource names.
            if (num == 0) continue;
            // Names carry the leading '@', so they resolve only through ShadowResourceNames.
            for (String s : new String[]{"0", "0_1star", "0_2star", "0_3star"}) assertId(res, "@drawable/" + type + s, "drawable", pkg);
            assertId(res, "@string/" + type + "0", "string", pkg);
            // Sounds run from 0 to num; pictures and words from 1 to num.
            for (int i = 0; i <= num; i++) {
                assertId(res, "@raw/" + type + i, "raw", pkg);
                if (i == 0) continue;
                assertId(res, "@drawable/" + type + i, "drawable", pkg);
                if (special.contains(type)) continue;
                String word = res.getString(assertId(res, "@string/" + type + i, "string", pkg));
                // Words of at most 10 characters with at most one space must already be in
                // capitals.
                if (word.length() <= 10 && word.split(" ", -1).length <= 2)
                    assertEquals(type + i, word.toUpperCase(Locale.ROOT), word);
            }
        }
    }

    static int assertId(Resources res, String name, String kind, String pkg) {
        // A name that does not resolve gives 0, which fails with the name as the message; the id
        // is returned so the word can be read.
        int id = res.getIdentifier(name, kind, pkg);
        assertNotEquals(name, 0, id);
        return id;
    }
}
