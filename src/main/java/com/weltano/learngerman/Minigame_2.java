/*
 * Runs a ten-answer practice round for one word set: it shuffles the word numbers 1..num into a
 * queue, shows one question fragment at a time and moves along the queue each time the fragment
 * reports a correct answer. The next question alternates between Minigame_3_fragment after an odd
 * count and Minigame_2_fragment after an even one, and from the fifth answer on the level passed
 * to them is 2. Fragments play audio back through sing_letter and sing_no, whose clips are loaded
 * in queue order. The estoy_dentro flag, flipped by onPause and onResume, gates each delayed
 * fragment swap and the closing ad so they run only in the foreground, and onResume picks up
 * postponed work.
 */
package com.weltano.learngerman;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

public class Minigame_2 extends FragmentActivity implements FragmentListener {

    public static String PACKAGE_NAME;
    private InterstitialAd interstitial;
    /**
     * True between onResume and onPause; delayed tasks check it before touching fragments or
     * showing the ad. It starts false, so nothing scheduled fires as foreground work before the
     * first onResume.
     */
    public boolean estoy_dentro;
    private String type;
    /**
     * num_aciertos counts correct answers toward goal; pos_cola is the index into aleatorio of the
     * word being asked; wait_sound_vacio is a delay in milliseconds, used as is between the vacio
     * sound and the next sound and ten times over between an answer and what follows it.
     */
    private int num_aciertos, goal, level, wait_sound_vacio, pos_cola;
    private TextView tvExp, tv_head;
    private ProgressBar pBExp;
    private Minigame_2_fragment minigame_2_fragment;
    /**
     * Size of the word set; word numbers run from 1 to num.
     */
    private Integer num;
    /**
     * False while a question swap is scheduled but not yet committed. If a pause skipped it,
     * replace_saltado is set and onResume schedules the swap again.
     */
    public boolean replace_fragmentb;
    private boolean replace_saltado;
    // The end-of-round task that a pause held back; onResume runs it.
    private Runnable salida_pendiente;
    /**
     * Shuffled word numbers 1..num: the question order, and also the index map that sing_letter
     * uses to find clips.
     */
    private ArrayList<Integer> aleatorio;
    SoundPool soundPool;
    int well_done_sound, no, sound_vacio;
    /**
     * sounds.get(i) is the clip for word aleatorio.get(i), so both lists must keep the same order.
     */
    ArrayList<Integer> sounds = new ArrayList<Integer>();
    private SharedPreferences prefs;
    private LinearLayout background_head, background_pbexperience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minigame_2);
        overridePendingTransition(R.anim.entrada, R.anim.salida);
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        type = getIntent().getStringExtra("type");
        // Integer.parseInt throws NumberFormatException if the extra is missing or not a number.
        num = Integer.parseInt(getIntent().getStringExtra("num"));
        wait_sound_vacio = Constantes.wait_sound_vacio;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        replace_fragmentb = true;

        pBExp = findViewById(R.id.pBExp);
        background_head = findViewById(R.id.background_head);
        background_pbexperience = findViewById(R.id.background_pbexperience);
        pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbpurple));
        background_head.setBackgroundResource(R.drawable.shape_head_purple);
        background_pbexperience.setBackgroundResource(R.drawable.shape_head_purple);

        tvExp = findViewById(R.id.tvExp);
        tv_head = findViewById(R.id.tv_head);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        double diagonal = obtainsize.getHypotenusePixels(this);
        tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal * Constantes.textsize_medium));
        tvExp.setTypeface(typeFace);
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal * Constantes.textsize_head));
        tv_head.setTypeface(typeFace);
        // The header shows the string resource named type followed by 0.
        tv_head.setText(getResources().getIdentifier("@string/" + type + "0", "string", getApplicationContext().getPackageName()));

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // A round starts at level 1 with 0 of 10 answers; the bar's maximum equals goal, so its
        // progress is the answer count itself.
        level = 1;
        goal = 10;
        num_aciertos = 0;
        pos_cola = 0;
        pBExp.setMax(goal);
        pB_update();

        aleatorio = new ArrayList<>();
        for (int i = 1; i < num + 1; i++) {
            aleatorio.add(i);
        }
        Collections.shuffle(aleatorio);

        minigame_2_fragment = new Minigame_2_fragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("num", num);
        // The first question asks the word at queue position 0.
        args.putInt("num_word", aleatorio.get(pos_cola));
        args.putInt("level", level);
        minigame_2_fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment_dinamico, minigame_2_fragment);
        fragmentTransaction.commit();

        AdView mAdView = findViewById(R.id.adView);
        // The banner loads only for non-premium users; when relevant_ads is false the npa extra is
        // sent as 1.
        if(!prefs.getBoolean("isPremium", false)) {
            Bundle extras = new Bundle();
            if (!prefs.getBoolean("relevant_ads", true)) {
                extras.putString("npa", "1");
            }

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(adRequest);
        }else mAdView.setVisibility(View.GONE);

        // load_sounds walks aleatorio, so it has to run after the queue is filled.
        cargar_Interstitial();
        load_sounds();
    }

    /**
     * Shows num_aciertos on the bar and as text, for example 3/10.
     */
    private void pB_update() {
        pBExp.setProgress(num_aciertos);
        tvExp.setText(num_aciertos + "/" + goal);
    }

    /**
     * Does nothing here; the round advances only through isfragmentfinished.
     */
    @Override
    public void acierto(boolean bienHecho, int letter) {

    }

    @Override
    public void fallo(boolean bienHecho) {

    }

    /**
     * Called by the question fragment; only true advances the round. Example with num 3 and
     * aleatorio [2,3,1]: the first correct answer makes num_aciertos 1 and pos_cola 1, so a
     * Minigame_3_fragment asks word 3; the third makes pos_cola 3, which wraps to 0, so word 2 is
     * asked again.
     */
    @Override
    public void isfragmentfinished(boolean acierto) {
        if (acierto) {
            num_aciertos++;
            // The fifth correct answer switches to level 2 before the sixth question is built.
            if(num_aciertos == 5) level = 2;
            pos_cola++;
            if (pos_cola == num) pos_cola = 0;
            pB_update();
            if (num_aciertos < goal) {
                if (num_aciertos % 2 == 1) {
                    replace_fragment(3, aleatorio.get(pos_cola), level);
                } else replace_fragment(2, aleatorio.get(pos_cola), level);
            } else {
                // On the tenth answer: vacio plays, well_done follows after wait_sound_vacio, and
                // after ten waits the closing ad is shown or the exit is deferred.
                soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
                    }
                }, wait_sound_vacio);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When paused, the runnable stores itself in salida_pendiente; onResume
                        // posts it again and it rechecks estoy_dentro before showing the ad.
                        if(estoy_dentro) {
                            mostrar_interstitial();
                            // When the ad closes, back leaves the game.
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    back();
                                }
                            });
                        } else salida_pendiente = this;
                    }
                }, wait_sound_vacio*10);
            }
        }
    }

    /**
     * Schedules the next question after ten times wait_sound_vacio. pregunta 2 builds a
     * Minigame_2_fragment and any other value a Minigame_3_fragment; both get exam false, so
     * Minigame_2_fragment takes its practice branches and casts its host to Minigame_2.
     */
    private void replace_fragment(final int pregunta, final Integer num_word, final Integer level) {
        replace_fragmentb = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped while paused, because committing a transaction after the state is saved
                // throws. replace_fragmentb then stays false, replace_saltado is set and onResume
                // retries.
                if(estoy_dentro) {
                    replace_fragmentb = true;
                    Fragment nuevoFragmento;
                    if (pregunta != 2) {
                        nuevoFragmento = new Minigame_3_fragment();
                    } else {
                        nuevoFragmento = new Minigame_2_fragment();
                    }
                    Bundle args = new Bundle();
                    args.putString("type", type);
                    args.putInt("num", num);
                    args.putBoolean("exam", false);
                    args.putInt("num_word", num_word);
                    args.putInt("level", level);
                    nuevoFragmento.setArguments(args);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fl_fragment_dinamico, nuevoFragmento);
                    transaction.commit();
                } else replace_saltado = true;
            }
        }, wait_sound_vacio * 10);
    }

    /**
     * Loads one clip per word in queue order, from the raw resource named type plus the word
     * number, then the three shared effects.
     */
    private void load_sounds() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);// up to 5 simultaneous streams
        for (int i = 0; i < num; i++) {
            sounds.add(soundPool.load(this, getResources().getIdentifier("@raw/" + type + String.valueOf(aleatorio.get(i)), "raw", getApplicationContext().getPackageName()), 0));
        }
        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
        well_done_sound = soundPool.load(this, R.raw.well_done, 0);
        no = soundPool.load(this, R.raw.no_no, 0);
    }

    /**
     * letter is a word number, not an index: indexOf finds its queue position. With aleatorio
     * [3,1,2] and letter 1 it plays sounds.get(1), the clip loaded for word 1. vacio plays first
     * and the word follows after wait_sound_vacio.
     */
    public void sing_letter(final int letter) {
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(sounds.get(aleatorio.indexOf(letter)), 1, 1, 1, 0, 1);
            }
        }, wait_sound_vacio);
    }

    public void sing_vacio() {
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
    }

    public void sing_well_done() {
        soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
    }

    public void sing_no() {
        soundPool.play(no, 1, 1, 1, 0, 1);
    }

    public void sing_next_level() {

    }

    /**
     * Starts loading the end-of-round ad during onCreate, ten answers before it is needed; the npa
     * extra follows the same relevant_ads rule as the banner.
     */
    public void cargar_Interstitial(){
        Bundle extras = new Bundle();
        if(!prefs.getBoolean("relevant_ads",true)) {
            extras.putString("npa", "1");
        }
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Shows the ad if it has finished loading; otherwise leaves the game at once.
     */
    public void mostrar_interstitial(){
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        else {
            back();
        }
    }

    public void onBackPressed() {
        back();
    }

    /**
     * The home button, a back press and the end of the round all leave through here: the SoundPool
     * is released, Topics opens with envio set to exam1 and this activity finishes.
     */
    private void back() {
        soundPool.release();
        Intent intent = new Intent(this, Topics.class);
        intent.putExtra("envio", "exam1");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until onResume, delayed swaps and the end of the round put themselves off.
        estoy_dentro = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the swap that a pause interrupted, picking the question type by the same parity
        // rule as isfragmentfinished. A swap still pending runs by itself.
        if (replace_fragmentb == false && replace_saltado) {
            replace_saltado = false;
            if (num_aciertos % 2 == 1) {
                replace_fragment(3, aleatorio.get(pos_cola), level);
            } else replace_fragment(2, aleatorio.get(pos_cola), level);
        }
        // The retried swap is posted with a delay, so its estoy_dentro check sees this true.
        estoy_dentro = true;
        // A round that ended while paused ends now.
        if (salida_pendiente != null) new Handler().post(salida_pendiente);
        salida_pendiente = null;
    }
}
