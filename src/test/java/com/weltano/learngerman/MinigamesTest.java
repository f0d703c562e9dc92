/*
 * Plays each practice game under Robolectric as a user would. Each test starts a game with the
 * type, num and minigame extras, lets main-thread time pass with Phone.idle so the game's delayed
 * steps run, then taps the right tile and checks its fill colour and the "n/total" counter. The
 * right tile is found by the sound that was played, the tag of a picture or word cell, or the word
 * read from the Minigame_5 fragment. Views are looked up in the fragment inside
 * fl_fragment_dinamico before the activity. Every game end is checked the same way: well_done
 * plays, Topics is asked for with envio "exam1", and the Statistics table holds no stars.
 */
package com.weltano.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/** The practice games of a topic, started with the extras the topic popup (Topics) puts on them, played as a user plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MinigamesTest {
    /**
     * Fill colours of a tile after a right or a wrong answer, compared with the GradientDrawable
     * colour that fill() reads; fill() gives 0 for any other background, so an unexpected
     * background fails the assert instead of throwing.
     */
    private static final int GREEN = 0xFF66BB6A, RED = 0xFFEF5350;
    /**
     * The answer tiles of minigame 1, Minigame_special and the word question of Minigame_2;
     * shown() keeps only the visible ones, so their count tells which level the round is on.
     */
    private static final int[] TILES = {R.id.opcion1, R.id.opcion2, R.id.opcion3, R.id.opcion4};

    @Test
    public void minigame1TenRightTilesEndTheGame() {
        Minigames game = (Minigames) Phone.start(minigames("1"));
        // Each round waits 2000 ms for its tiles and its sound; rounds 1 to 5 show two tiles and
        // rounds 6 to 10 show four, so the size check also proves the level change after the fifth
        // right answer.
        for (int right = 1; right <= 10; right++) {
            Phone.idle(2000);
            if (right == 1 || right == 6) Phone.screenshot(game, "minigame1_" + right);
            List<View> tiles = shown(game, TILES);
            assertEquals(right <= 5 ? 2 : 4, tiles.size());
            // heard() clears the played-sound record when it finds the right tile, so in the next
            // round only the new round's sound can match.
            View tile = heard(game.soundPool, "food", tiles, true);
            tap(tile);
            assertEquals(GREEN, fill(tile));
            // Counter text and progress bar rise by one for each right answer, e.g. "3/10" and
            // progress 3 after the third.
            assertEquals(right + "/10", text(game, R.id.tvExp));
            assertEquals(right, ((ProgressBar) game.findViewById(R.id.pBExp)).getProgress());
        }
        // The last right answer needs 1300 ms before well_done has been played; Topics is then
        // expected within 2500 ms more.
        Phone.idle(1300);
        assertTrue(sounds(game.soundPool).wasResourcePlayed(R.raw.well_done));
        assertBackInTopics(2500);
    }

    @Test
    public void minigame1WrongTileTurnsRedShakesSaysNoAndTheRoundGoesOn() {
        Minigames game = (Minigames) Phone.start(minigames("1"));
        Phone.idle(2000);
        List<View> tiles = shown(game, TILES);
        View wrong = heard(game.soundPool, "food", tiles, false);
        // Only the touch is sent, with no idle, so the shake animation can be checked before the
        // posted steps run; Phone.idle(0) then runs them and the tile turns red.
        touch(wrong);
        assertNotNull(wrong.getAnimation());
        Phone.idle(0);
        assertEquals(RED, fill(wrong));
        assertTrue(sounds(game.soundPool).wasResourcePlayed(R.raw.no_no));
        // A wrong answer scores nothing and does not end the round.
        assertEquals("0/10", text(game, R.id.tvExp));

        // After 400 ms the red is gone. The sound record was not cleared by the wanted=false
        // lookup, so the round's sound still picks out the right tile.
        Phone.idle(400);
        assertNotEquals(RED, fill(wrong));
        View right = heard(game.soundPool, "food", tiles, true);
        tap(right);
        assertEquals(GREEN, fill(right));
        assertEquals("1/10", text(game, R.id.tvExp));
    }

    @Test
    public void minigame1WithFourItemsGoesOnToFourTilesAfterFiveRight() {
        // num is "4", so the topic has only as many items as level two has tiles; the loop checks
        // that four tiles still appear at round six.
        Minigames game = (Minigames) Phone.start(new Intent(Phone.context(), Minigames.class)
                .putExtra("type", "food").putExtra("num", "4").putExtra("minigame", "1"));
        for (int right = 1; right <= 6; right++) {
            Phone.idle(2000);
            List<View> tiles = shown(game, TILES);
            assertEquals(right <= 5 ? 2 : 4, tiles.size());
            tap(heard(game.soundPool, "food", tiles, true));
        }
    }

    @Test
    public void leavingAGameRightAfterARightAnswerLeavesNoStepBehindThatCrashes() {
        Minigames game = (Minigames) Phone.start(minigames("1"));
        Phone.idle(2000);
        // A right answer leaves delayed steps pending; leave() destroys the game and then lets
        // them come due, and the test passes if nothing throws.
        tap(heard(game.soundPool, "food", shown(game, TILES), true));
        leave(game);

        game = (Minigames) Phone.start(minigames("5"));
        Phone.idle(300);
        spell(game, word(game));
        leave(game);

        game = (Minigames) Phone.start(minigames("4"));
        Phone.idle(500);
        // Twelve pairs finish minigame 4, so it is left while its ending steps are still pending;
        // the last pair gets 600 ms instead of 500.
        for (int pair = 1; pair <= 12; pair++) {
            View picture = cell(game, "iv", null, true);
            tap(picture);
            tap(cell(game, "tv", picture.getTag(), true));
            Phone.idle(pair < 12 ? 500 : 600);
        }
        leave(game);
    }

    @Test
    public void spellingLettersKeepASharpSAsOneLetter() {
        Button[] b = new Button[10];
        for (int i = 0; i < 10; i++) b[i] = new Button(Phone.context());
        // Ten buttons are given for the six letters of "STRAßE".
        new CrearLetraBoton(false, Phone.context(), "").ejecutar("STRAßE", b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9]);
        List<String> shown = new ArrayList<>();
        for (Button button : b) shown.add(button.getText().toString());
        // Each letter is removed from the button texts once, so every letter, ß included, must sit
        // on its own button; a repeated letter would need a second button.
        for (char c : "STRAßE".toCharArray()) assertTrue(c + " in " + shown, shown.remove(String.valueOf(c)));
    }

    @Test
    public void minigame4TwelveMatchedPairsEndTheGame() {
        Minigames game = (Minigames) Phone.start(minigames("4"));
        Phone.idle(500);
        // Pairs 1 to 6 are level one and pairs 7 to 12 level two, which is why the screenshots and
        // the opacity check come at pairs 1 and 7.
        for (int pair = 1; pair <= 12; pair++) {
            if (pair == 1 || pair == 7) {
                Phone.screenshot(game, "minigame4_level" + (pair == 1 ? 1 : 2));
                // Every visible picture cell must be fully opaque, both in its image alpha and in
                // its view alpha, at the start of each level.
                for (int i = 0; i < 12; i++) {
                    ImageView picture = (ImageView) find(game, Phone.id("id", "iv" + i));
                    if (picture.isShown()) {
                        assertEquals(255, picture.getImageAlpha());
                        assertEquals(1f, picture.getAlpha(), 0f);
                    }
                }
            }
            // The cell() lookup skips cells that are no longer clickable, so each pass takes an
            // unmatched picture and the word with the same tag.
            View picture = cell(game, "iv", null, true);
            View word = cell(game, "tv", picture.getTag(), true);
            tap(picture);
            tap(word);
            assertEquals(GREEN, fill(picture));
            assertEquals(GREEN, fill(word));
            assertEquals(pair + "/12", text(game, R.id.tvExp));
            Phone.idle(500);
            // After pair 6 the board is set up for level two, so the locked state of a matched
            // pair (picture not clickable, word at alpha 0.4) is checked only for the other pairs.
            if (pair != 6) {
                assertFalse(picture.isClickable());
                assertEquals(0.4f, word.getAlpha(), 0.001f);
            }
        }
        Phone.idle(500);
        assertTrue(sounds(game.soundPool).wasResourcePlayed(R.raw.well_done));
        assertBackInTopics(2000);
    }

    @Test
    public void minigame4WrongPairTurnsRedThenResetsAndPlayGoesOn() {
        Minigames game = (Minigames) Phone.start(minigames("4"));
        Phone.idle(500);
        // The word is tapped first and the picture second; the retry below taps them the other way
        // round, so both orders are accepted.
        View word = cell(game, "tv", null, true);
        View wrong = cell(game, "iv", word.getTag(), false);
        tap(word);
        tap(wrong);
        assertEquals(RED, fill(word));
        assertEquals(RED, fill(wrong));
        assertTrue(sounds(game.soundPool).wasResourcePlayed(R.raw.no_no));
        assertEquals("0/12", text(game, R.id.tvExp));

        // 500 ms after a wrong pair both cells lose their red and the same word can still be
        // matched.
        Phone.idle(500);
        assertNotEquals(RED, fill(word));
        View picture = cell(game, "iv", word.getTag(), true);
        tap(picture);
        tap(word);
        assertEquals(GREEN, fill(word));
        assertEquals("1/12", text(game, R.id.tvExp));
    }

    @Test
    public void minigame5TenSpelledWordsEndTheGame() {
        Minigames game = (Minigames) Phone.start(minigames("5"));
        for (int right = 1; right <= 10; right++) {
            // 300 ms lets the new word's fragment appear before its letters are read.
            Phone.idle(300);
            if (right == 1) Phone.screenshot(game, "minigame5");
            String word = spell(game, word(game));
            View slot = find(game, R.id.button_elegido_1);
            // The first slot holds the word's first letter and turns green as soon as the word is
            // complete; the counter rises only after the 1500 ms wait.
            assertEquals(word.substring(0, 1), ((TextView) slot).getText().toString());
            assertEquals(GREEN, fill(slot));
            Phone.idle(1500);
            assertEquals(right + "/10", text(game, R.id.tvExp));
        }
        Phone.idle(200);
        assertTrue(sounds(game.soundPool).wasResourcePlayed(R.raw.well_done));
        assertBackInTopics(2300);
    }

    @Test
    public void minigame5WrongWordTurnsRedThenBackAndSlotsGiveTheirLettersBack() {
        Minigames game = (Minigames) Phone.start(minigames("5"));
        Phone.idle(300);
        // Spaces are already placed, so only the letters count toward how many slots must be
        // filled.
        String word = word(game).replace(" ", "");
        List<TextView> letters = new ArrayList<>();
        for (int i = 1; i <= 10; i++) letters.add((TextView) find(game, Phone.id("id", "button_letra_" + i)));
        TextView first = null;
        // Keeps the last letter button that does not hold the word's first letter, so the word is
        // wrong from its first slot on.
        for (TextView letter : letters) if (!letter.getText().toString().equals(word.substring(0, 1))) first = letter;
        tap(first);
        // A tapped letter button is left empty, so each pass takes the first button that still has
        // text, until length - 1 more letters have been placed.
        for (int i = 1; i < word.length(); i++) {
            for (TextView letter : letters) {
                if (letter.length() > 0) {
                    tap(letter);
                    break;
                }
            }
        }
        View slot = find(game, R.id.button_elegido_1);
        assertEquals(RED, fill(slot));
        assertTrue(sounds(game.soundPool).wasResourcePlayed(R.raw.no_no));
        Phone.idle(500);
        assertNotEquals(RED, fill(slot));

        // Tapping a filled slot gives its letter back, up to 16 slots; after that each of the ten
        // letter buttons holds one letter again and the first slot is empty.
        for (int i = 1; i <= 16; i++) {
            View s = find(game, Phone.id("id", "button_elegido_" + i));
            if (s.isShown()) tap(s);
        }
        for (TextView letter : letters) assertEquals(1, letter.length());
        assertEquals("", ((TextView) slot).getText().toString());
        // The word is unchanged after a wrong try, and spelling it then still counts as the first
        // right answer.
        spell(game, word(game));
        assertEquals(GREEN, fill(slot));
        Phone.idle(1500);
        assertEquals("1/10", text(game, R.id.tvExp));
    }

    @Test
    public void minigame2AlternatesWordAndPictureQuestionsUntilTenRight() {
        Minigame_2 game = (Minigame_2) Phone.start(new Intent(Phone.context(), Minigame_2.class).putExtra("type", "food").putExtra("num", "24"));
        for (int right = 1; right <= 10; right++) {
            // The first question is ready after 1000 ms; each later one needs 3000 ms after the
            // previous right answer.
            Phone.idle(right == 1 ? 1000 : 3000);
            Fragment question = game.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_dinamico);
            // Odd rounds use Minigame_2_fragment, which shows a word and picture tiles; even
            // rounds show a picture and word options.
            assertEquals(right % 2 == 1, question instanceof Minigame_2_fragment);
            if (right <= 2) Phone.screenshot(game, "minigame2_" + question.getClass().getSimpleName());
            List<View> options;
            View pick = null;
            if (question instanceof Minigame_2_fragment) {
                options = shown(game, TILES);
                String shownWord = text(question, R.id.tv_word);
                // An option's tag is the item number, so the string "food" + tag that equals the
                // shown word marks the right tile.
                for (View o : options) if (Phone.context().getString(Phone.id("string", "food" + o.getTag())).equals(shownWord)) pick = o;
            } else {
                options = shown(game, R.id.tv_opcion1, R.id.tv_opcion2, R.id.tv_opcion3, R.id.tv_opcion4);
                Drawable picture = ((ImageView) find(game, R.id.iv_word)).getDrawable();
                // The shown picture carries no resource id, so its pixels are compared with each
                // option's drawable "food" + tag.
                for (View o : options) if (samePicture(picture, Phone.id("drawable", "food" + o.getTag()))) pick = o;
            }
            assertEquals(right <= 5 ? 2 : 4, options.size());
            tap(pick);
            assertEquals(GREEN, fill(pick));
            assertEquals(right + "/10", text(game, R.id.tvExp));
        }
        Phone.idle(200);
        assertTrue(sounds(game.soundPool).wasResourcePlayed(R.raw.well_done));
        assertBackInTopics(1800);
    }

    @Test
    public void minigameSpecialPracticeFifteenHeardLettersEndIt() {
        // A practice run needs 15 right letters, and its tiles go from two to four after the
        // fifth.
        Minigame_special game = (Minigame_special) Phone.start(new Intent(Phone.context(), Minigame_special.class)
                .putExtra("type", "letter_").putExtra("num", "30").putExtra("exam", false));
        for (int right = 1; right <= 15; right++) {
            Phone.idle(2000);
            if (right == 1 || right == 6) Phone.screenshot(game, "minigame_special_" + right);
            List<View> tiles = shown(game, TILES);
            assertEquals(right <= 5 ? 2 : 4, tiles.size());
            View tile = heard(game.soundPool, "letter_", tiles, true);
            tap(tile);
            assertEquals(GREEN, fill(tile));
            assertEquals(right + "/15", text(game, R.id.tvExp));
        }
        Phone.idle(1200);
        assertTrue(sounds(game.soundPool).wasResourcePlayed(R.raw.well_done));
        assertBackInTopics(2500);
    }

    @Test
    public void homeAndBackLeaveEveryGameForTopics() {
        Intent[] games = {minigames("1"), minigames("4"), minigames("5"),
                new Intent(Phone.context(), Minigame_2.class).putExtra("type", "food").putExtra("num", "24"),
                new Intent(Phone.context(), Minigame_special.class).putExtra("type", "month").putExtra("num", "12").putExtra("exam", false)};
        // Each of the five games is started twice, with i / 2 choosing the game: even i taps home
        // and odd i presses back, and either way the game finishes and Topics is asked for with no
        // further wait.
        for (int i = 0; i < games.length * 2; i++) {
            Activity game = Phone.start(games[i / 2]);
            Phone.idle(1000);
            if (i % 2 == 0) tap(game.findViewById(R.id.home));
            else game.onBackPressed();
            assertTrue(game.isFinishing());
            assertBackInTopics(0);
        }
    }

    /** Back on the game, Topics opens and the game is destroyed; then its delayed steps come due. */
    private static void leave(Activity game) {
        // Topics is started by follow(); Phone.start then pauses, stops and destroys the finishing
        // game, and the 3000 ms let its delayed steps run after that.
        game.onBackPressed();
        Phone.follow();
        Phone.idle(3000);
    }

    private static Intent minigames(String minigame) {
        // Food is the topic with 24 items, so there are enough items for every level of minigames
        // 1, 4 and 5.
        return new Intent(Phone.context(), Minigames.class).putExtra("type", "food").putExtra("num", "24").putExtra("minigame", minigame);
    }

    /** The tile whose item was (wanted) or was not heard since the last answer; forgets what was heard. */
    private static View heard(SoundPool pool, String type, List<View> tiles, boolean wanted) {
        // Tiles are checked in the order given; with wanted false the first tile whose sound was
        // not played is returned and the record is kept.
        for (View tile : tiles) {
            if (sounds(pool).wasResourcePlayed(Phone.id("raw", type + tile.getTag())) == wanted) {
                if (wanted) sounds(pool).clearPlayed();
                return tile;
            }
        }
        throw new AssertionError("no such tile");
    }

    /** The first shown, clickable Minigame_4 cell of kind "iv" or "tv" whose tag is (same) or is not the given one (any if null). */
    private static View cell(Activity game, String kind, Object tag, boolean same) {
        // Cells are named kind + 0 to 11. Matched cells stop being clickable and are skipped, and
        // null comes back if no cell fits.
        for (int i = 0; i < 12; i++) {
            View v = find(game, Phone.id("id", kind + i));
            if (v.isShown() && v.isClickable() && (tag == null || v.getTag().equals(tag) == same)) return v;
        }
        return null;
    }

    /** The word Minigame_5 asks for: shown as a picture, heard, or both; the test reads it from the fragment. */
    private static String word(FragmentActivity game) {
        try {
            // The word is the private field palabra of the fragment currently in
            // fl_fragment_dinamico; a failed lookup becomes an AssertionError.
            java.lang.reflect.Field f = Minigame_5_fragment.class.getDeclaredField("palabra");
            f.setAccessible(true);
            return (String) f.get(game.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_dinamico));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the letter buttons that spell the word (spaces are given), in order. */
    private static String spell(FragmentActivity game, String word) {
        for (char c : word.replace(" ", "").toCharArray()) {
            View button = null;
            // Takes the first letter button whose text is exactly the character; a repeated letter
            // finds another button because a tapped one is left empty.
            for (int i = 1; i <= 10 && button == null; i++) {
                TextView letter = (TextView) find(game, Phone.id("id", "button_letra_" + i));
                if (letter.getText().toString().equals(String.valueOf(c))) button = letter;
            }
            tap(button);
        }
        return word;
    }

    private static boolean samePicture(Drawable shown, int resId) {
        // Both drawables must be BitmapDrawables; sameAs compares size, configuration and pixels.
        return ((BitmapDrawable) shown).getBitmap().sameAs(((BitmapDrawable) Phone.context().getDrawable(resId)).getBitmap());
    }

    private static ShadowSoundPool sounds(SoundPool pool) {
        return Shadow.extract(pool);
    }

    private static List<View> shown(Activity screen, int... ids) {
        List<View> views = new ArrayList<>();
        for (int id : ids) {
            View v = find(screen, id);
            // isShown is false when any ancestor is hidden, so only tiles actually on screen are
            // kept, in the order of the ids.
            if (v.isShown()) views.add(v);
        }
        return views;
    }

    /** The view in the game's current fragment, else in the activity. */
    private static View find(Activity screen, int id) {
        // Games that hold a fragment are searched there first, and the activity's own views such
        // as tvExp come from the fallback.
        if (screen instanceof FragmentActivity) {
            Fragment f = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fl_fragment_dinamico);
            View v = f.getView().findViewById(id);
            if (v != null) return v;
        }
        return screen.findViewById(id);
    }

    private static String text(Object screen, int id) {
        View v = screen instanceof Fragment ? ((Fragment) screen).getView().findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** A finger down and up on the view; then the main thread runs what that posted. */
    private static void tap(View v) {
        touch(v);
        // idle(0) runs what the tap posted at the current time without moving the clock, so later
        // delays still lie ahead.
        Phone.idle(0);
    }

    private static void touch(View v) {
        // The point (5, 5) lies inside any laid-out view.
        Phone.touch(v, 5, 5);
    }

    private static int fill(View v) {
        Drawable d = v.getBackground();
        return d instanceof GradientDrawable ? ((GradientDrawable) d).getColor().getDefaultColor() : 0;
    }

    /** Topics opens with envio="exam1" within ms, and no topic has a star (practice writes none). */
    private static void assertBackInTopics(long ms) {
        // The ms passed in is how long the game may take after the last step before Topics must
        // have been requested; nextStarted takes the intent from Robolectric's queue.
        Phone.idle(ms);
        Intent next = Phone.nextStarted();
        assertNotNull(next);
        assertEquals(Topics.class.getName(), next.getComponent().getClassName());
        assertEquals("exam1", next.getStringExtra("envio"));
        // The sum covers every topic row, so any star written by a practice game fails the test.
        try (SQLiteDatabase db = Phone.db(); Cursor c = db.rawQuery("SELECT SUM(star1 + star2 + star3) FROM Statistics", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }
}
