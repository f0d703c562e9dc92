/*
 * Plays the three exam screens as a user would, answering each question by tapping a visible
 * option chosen by its tag. Each test then checks the stars or trophy stored in the app's SQLite
 * database, the intent that returns to Topics, and how Topics shows the result. The answer helper
 * finds the target word in one of two ways: from the fragment arguments for games hosted in a
 * fragment, or from the activity's int_obj field otherwise. The pair-matching and spelling games
 * get their own tap sequences. In these tests no miss stores 1,1,1, two misses store 1,0,0, and a
 * third miss ends the exam with 0,0,0.
 */
package com.weltano.learngerman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The exams as Topics starts them: Exam (A9), Minigame_special with exam=true (A8), Exam_trophy (A10). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExamTest {

    @Test
    public void examWithoutMissGivesThreeStarsThatTopicsShows() {
        // The num extra is the topic's item count, passed as a string rather than an int.
        Activity exam = Phone.start(new Intent(Phone.context(), Exam.class).putExtra("type", "color").putExtra("num", "15"));
        for (int q = 1; q <= 10; q++) {
            answer(exam, true, q == 1 || q == 8 ? "exam_q" + q : null);
            // The tvExp counter already reads q/10 right after each answer, with no extra wait.
            assertEquals(q + "/10", text(exam, R.id.tvExp));
        }
        assertArrayEquals(new int[]{1, 1, 1}, stars("color"));

        // 2.5 s after the last answer the exam has started Topics with envio exam1.
        Phone.idle(2500);
        Intent back = Phone.nextStarted();
        assertEquals("exam1", back.getStringExtra("envio"));
        Activity topics = Phone.start(back);
        // The wait is 1000 ms, plus 20 ms for each of the 3 stars, plus 100 ms. After it, the
        // Topics counter has reached 3/193.
        Phone.idle(1000 + 3 * 20 + 100);
        assertEquals("3/193", text(topics, R.id.tvExp));
        GridView grid = topics.findViewById(R.id.gridview);
        // Grid position 2 is the colour topic. The cell is built fresh from the adapter so that
        // its picture can be read.
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(R.drawable.color0_3star, resId((ImageView) cell.findViewById(R.id.iv)));
        // Tapping the cell opens the topic popup, whose minigames icon also shows the three-star
        // state.
        grid.performItemClick(cell, 2, 2);
        assertEquals(R.drawable.popup_minigames3, resId((ImageView) Phone.popup().getContentView().findViewById(R.id.minigames)));
    }

    @Test
    public void examTwoMissesGiveStarOneAndTheThirdMissWritesNothing() {
        Activity exam = Phone.start(new Intent(Phone.context(), Exam.class).putExtra("type", "food").putExtra("num", "24"));
        // After misses at questions 4 and 7, vida2 is grey and vida3 is still lit.
        for (int q = 1; q <= 10; q++) answer(exam, q != 4 && q != 7);
        assertEquals(R.drawable.star_gris, resId(exam.findViewById(R.id.vida2)));
        assertEquals(R.drawable.icon_star, resId(exam.findViewById(R.id.vida3)));
        assertArrayEquals(new int[]{1, 0, 0}, stars("food"));

        Phone.idle(2500);
        assertEquals("exam1", Phone.nextStarted().getStringExtra("envio"));
        // This second exam misses questions 1, 5 and 8. The third miss ends it after question 8,
        // before all ten questions have been asked.
        exam = Phone.start(new Intent(Phone.context(), Exam.class).putExtra("type", "fruit").putExtra("num", "21"));
        for (int q = 1; q <= 8; q++) answer(exam, q != 1 && q != 5 && q != 8);
        assertEquals(R.drawable.star_gris, resId(exam.findViewById(R.id.vida3)));
        Phone.idle(2000);
        // soundPool is read straight from the Exam instance. The wrong-answer sound has played by
        // the time the exam hands back to Topics.
        assertTrue(shadowOf(((Exam) exam).soundPool).wasResourcePlayed(R.raw.bam_wrong));
        assertEquals("exam1", Phone.nextStarted().getStringExtra("envio"));
        assertArrayEquals(new int[]{0, 0, 0}, stars("fruit"));
    }

    @Test
    public void specialExamStarsByMisses() {
        Activity special = Phone.start(new Intent(Phone.context(), Minigame_special.class)
                .putExtra("type", "daysweek").putExtra("num", "7").putExtra("exam", true));
        for (int q = 1; q <= 10; q++) answer(special, true, q == 1 ? "minigame_special_exam" : null);
        assertArrayEquals(new int[]{1, 1, 1}, stars("daysweek"));
        Phone.idle(2500);
        assertEquals("exam1", Phone.nextStarted().getStringExtra("envio"));

        special = Phone.start(new Intent(Phone.context(), Minigame_special.class)
                .putExtra("type", "season").putExtra("num", "4").putExtra("exam", true));
        for (int q = 1; q <= 10; q++) answer(special, q != 2 && q != 9);
        assertArrayEquals(new int[]{1, 0, 0}, stars("season"));
        Phone.idle(2500);
        assertEquals("exam1", Phone.nextStarted().getStringExtra("envio"));

        special = Phone.start(new Intent(Phone.context(), Minigame_special.class)
                .putExtra("type", "month").putExtra("num", "12").putExtra("exam", true));
        // Three wrong answers in a row end the special exam after question 3.
        for (int q = 1; q <= 3; q++) answer(special, false);
        assertEquals(R.drawable.star_gris, resId(special.findViewById(R.id.vida3)));
        Phone.idle(2000);
        assertEquals("exam1", Phone.nextStarted().getStringExtra("envio"));
        assertArrayEquals(new int[]{0, 0, 0}, stars("month"));
    }

    @Test
    public void bronzeTrophyReachedIsStoredAndOpensSilver() {
        Activity trophy = Phone.start(new Intent(Phone.context(), Exam_trophy.class).putExtra("type", "bronze"));
        for (int q = 1; q <= 10; q++) answer(trophy, true, q == 1 ? "exam_trophy_bronze" : null);
        // The complete column of the bronze row in Trophy becomes 1 once all ten answers are
        // right.
        assertEquals(1, trophy("bronze"));
        Phone.idle(2500);
        Intent back = Phone.nextStarted();
        assertEquals("exam_trophy", back.getStringExtra("envio"));
        Activity topics = Phone.start(back);
        // This uses the same wait formula as the colour exam, with 10 counted: 1000 + 10 * 20 +
        // 100 ms, after which tvExp reads 10/193.
        Phone.idle(1000 + 10 * 20 + 100);
        assertEquals("10/193", text(topics, R.id.tvExp));
        GridView grid = topics.findViewById(R.id.gridview);
        // Position 10 now shows the reached bronze picture and position 25 the silver picture.
        assertEquals(R.drawable.bronze_star, resId(grid.getAdapter().getView(10, null, grid).findViewById(R.id.iv)));
        assertEquals(R.drawable.silver, resId(grid.getAdapter().getView(25, null, grid).findViewById(R.id.iv)));
    }

    @Test
    public void bronzeTrophyFirstMissEndsWithNothingStored() {
        Activity trophy = Phone.start(new Intent(Phone.context(), Exam_trophy.class).putExtra("type", "bronze"));
        // With one right and one wrong answer, the counter still moves to 2/10, and this first
        // miss ends the trophy exam.
        answer(trophy, true);
        answer(trophy, false);
        assertEquals("2/10", text(trophy, R.id.tvExp));
        Phone.idle(2000);
        assertTrue(shadowOf(((Exam_trophy) trophy).soundPool).wasResourcePlayed(R.raw.bam_wrong));
        assertEquals("exam_trophy", Phone.nextStarted().getStringExtra("envio"));
        assertEquals(0, trophy("bronze"));
    }

    /** Answers the question on screen as a user who knows the target word would, rightly or wrongly. */
    private static void answer(Activity host, boolean right) {
        answer(host, right, null);
    }

    /**
     * Waits 2.5 s so the question is on screen before searching. For a FragmentActivity, the game
     * is the fragment at fl_fragment_dinamico, and its arguments give num_word and type.
     * Pair-matching and spelling fragments are handed to their own helpers. Any other host
     * supplies the target through its int_obj field, and its whole window is searched.
     */
    private static void answer(Activity host, boolean right, String screenshot) {
        Phone.idle(2500);
        if (screenshot != null) Phone.screenshot(host, screenshot);
        View root;
        int target;
        String type;
        if (host instanceof FragmentActivity) {
            Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.fl_fragment_dinamico);
            root = f.getView();
            target = f.getArguments().getInt("num_word");
            type = f.getArguments().getString("type");
            if (f instanceof Minigame_4_fragment) {
                matchPairs(root, right);
                return;
            }
            if (f instanceof Minigame_5_fragment) {
                // The word to spell is the string resource named type plus number, with spaces
                // dropped so that each character is one letter tap. For example, type color with
                // num_word 3 gives string color3.
                spell(root, host.getString(Phone.id("string", type + target)).replace(" ", ""), right);
                return;
            }
        } else {
            root = host.getWindow().getDecorView();
            target = field(host, "int_obj");
        }
        // Image options opcion1-4 are tried before text options tv_opcion1-4. equals compares the
        // tag with the boxed int, so only an Integer tag can count as the target. Example: with
        // target 5 and right false, the first shown option tagged with any other number is tapped.
        for (String id : new String[]{"opcion1", "opcion2", "opcion3", "opcion4", "tv_opcion1", "tv_opcion2", "tv_opcion3", "tv_opcion4"}) {
            View option = root.findViewById(Phone.id("id", id));
            if (option != null && option.isShown() && option.getTag() != null && (option.getTag().equals(target) == right)) {
                tap(option);
                return;
            }
        }
        // Reached when no shown, tagged option fits the wanted outcome.
        throw new AssertionError("no option to tap");
    }

    /** Minigame_4: taps each picture then the word with the same tag (or, wrongly, another word). */
    private static void matchPairs(View root, boolean right) {
        // Tries pictures iv0 to iv11 and skips any that is hidden or no longer clickable. In a
        // right pass, each picture is paired with the word sharing its tag, then 600 ms pass
        // before the next pair. A wrong pass taps a single mismatched pair and stops.
        for (int i = 0; i < 12; i++) {
            View picture = root.findViewById(Phone.id("id", "iv" + i));
            if (!picture.isShown() || !picture.isClickable()) continue;
            for (int j = 0; j < 12; j++) {
                View word = root.findViewById(Phone.id("id", "tv" + j));
                if (word.isShown() && word.isClickable() && word.getTag().equals(picture.getTag()) == right) {
                    tap(picture);
                    tap(word);
                    if (!right) return;
                    Phone.idle(600);
                    break;
                }
            }
        }
    }

    /** Minigame_5: taps the letter buttons in the word's order (or, wrongly, starts with another letter). */
    private static void spell(View root, String word, boolean right) {
        for (int k = 0; k < word.length(); k++) {
            String wanted = word.substring(k, k + 1).toUpperCase();
            for (int b = 1; b <= 10; b++) {
                TextView button = root.findViewById(Phone.id("id", "button_letra_" + b));
                String letter = button.getText().toString();
                // In a right pass, the button taken shows the wanted capital letter. In a wrong
                // pass, the first tap must differ from the first letter, and after that any
                // non-empty button is taken, so only the first tap is sure to be wrong. Example:
                // for HUND, the first wrong tap is any letter but H.
                if (!letter.isEmpty() && (right ? letter.equals(wanted) : k > 0 || !letter.equals(wanted))) {
                    tap(button);
                    break;
                }
            }
        }
    }

    private static void tap(View v) {
        // Refuses any view a user could not reach, meaning one that is hidden or laid out with
        // zero size.
        assertTrue("a user can see and touch it", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        // Touches 1 px inside the view's corner, then idles 10 ms so the tap is handled before the
        // next step.
        Phone.touch(v, 1, 1);
        Phone.idle(10);
    }

    private static int field(Object o, String name) {
        try {
            // getDeclaredField looks only at fields declared on the exact runtime class, not
            // inherited ones. setAccessible allows a private field to be read.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int resId(View iv) {
        // Robolectric's drawable shadow records the resource id the drawable was built from, so
        // pictures are compared by id rather than by pixels.
        return shadowOf(((ImageView) iv).getDrawable()).getCreatedFromResId();
    }

    /** Reads one row of the app's database the way the app opens it. */
    private static int[] row(String sql, String arg) {
        // try-with-resources closes both the cursor and the database. The test fails if no row
        // matches, and every column is read as an int.
        try (SQLiteDatabase db = Phone.db(); Cursor c = db.rawQuery(sql, new String[]{arg})) {
            assertTrue(c.moveToFirst());
            int[] values = new int[c.getColumnCount()];
            for (int i = 0; i < values.length; i++) values[i] = c.getInt(i);
            return values;
        }
    }

    private static int[] stars(String topic) {
        return row("SELECT star1, star2, star3 FROM Statistics WHERE topic=?", topic);
    }

    private static int trophy(String name) {
        return row("SELECT complete FROM Trophy WHERE trophy=?", name)[0];
    }
}
