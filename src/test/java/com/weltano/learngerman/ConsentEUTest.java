/*
 * Drives the launcher activity ConsentEU on both sides of its first-launch flag. On a fresh
 * install the consent form stays up until the user taps continue. Once the stored flags say
 * consent was given, the screen hands over to Main by itself after a wait. Each test checks the
 * screen's work by reading the shared preferences directly.
 */
package com.weltano.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentEUTest {

    @Test
    public void firstLaunchShowsTheFormAndContinueOpensMain() {
        Activity consent = Phone.launch();
        assertTrue(consent instanceof ConsentEU);
        // No preferences exist before launch, so a default of true here proves that the launch
        // itself wrote primer_acceso_app as false and set the content rating to MA.
        assertFalse(Phone.prefs().getBoolean("primer_acceso_app", true));
        assertEquals("MA", Phone.prefs().getString("my_content_rating_admob", null));

        // Even after 4 s nothing has been started, because a first launch waits on the form.
        Phone.idle(4000);
        assertNull(Phone.nextStarted());
        assertEquals(View.VISIBLE, consent.findViewById(R.id.pantalla_eucontent).getVisibility());
        assertFalse(consent.findViewById(R.id.toggle_relevant_ads).isShown());
        assertTrue(Phone.prefs().getBoolean("user_eu_notshowmessage", false));

        consent.findViewById(R.id.consent_moreinfo).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.toggle_relevant_ads).getVisibility());
        consent.findViewById(R.id.toggle_relevant_ads).performClick();
        assertFalse(Phone.prefs().getBoolean("relevant_ads", true));

        consent.findViewById(R.id.consent_continue).performClick();
        assertTrue(Phone.prefs().getBoolean("usuario_eumessage", false));
        assertFalse(Phone.prefs().getBoolean("user_eu_notshowmessage", true));
        Intent main = Phone.nextStarted();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertNull(main.getStringExtra("envio"));
    }

    @Test
    public void laterLaunchOpensMainByItselfAfterTheWait() {
        // Setting both flags before launch marks a returning user who already answered the form.
        Phone.prefs().edit().putBoolean("usuario_eumessage", true).putBoolean("primer_acceso_app", false).commit();
        Activity consent = Phone.launch();
        // Nothing has started at 2 s but Main has by 3 s, so the hand-over falls between those two
        // marks.
        Phone.idle(2000);
        assertNull(Phone.nextStarted());
        Phone.idle(1000);
        assertFalse(consent.findViewById(R.id.pantalla_eucontent).isShown());
        assertTrue(Phone.follow() instanceof Main);
    }
}
