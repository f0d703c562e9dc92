/*
 * Reaches Main as a user does, through ConsentEU with the consent flags already set. The tests
 * check each thing Main offers: the play path to Topics with a one-time age question, sharing, the
 * rating popup, the info popup with its ad settings, and links to store pages. Results are read
 * from shared preferences, the intents Main starts, the popup now showing, and what is logged
 * under the FirebaseAnalytics tag. startMain restarts Main with or without the envio extra,
 * matching how ConsentEU or Topics would start it.
 */
package com.weltano.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** Main's jobs (jobs.md A2), each reached the way the user reaches it: the app starts at ConsentEU. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTest {
    /**
     * The app's package name, expected at the end of the shared store address and the rating link.
     */
    private static final String PKG = "com.weltano.learngerman";

    /** A later launch: ConsentEU hands over to Main with no extra after its wait. */
    private static Main launchMain() {
        // With consent given and the first-access flag cleared, ConsentEU skips its form and has
        // started Main within 3 s.
        Phone.prefs().edit().putBoolean("usuario_eumessage", true).putBoolean("primer_acceso_app", false).commit();
        Phone.launch();
        Phone.idle(3000);
        Activity main = Phone.follow();
        assertTrue(main instanceof Main);
        return (Main) main;
    }

    /** Main started again as ConsentEU starts it (no extra) or as Topics starts it (envio). */
    private static Main startMain(String envio) {
        Intent intent = new Intent(Phone.context(), Main.class);
        if (envio != null) intent.putExtra("envio", envio);
        return (Main) Phone.start(intent);
    }

    /** The view with this id in the popup showing now (after the popup's window has been laid out). */
    private static View shownPopup(int id) {
        // A zero-length idle lets queued work run first, so the popup is read only after it has
        // been laid out.
        Phone.idle(0);
        PopupWindow popup = Phone.popup();
        assertTrue(popup != null && popup.isShowing());
        View view = popup.getContentView().findViewById(id);
        assertTrue(view != null);
        return view;
    }

    private static void touchDown(View view) {
        // Sends a lone ACTION_DOWN at (5, 5) with equal down and event times. The titles are
        // expected to react to touch down alone, with no up event and no click.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    private static void assertTopicsFromMain(Activity main) {
        Intent next = Phone.nextStarted();
        assertEquals(Topics.class.getName(), next.getComponent().getClassName());
        assertEquals("main", next.getStringExtra("envio"));
        // isFinishing shows that Main closed itself when it started Topics.
        assertTrue(main.isFinishing());
    }

    private static void assertOpened(String uri) {
        Intent next = Phone.nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(uri, next.getDataString());
    }

    private static boolean logged(String text) {
        // Events are matched by substring against each message logged under the FirebaseAnalytics
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The Back key, as the phone delivers it to the focused popup window. */
    private static void back(View inPopup) {
        // The key events go to the root view of the popup's own window rather than to the
        // activity.
        View root = inPopup.getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void playOpensTopicsAndStoresTheScreenSize() {
        // With an age already chosen, play goes straight to Topics.
        Phone.prefs().edit().putBoolean("neutral_age_selected", true).commit();
        Main main = launchMain();
        main.findViewById(R.id.play).performClick();
        assertTopicsFromMain(main);
        // The stored size is the laid-out height and width of llPrincipal. The height must be
        // positive, which needs the screen qualifiers in the Config annotation.
        int height = main.findViewById(R.id.llPrincipal).getHeight();
        assertTrue(height > 0);
        assertEquals(height, Phone.prefs().getInt("altura_ll_principal", -1));
        assertEquals(main.findViewById(R.id.llPrincipal).getWidth(), Phone.prefs().getInt("anchura_ll_principal", -1));

        // Each title is tried on a freshly started Main, because the previous one finished when it
        // opened Topics.
        for (int title : new int[] {R.id.titulo, R.id.titulo2}) {
            main = startMain(null);
            touchDown(main.findViewById(title));
            assertTopicsFromMain(main);
        }
    }

    @Test
    public void firstPlayAsksTheAgeThenGoesStraightToTopics() {
        Main main = launchMain();
        main.findViewById(R.id.play).performClick();
        // Without neutral_age_selected, play starts nothing and shows the age popup instead.
        assertNull(Phone.nextStarted());
        assertFalse(main.isFinishing());
        View age8to12 = shownPopup(R.id.age8_12);
        Phone.screenshot(main, "main_agepicker");
        age8to12.performClick();
        assertTrue(Phone.prefs().getBoolean("neutral_age_selected", false));
        assertEquals("PG", Phone.prefs().getString("my_content_rating_admob", null));
        assertFalse(Phone.popup().isShowing());
        assertTopicsFromMain(main);

        main = startMain(null);
        touchDown(main.findViewById(R.id.titulo));
        assertTopicsFromMain(main);
        // The age is asked only once: with the flag stored, touching a title opens Topics and no
        // popup is showing.
        assertFalse(Phone.popup() != null && Phone.popup().isShowing());
    }

    @Test
    public void backOnTheAgePickerStoresNothingAndPlayAsksAgain() {
        Main main = launchMain();
        touchDown(main.findViewById(R.id.titulo2));
        // Back closes the age popup without writing neutral_age_selected at all. It also leaves
        // the MA rating that ConsentEU wrote at launch.
        back(shownPopup(R.id.how_old));
        assertFalse(Phone.popup().isShowing());
        assertFalse(Phone.prefs().contains("neutral_age_selected"));
        assertEquals("MA", Phone.prefs().getString("my_content_rating_admob", null));
        assertNull(Phone.nextStarted());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.play).performClick();
        shownPopup(R.id.how_old);
        assertNull(Phone.nextStarted());
    }

    @Test
    public void everyAgeBandStoresItsRating() {
        launchMain();
        // Ages 0-7 map to G, 8-12 to PG and 13-17 to T, while every band from 18 upward maps to
        // MA.
        String[][] bands = {{"age0_7", "G"}, {"age8_12", "PG"}, {"age13_17", "T"}, {"age18_24", "MA"}, {"age25_34", "MA"},
                {"age35_44", "MA"}, {"age45_54", "MA"}, {"age55_64", "MA"}, {"age65_74", "MA"}, {"age75", "MA"}};
        for (String[] band : bands) {
            // Both values are reset before each band, so the popup is asked again and a leftover
            // rating cannot satisfy the check.
            Phone.prefs().edit().putBoolean("neutral_age_selected", false).putString("my_content_rating_admob", "none").commit();
            Main main = startMain(null);
            main.findViewById(R.id.play).performClick();
            shownPopup(Phone.id("id", band[0])).performClick();
            assertEquals(band[0], band[1], Phone.prefs().getString("my_content_rating_admob", null));
            assertTopicsFromMain(main);
        }
    }

    @Test
    public void shareOffersTheStoreAddress() {
        Main main = launchMain();
        main.findViewById(R.id.share).performClick();
        Intent chooser = Phone.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text puts smileys around the app name and adds the app's store page address,
        // built from PKG.
        assertEquals(":-)  " + main.getString(R.string.app_name) + "  (-:\nhttps://play.google.com/store/apps/details?id=" + PKG,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void starRatePopupLaterCloseAndNo() {
        Main main = launchMain();
        main.findViewById(R.id.star).performClick();
        Phone.screenshot(main, "main_rate");
        // Later and Close only dismiss the popup, and neither writes rate_googlePlay. Only No
        // stores it, as true.
        shownPopup(R.id.button_later).performClick();
        main.findViewById(R.id.star).performClick();
        shownPopup(R.id.close).performClick();
        assertFalse(Phone.popup().isShowing());
        assertFalse(Phone.prefs().contains("rate_googlePlay"));

        main.findViewById(R.id.star).performClick();
        shownPopup(R.id.button_no).performClick();
        assertFalse(Phone.popup().isShowing());
        assertTrue(Phone.prefs().getBoolean("rate_googlePlay", false));
        assertNull(Phone.nextStarted());
    }

    @Test
    public void returnFromTopicsOffersRatingUntilRated() {
        launchMain();
        startMain("topics");
        // After a return from Topics, the rating popup is not up at 1 s but is up by 2.5 s.
        Phone.idle(1000);
        assertFalse(Phone.popup() != null && Phone.popup().isShowing());
        Phone.idle(1500);
        shownPopup(R.id.button_rate).performClick();
        assertTrue(Phone.prefs().getBoolean("rate_googlePlay", false));
        assertOpened("market://details?id=" + PKG);
        assertFalse(Phone.popup().isShowing());

        // With rate_googlePlay stored, another return from Topics shows no popup even after 5 s.
        startMain("topics");
        Phone.idle(5000);
        assertFalse(Phone.popup().isShowing());
    }

    @Test
    public void infoPopupAdsSettingsMailAndPrivacy() {
        // relevant_ads is stored as false first, so the toggle's unchecked state must come from
        // the stored value.
        Phone.prefs().edit().putBoolean("relevant_ads", false).commit();
        Main main = launchMain();
        main.findViewById(R.id.info).performClick();
        ToggleButton toggle = (ToggleButton) shownPopup(R.id.toggle_relevant_ads);
        Phone.screenshot(main, "main_info");
        View popup = toggle.getRootView();
        for (String name : new String[] {"info1", "info2", "info3", "info4", "info5", "info6", "info7", "info8", "your_age", "tv_relevant_ads"}) {
            TextView text = popup.findViewById(Phone.id("id", name));
            assertTrue(name, text.isShown() && text.getText().length() > 0);
        }
        TextView rating = popup.findViewById(R.id.your_content_rating);
        // The label shows MA, the rating ConsentEU wrote at launch.
        assertEquals("Ads content rating: MA (Age >18)", rating.getText().toString());

        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(Phone.prefs().getBoolean("relevant_ads", false));
        toggle.performClick();
        assertFalse(Phone.prefs().getBoolean("relevant_ads", true));

        int[] icons = {R.id.age0_7_popup, R.id.age8_12_popup, R.id.age13_17_popup, R.id.age18_popup};
        String[] ratings = {"G", "PG", "T", "MA"};
        String[] labels = {"G (Age 0-7)", "PG (Age 8-12)", "T (Age 13-17)", "MA (Age >18)"};
        // The icons are picked in the order PG, G, T, MA, so each pick moves away from the
        // previous one. The chosen icon is drawn at alpha 255 and the others dimmed to 155.
        for (int i : new int[] {1, 0, 2, 3}) {
            popup.findViewById(icons[i]).performClick();
            assertEquals(ratings[i], Phone.prefs().getString("my_content_rating_admob", null));
            assertEquals("Ads content rating: " + labels[i], rating.getText().toString());
            for (int j = 0; j < icons.length; j++) {
                assertEquals(j == i ? 255 : 155, ((ImageView) popup.findViewById(icons[j])).getImageAlpha());
            }
        }

        // info3 opens a chooser around a mailto intent whose subject is the app name.
        popup.findViewById(R.id.info3).performClick();
        Intent chooser = Phone.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@apps.example", mail.getData().getSchemeSpecificPart());
        assertEquals(main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // info6 opens the privacy page in a viewer and logs its analytics event.
        popup.findViewById(R.id.info6).performClick();
        assertOpened("http://www.apps.example/privacy/index.html");
        assertTrue(logged("button_privacypolicy"));

        popup.findViewById(R.id.close).performClick();
        assertFalse(Phone.popup().isShowing());
        assertTrue(logged("button_infoCLOSE"));
    }

    @Test
    public void storeLinksOpenTheirMarketAddresses() {
        Main main = launchMain();
        Phone.idle(1500);
        Phone.screenshot(main, "main");
        main.findViewById(R.id.more_apps).performClick();
        assertOpened("market://search?q=pub:weltano");
        main.findViewById(R.id.new_app_android_link).performClick();
        assertOpened("market://details?id=com.weltano.LearnGermanFreeforBeginners");
        assertTrue(logged("button_NEWAPPLINK_GERMAN"));
        main.findViewById(R.id.learnusenglish_button).performClick();
        assertOpened("market://details?id=com.weltano.learnamericanenglish.forkidsandbeginners");
        assertTrue(logged("button_exit_learnusenglish"));

        // Maps each other app's package to the name used for its string and icon. Each slot's tag
        // must remove one entry, so a repeated or unknown tag fails.
        Map<String, String> others = new HashMap<>();
        others.put("com.weltano.english.kids.learn.game", "learnenglish");
        others.put("com.weltano.italian.kids.learn.game", "learnitalian");
        others.put("com.weltano.learnspanish", "learnspanish");
        others.put("com.weltano.learnmexicanspanishfree.game", "learnspanishmex");
        others.put("com.weltano.learnfrenchfree.game", "learnfrench");
        others.put("com.weltano.learnportuguesefree.game", "learnportuguese");
        others.put("com.weltano.learnchineseforbeginners", "learnchinese");
        for (int slot = 1; slot <= 7; slot++) {
            View button = main.findViewById(Phone.id("id", "moreapps_button" + slot));
            String name = others.remove((String) button.getTag());
            assertTrue(button.getTag() + " twice or not another app", name != null);
            TextView label = main.findViewById(Phone.id("id", "moreapps_tv" + slot));
            assertEquals(main.getString(Phone.id("string", name)), label.getText().toString());
            // Icons are compared pixel by pixel with sameAs against the drawable named
            // ic_launcher_ plus the app's name.
            Bitmap icon = ((BitmapDrawable) ((ImageView) main.findViewById(Phone.id("id", "moreapps_iv" + slot))).getDrawable()).getBitmap();
            assertTrue(icon.sameAs(((BitmapDrawable) main.getDrawable(Phone.id("drawable", "ic_launcher_" + name))).getBitmap()));
            button.performClick();
            assertOpened("market://details?id=" + button.getTag());
        }
    }
}
