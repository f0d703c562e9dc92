/*
 * Runs the launch screen that shows a rotating loader, decides whether an EU consent message is
 * needed, and then shows that message, shows an entry interstitial, or moves on to Main. onCreate
 * prepares the preferences and the optional ad load. consent_admob then starts an asynchronous
 * consent lookup and a delayed timer; the lookup's callback sets mostrar_mensaje, which the timer
 * reads when it fires. Decisions that must last between launches are kept in the MisPreferencias
 * store (usuario_eumessage, user_eu_notshowmessage, relevant_ads, continue_or_ok), so later
 * launches skip or shorten steps. onPause and onResume track whether the screen is in front, so
 * navigation can still happen if the timer fired while the user was away.
 */
package com.weltano.learngerman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ConsentEU extends Activity {

    private ImageView loading_circle;
    /**
     * Set only by the consent callback when the request location is in the EEA or unknown. It is
     * read when the timer fires and in onResume, where a true value keeps the screen from jumping
     * to Main.
     */
    private boolean mostrar_mensaje=false;
    private SharedPreferences prefs;
    /**
     * True between onResume and onPause. The timer only navigates while this is true, so a timer
     * that fires in the background leaves navigation to onResume.
     */
    private boolean estoy_dentro;
    /**
     * Set by onPause and cleared by onResume, marking a return from another activity or from the
     * background. It is reset in onCreate so the first onResume does nothing.
     */
    private boolean close_app;

    private InterstitialAd interstitial_entrada;
    /**
     * Delay in milliseconds before the timer in consent_admob acts. It drops to 3000 when the
     * user's consent state is already settled.
     */
    private int tiempo_espera = 4000;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Screen diagonal in pixels, the base for every text size on the consent screen: size =
     * hypotenuse × a Constantes factor.
     */
    private double hypotenuse;

    /**
     * Starts true and is cleared on first launch or for a G/PG rating. When it stays true,
     * onCreate loads interstitial_entrada, so the timer can use that ad without a null check.
     */
    private boolean mostrar_interstitial_entrada = true;
    /**
     * Set once the entry interstitial is shown. onResume runs again after the ad closes, and this
     * flag stops it from starting Main a second time; the ad listener does that instead.
     */
    private boolean interstitial_mostrado = false;

    /**
     * Tracks the two-step more-info link: the first tap reveals the ads toggle, and later taps
     * open the privacy policy.
     */
    private boolean show_relevent_ads_toggle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consenteu);

        overridePendingTransition(R.anim.entrada, R.anim.salida);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Initialised before any ad request is built below.
        MobileAds.initialize(this, Constantes.admob_app_id);

        // Leemos las preferencias
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        // Rewritten on every launch, so the rating check further down reads MA, not its G default.
        SharedPreferences.Editor editor = prefs.edit();
        // Clasificación de contenido para AdMob
        editor.putString("my_content_rating_admob", "MA");
        editor.commit();

        prefs.getBoolean("relevant_ads", true);

        close_app = false;

        // diagonal de la pantalla en píxeles
        hypotenuse = obtainsize.getHypotenusePixels(this);

        // primera circunferencia
        loading_circle = findViewById(R.id.loading_circle);
        // Needs prefs already loaded, since the animation choice reads usuario_eumessage.
        animation_loading();

        // ver si es el primer acceso a la app
        prefs.getBoolean("primer_acceso_app", true);
        // On the very first launch no entry interstitial is loaded or shown. The flag is then
        // stored as false so later launches pass this check.
        if (prefs.getBoolean("primer_acceso_app", true) == true){
            mostrar_interstitial_entrada = false;
            SharedPreferences.Editor editor2 = prefs.edit();
            editor2.putBoolean("primer_acceso_app", false);
            editor2.commit();
        }
        // sin interstitial de entrada para las clasificaciones G y PG
        if (prefs.getString("my_content_rating_admob", "G").equals("G") ||
                prefs.getString("my_content_rating_admob", "G").equals("PG")) {
            mostrar_interstitial_entrada = false;
        }
        // Loading here, before consent_admob, gives the ad the whole wait period to arrive before
        // mostrar_interstitial_entrada checks isLoaded.
        if (mostrar_interstitial_entrada) {
            cargar_Interstitial_entrada();
        }

        // Runs last so the timer it schedules sees the final value of the interstitial flag.
        consent_admob();
    }


    /**
     * Decides whether the consent lookup is needed, then schedules one timer that picks the next
     * screen. Users already settled (usuario_eumessage true) skip the lookup and wait 3000 ms;
     * others wait 4000 ms for the asynchronous reply. That reply must arrive before the timer
     * fires for the message to appear, because mostrar_mensaje is only read then.
     */
    private void consent_admob() {
        prefs.getBoolean("usuario_eumessage_click_continue", false);

        if (prefs.getBoolean("usuario_eumessage", false) == false) {

            // Users with a stored num_estrellas value and no pending EU flag are marked as settled
            // without a lookup. Once user_eu_notshowmessage is true (set by an EEA or failed
            // lookup), this shortcut is closed and each launch goes through the lookup until
            // Continue is pressed.
            if (prefs.contains("num_estrellas") && prefs.getBoolean("user_eu_notshowmessage", false) == false) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("usuario_eumessage", true);
                editor.commit();
            } else {
                ConsentInformation consentInformation = ConsentInformation.getInstance(ConsentEU.this);
                String[] publisherIds = {"YOUR_PUBLISHER_ID"};
                // Asynchronous: one of the two callbacks below runs after an unknown delay,
                // possibly after the timer has already fired.
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // Outside the EEA the user is settled for good and mostrar_mensaje stays
                        // false, so the timer continues to the ad or to Main.
                        if (!ConsentInformation.getInstance(ConsentEU.this).isRequestLocationInEeaOrUnknown()) {
                            // user is not in the EU
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NO_EU");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("usuario_eumessage", true); //usuario no de la UE
                            editor.commit();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            // Inside the EEA or with the location unknown: blocks the
                            // num_estrellas shortcut on later launches until the user presses
                            // Continue.
                            editor.putBoolean("user_eu_notshowmessage", true);
                            editor.commit();

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "EU");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                            // user may be in the EU
                            mostrar_mensaje = true;
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // On failure the message is not shown this time, because mostrar_mensaje
                        // stays false. The flag still forces a new lookup on the next launch.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("user_eu_notshowmessage", true);
                        editor.commit();

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "failed");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                });
            }
        } else {
            // Settled users skip the lookup, so the shorter wait is enough.
            tiempo_espera = 3000;
        }

        // waiting for response
        Handler handler = new Handler();
        // A pending EU message wins. Otherwise the next step runs only if the screen is in front,
        // and onResume handles the case where it was not.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mostrar_mensaje) {
                    initiateconsentEU();

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_EU");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                } else {
                    if (estoy_dentro) {
                        if (mostrar_interstitial_entrada) {
                                mostrar_interstitial_entrada();
                                // Set after mostrar_interstitial_entrada returns. When the ad was
                                // not loaded, that call has already started Main and finished;
                                // when the ad was shown, closing it starts Main through this
                                // listener.
                                interstitial_entrada.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent i = new Intent(ConsentEU.this, Main.class);
                                        startActivity(i);
                                        finish();
                                    }
                                });
                        } else {
                            // Reached on first launch or for a G/PG rating, and logged as the
                            // first-access case either way.
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_1access");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                            Intent i = new Intent(ConsentEU.this, Main.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            }
        }, tiempo_espera);
    }


    /**
     * Swaps the loading view for the consent view, sizes its texts, picks the button wording, and
     * wires the more-info link, the ads toggle and the Continue button. Back does nothing on this
     * screen, and Continue is the only control here that stores the choice, sets the consent
     * status and starts Main.
     */
    public void initiateconsentEU(){

        LinearLayout pantalla_eucontent = findViewById(R.id.pantalla_eucontent);
        LinearLayout pantalla_loading = findViewById(R.id.pantalla_loading);
        pantalla_eucontent.setVisibility(View.VISIBLE);
        pantalla_loading.setVisibility(View.INVISIBLE);

        final TextView consent1 = findViewById(R.id.consent1);
        final TextView consent2 = findViewById(R.id.consent2);
        final TextView consent_moreinfo = findViewById(R.id.consent_moreinfo);
        final TextView consent_continue = findViewById(R.id.consent_continue);
        final TextView company = findViewById(R.id.company);
        final TextView tv_relevant_ads = findViewById(R.id.tv_relevant_ads);
        final ToggleButton toggle_relevant_ads = findViewById(R.id.toggle_relevant_ads);

        // Pixel sizes scale with the diagonal. For example, a 1080×1920 screen has a diagonal of
        // about 2203 px, so textsize_euconsent 0.020 gives about 44 px.
        consent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_euconsent));
        consent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_euconsent));
        consent_moreinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_verysmall));
        consent_continue.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        company.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_verysmall));
        tv_relevant_ads.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_euconsent));
        toggle_relevant_ads.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_euconsent));

        // On the first display the wording is chosen at random, 50/50 between OK and CONTINUE. It
        // is stored in continue_or_ok, so the same user keeps seeing the same variant and the
        // analytics events can carry it.
        if (prefs.contains("continue_or_ok")==false) {
            if (Math.random()<0.5){
                consent_continue.setText(" OK ");
                consent_continue.setBackgroundResource(R.drawable.shape_square_ok);
                consent_continue.setTextColor(Color.parseColor("#ffffff"));

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("continue_or_ok","ok");
                editor.commit();

            } else {
                consent_continue.setText("CONTINUE");
                consent_continue.setBackgroundResource(R.drawable.shape_square_continue);
                consent_continue.setTextColor(Color.parseColor("#0099ff"));

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("continue_or_ok","continue");
                editor.commit();
            }
        } else {
            // Later displays reuse the stored variant; any value other than ok falls to CONTINUE.
            if (prefs.getString("continue_or_ok", "ok").equals("ok")){
                consent_continue.setText(" OK ");
                consent_continue.setBackgroundResource(R.drawable.shape_square_ok);
                consent_continue.setTextColor(Color.parseColor("#ffffff"));
            } else {
                consent_continue.setText("CONTINUE");
                consent_continue.setBackgroundResource(R.drawable.shape_square_continue);
                consent_continue.setTextColor(Color.parseColor("#0099ff"));
            }
        }

        // The show event is logged only once, tagged with the variant, for example
        // show_message_ok.
        if (prefs.getBoolean("evento_eumessage", false)==false) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "show_message_"+prefs.getString("continue_or_ok", "ok"));
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("evento_eumessage", true); // Storing boolean
            editor.commit();
        }


        consent_moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first tap reveals the toggle and relabels this link; from then on each tap
                // opens the privacy policy in a browser. That pauses this activity, and onResume
                // keeps the screen because mostrar_mensaje is true.
                if (show_relevent_ads_toggle == false) {
                    show_relevent_ads_toggle = true;
                    consent_moreinfo.setText("Privacy policy");
                    consent2.setText("Can we continue to use your data to tailor ads for you?");
                    tv_relevant_ads.setVisibility(View.VISIBLE);
                    toggle_relevant_ads.setVisibility(View.VISIBLE);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "more_info");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "privacy_policy");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.apps.example/privacy/index.html"));
                    startActivity(browserIntent);
                }
            }
        });

        // Only writes relevant_ads. The stored value is read when Continue is pressed and when an
        // interstitial request is built.
        toggle_relevant_ads.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("relevant_ads", true); // Storing boolean
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("relevant_ads", false); // Storing boolean
                    editor.commit();
                }
            }
        });


        consent_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                // Yields for example continueok or continuecontinue.
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "continue"+prefs.getString("continue_or_ok", "ok"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                // Marks the user as settled, so later launches skip the lookup and use the 3000 ms
                // wait.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("usuario_eumessage", true); // usuario de la EU
                editor.commit();

                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putBoolean("user_eu_notshowmessage", false); // poner a falso por si antes marcado true
                editor2.commit();

                // Storing boolean
                SharedPreferences.Editor editor4 = prefs.edit();
                editor4.putBoolean("usuario_eumessage_click_continue", true);
                editor4.commit();

                // Defaults to true, so a user who never touched the toggle is recorded as
                // PERSONALIZED.
                if (prefs.getBoolean("relevant_ads", true) == true) {

                    ConsentInformation.getInstance(ConsentEU.this).setConsentStatus(ConsentStatus.PERSONALIZED);

                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ads");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "PERSONALIZED");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                } else {

                    ConsentInformation.getInstance(ConsentEU.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ads");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NO_PERSONALIZED");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                }

                Intent i = new Intent(ConsentEU.this, Main.class);
                startActivity(i);
                finish();
            }
        });
    }


    /**
     * Chooses the loader animation by the same usuario_eumessage test that picks the 3000 ms wait
     * in consent_admob.
     */
    private void animation_loading(){
        // primera circunferencia
        Animation rotacion;
        if (prefs.getBoolean("usuario_eumessage", false) == false){
            rotacion= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading);
            loading_circle.startAnimation(rotacion);
        } else {
            rotacion= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading2);
            loading_circle.startAnimation(rotacion);
        }
    }


    /**
     * Builds the entry interstitial and starts loading it. When the user turned off relevant ads,
     * the request carries npa=1, the AdMob extra that asks for non-personalized ads. The ad is
     * shown later by mostrar_interstitial_entrada.
     */
    public void cargar_Interstitial_entrada(){
        // enviar request de publicidad
        Bundle extras = new Bundle();
        if (prefs.getBoolean("relevant_ads", true) == false){
            extras.putString("npa", "1");
        }

        interstitial_entrada = new InterstitialAd(this);
        interstitial_entrada.setAdUnitId(Constantes.id_interstitial_entrada);

        AdRequest adRequest_entrada = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        interstitial_entrada.loadAd(adRequest_entrada);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_solicitado");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    /**
     * Shows the ad if it finished loading in time. Otherwise it logs the miss and goes straight to
     * Main, so the caller never waits on an ad that is not ready.
     */
    public void mostrar_interstitial_entrada(){
        // mostrar interstitial_entrada al acceder a la APP
        if (interstitial_entrada.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_mostrado");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            interstitial_entrada.show();
            interstitial_mostrado = true;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_load");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            Intent i = new Intent(this, Main.class);
            startActivity(i);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        //NO HACER NADA, NO VOLVER SI PULSAN ATRÁS
    }

    /**
     * If the user left and came back, Main starts here unless a message is pending or an ad was
     * shown. This can also happen before the timer has fired. Returning from the browser or from
     * the interstitial leaves the screen as it is.
     */
    @Override
    public void onResume() {
        super.onResume();

        estoy_dentro=true;

        // al volver de una función o intent que se habrá ido de la app
        if (close_app == true) {
            close_app = false;

            if (!mostrar_mensaje && !interstitial_mostrado) {
                Intent i = new Intent(ConsentEU.this, Main.class);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Paired with onResume: records that the screen left the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        estoy_dentro=false;
        close_app = true;
    }
}
