/*
 * Runs a vocabulary exam for one topic. The topic and its word count arrive in the launching
 * Intent, and questions are minigame fragments shown one at a time in a single container. Each
 * fragment reports through isfragmentfinished for a right answer or fallo for a wrong one. Both
 * callbacks advance the progress bar, then either schedule the next fragment after a delay or end
 * the exam: three wrong answers end it early, and reaching the goal first writes star flags to the
 * Statistics table. Delayed swaps and exits check estoy_dentro, and onResume replays what a pause
 * held back.
 */
package com.weltano.learngerman;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements FragmentListener so the minigame fragments it creates can report answers back to it.
 */
public class Exam extends FragmentActivity implements FragmentListener {

    /**
     * True from onResume until back() or a completed fragment swap sets it false; onPause stores
     * its value as the "exit_app" preference.
     */
    public boolean close_app;
    private ProgressBar pBExp;
    private LinearLayout background_head;
    private LinearLayout background_pbexperience;
    private TextView tvExp;
    private TextView tv_head;
    private int goal;
    private int num_preguntas;
    private String type;
    /**
     * Number of words in the topic, parsed from the "num" extra; words are numbered 1 to num.
     */
    private Integer num;
    private int num_vidas;
    /**
     * Wrong answers so far; each one also counts in num_preguntas, so goal is reached by right and
     * wrong answers together.
     */
    private int num_fallos;
    int bam_wrong;
    private LinearLayout vidas;
    private ImageView vida1;
    private ImageView vida2;
    private ImageView vida3;
    int well_done_sound;
    int sound_vacio;
    int no;
    private int wait_sound_vacio;
    SoundPool soundPool;
    private InterstitialAd interstitial;
    private SharedPreferences prefs;
    private int pos_cola_preguntas;
    private int pos_cola;
    private int next_pregunta;
    private int next_word;
    /**
     * Shuffled word numbers 1 to num; index i here is also index i in sounds, which load_sounds
     * fills in the same order.
     */
    private ArrayList<Integer> listado_palabras;
    /**
     * Question kinds 1 to 10 in fixed order, never shuffled, so every exam starts with kind 1 and
     * repeats the cycle after ten questions.
     */
    private ArrayList<Integer> listado_preguntas;
    public static String PACKAGE_NAME;
    /**
     * True when no fragment swap is pending; replace_fragment clears it and the delayed swap sets
     * it again.
     */
    public boolean replace_fragmentb;
    // Set when a pause skipped the pending swap, which onResume then schedules again.
    private boolean replace_saltado;
    // The exit task that a pause held back; onResume runs it.
    private Runnable salida_pendiente;
    /**
     * SoundPool ids of the word sounds, one per entry of listado_palabras and in the same order.
     */
    ArrayList<Integer> sounds= new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    public boolean estoy_dentro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam);
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        prefs =
                getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        wait_sound_vacio = Constantes.wait_sound_vacio;

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Integer.parseInt throws NumberFormatException if the "num" extra is missing or not a
        // number.
        num = Integer.parseInt(intent.getStringExtra("num"));

        listado_palabras=new ArrayList<>();
        for(int i=1;i<num+1;i++){
            listado_palabras.add(i);
        }
        // Shuffled once per exam; next_word walks this order cyclically.
        Collections.shuffle(listado_palabras);

        listado_preguntas=new ArrayList<>();
        for(int i=1;i<11;i++){
            listado_preguntas.add(i);
        }
        pos_cola=0;
        pos_cola_preguntas=0;


        background_head = findViewById(R.id.background_head);
        background_pbexperience = findViewById(R.id.background_pbexperience);
        pBExp = findViewById(R.id.pBExp);
        background_head.setBackgroundResource(R.drawable.shape_head_yellow);
        background_pbexperience.setBackgroundResource(R.drawable.shape_head_yellow);
        pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbyellow));

        tvExp=findViewById(R.id.tvExp);
        tv_head=findViewById(R.id.tv_head);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        double diagonal = obtainsize.getHypotenusePixels(Exam.this);
        tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*Constantes.textsize_medium));
        tvExp.setTypeface(typeface);
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*Constantes.textsize_head));
        tv_head.setTypeface(typeface);

        // The header text is the string resource named by the topic followed by "0".
        tv_head.setText(getResources().getIdentifier("@string/"+type+"0","string",getApplicationContext().getPackageName()));

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        vidas=findViewById(R.id.vidas);
        vidas.setVisibility(View.VISIBLE);
        vida1=findViewById(R.id.vida1);
        vida2=findViewById(R.id.vida2);
        vida3=findViewById(R.id.vida3);


        Bundle arg;
        Fragment f;
        FragmentTransaction transaction ;

        arg = new Bundle();


        // The first question and word are picked before any fragment exists; the container is
        // still empty, so the first fragment is added rather than replaced.
        next_pregunta();

        next_word();

        f = pregunta_x(arg, next_pregunta, next_word);

        // No swap is pending after the first fragment, so onResume has nothing to replay.
        replace_fragmentb=true;

        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fragment_dinamico,f);
        transaction.commit();

        // Counters start after the first fragment is committed; the commit runs later on the main
        // thread, so the fragment's callbacks cannot see these fields uninitialised.
        goal=Constantes.num_questions_exam;
        num_preguntas=0;
        num_fallos=0;
        num_vidas=3;
        pBExp.setMax(goal);

        pB_update();

        AdView mAdView = findViewById(R.id.adView);

        // Premium users get no banner; otherwise "npa" set to "1" asks AdMob for non-personalised
        // ads when the user turned relevant ads off.
        if(!prefs.getBoolean("isPremium",false)) {
            Bundle extras = new Bundle();
            if(!prefs.getBoolean("relevant_ads",true)){
                extras.putString("npa", "1");
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        // Sounds load after the shuffle because load_sounds indexes listado_palabras to keep
        // sounds aligned with it.
        cargar_Interstitial();
        load_sounds();

    }

    private void pB_update(){
        pBExp.setProgress(num_preguntas);
        tvExp.setText(num_preguntas + "/" + goal);
    }

    /**
     * Greys one star per wrong answer, matching the count after fallo increments it; counts above
     * 3 change nothing.
     */
    private void vidas_update(){
        if(num_fallos==1){
            vida1.setImageResource(R.drawable.star_gris);
        }else if(num_fallos==2){
            vida2.setImageResource(R.drawable.star_gris);
        }else if(num_fallos==3){
            vida3.setImageResource(R.drawable.star_gris);
        }
    }

    public void sing_next_level(){
    }

    @Override
    public void isfragmentfinished(boolean finished) {
        // Only a finished fragment counts; a false flag is ignored.
        if(finished==true) {
            num_preguntas++;
            pB_update();

            // Reaching the goal stores stars first, then plays an empty sound, the well-done sound
            // at 500 ms and the interstitial or exit at 2500 ms.
            if (num_preguntas == goal) {

                update_ddbb();

                soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
                    }
                }, 500);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Delayed tasks act only while the activity is resumed; estoy_dentro is
                        // true from onResume to onPause. One that finds it paused is run by
                        // onResume.
                        if (estoy_dentro) {
                            mostrar_interstitial();
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    back();
                                }

                            });
                        } else salida_pendiente = this;

                    }
                }, 2500);

            } else {

                // Otherwise the next question and word are picked now and the swap runs 1500 ms
                // later, giving the answer feedback time to show.
                next_pregunta();

                next_word();

                replace_fragment(next_pregunta, next_word,1500);

            }
        }
    }

    /**
     * Maps a word number to its sound through its position in the shuffled list: with
     * listado_palabras [3, 1, 2], word 1 sits at index 1, so sounds index 1 plays, the sound
     * loaded for resource type + "1". The empty sound plays first and the word follows after
     * wait_sound_vacio ms.
     */
    public void sing_letter(final int num_word){

            soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(sounds.get(listado_palabras.indexOf(num_word)), 1, 1,1 , 0, 1);
            }
        }, wait_sound_vacio);


    }

    public void sing_vacio(){
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
    }

    public void sing_well_done(){
        soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
    }

    public void sing_no(){
        soundPool.play(no, 1, 1, 1, 0, 1);
    }

    /**
     * Handles a wrong answer: it costs a star and also uses up one of the goal's questions.
     */
    @Override
    public void fallo(boolean finished) {
        if(finished==true) {

            num_fallos++;

            num_preguntas++;

            vidas_update();

            pB_update();

            // The third wrong answer ends the exam before any goal check, so update_ddbb is
            // skipped and no stars are written, even if this was also the last question.
            if (num_fallos == num_vidas) {

                soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(bam_wrong, 1, 1, 1, 0, 1);
                    }
                }, 500);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (estoy_dentro) {
                            mostrar_interstitial();
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    back();
                                }

                            });
                        } else salida_pendiente = this;

                    }
                }, 2000);

            } else {

                // Fewer than three wrong answers and the goal reached: stars are written and the
                // exam ends as after a right answer, except that well-done waits wait_sound_vacio
                // ms instead of 500.
                if (num_preguntas == goal) {

                    update_ddbb();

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
                            if (estoy_dentro) {
                                mostrar_interstitial();
                                interstitial.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        back();
                                    }

                                });
                            } else salida_pendiente = this;
                        }
                    }, 2500);

                } else {

                    next_pregunta();

                    next_word();

                    replace_fragment(next_pregunta, next_word,1500);
                }

            }
        }
    }

    /**
     * Only sets star flags to 1 and never clears any, so a worse retake keeps earlier stars.
     * Example: one wrong answer sets star1 and star2 and leaves star3 as it was; with three wrong
     * answers this method is not reached.
     */
    private void update_ddbb(){

        SQLiteHelper db2 = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
        SQLiteDatabase BD1=db2.getWritableDatabase();

        if (num_fallos==0) {

            BD1.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});
            BD1.execSQL("UPDATE Statistics SET star2=1 where topic=?", new Object[]{type});
            BD1.execSQL("UPDATE Statistics SET star3=1 where topic=?", new Object[]{type});

        } else if (num_fallos==1) {

            BD1.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});
            BD1.execSQL("UPDATE Statistics SET star2=1 where topic=?", new Object[]{type});

        } else if (num_fallos==2) {

            BD1.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});

        }


        BD1.close();
        db2.close();
    }

    /**
     * Schedules the swap to the given question and word after tiempo ms on the main thread; while
     * paused the swap is skipped and replace_saltado marks it for onResume.
     */
    private void replace_fragment(final int pregunta, final Integer num_word, int tiempo){

        // Stays false until the delayed swap runs; if a pause cancels the swap, replace_saltado
        // tells onResume to schedule it again.
        replace_fragmentb=false;


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(estoy_dentro) {

                    replace_fragmentb=true;
                    // Clearing close_app after a swap makes the next pause store exit_app as false
                    // until onResume sets it again.
                    close_app=false;
                    Bundle args = new Bundle();
                    Fragment newFragment = pregunta_x(args, pregunta, num_word);

                    FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();

                    transaction2.replace(R.id.fl_fragment_dinamico, newFragment);

                    transaction2.commit();
                } else replace_saltado = true;
            }
        }, tiempo);
    }

    /**
     * A SoundPool with at most 5 streams at once; play calls made before a sample finishes loading
     * produce no sound.
     */
    private void load_sounds(){

        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // Word sounds load in shuffled order, from raw resources named by the topic and word
        // number, so sounds index i belongs to listado_palabras index i.
        for(int i=0;i<num;i++){
            sounds.add(soundPool.load (this,getResources().getIdentifier("@raw/" + type+String.valueOf(listado_palabras.get(i)),"raw", getApplicationContext().getPackageName()), 0));
        }

        sound_vacio =soundPool.load (this,R.raw.vacio, 0);
        well_done_sound =soundPool.load (this,R.raw.well_done, 0);
        bam_wrong =soundPool.load (this,R.raw.bam_wrong, 0);
        no =soundPool.load (this,R.raw.no_no, 0);

    }

    /**
     * Starts loading the interstitial at exam start so it can be ready by the time the exam ends.
     */
    public void cargar_Interstitial() {

        Bundle extras = new Bundle();
        if(!prefs.getBoolean("relevant_ads",true)){
            extras.putString("npa", "1");
        }

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adrequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        interstitial.loadAd(adrequest);

    }

    /**
     * Shows the ad if it has loaded; otherwise it leaves at once through back(), and the listener
     * that callers attach afterwards never fires.
     */
    public void mostrar_interstitial() {

        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            back();
        }

    }

    @Override
    public void acierto(boolean finished, int num_word) {

    }

    /**
     * The system back key leaves the same way as the home button.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    // Picks the next word of at most 10 characters with no more than one space
    private void next_word(){

        // Takes the word at the cursor and wraps to 0 after num words, so the shuffled order
        // repeats.
        int prox=listado_palabras.get(pos_cola);
        pos_cola++;
        if(pos_cola==num){
            pos_cola=0;
        }
        Resources res = getResources();
        String word=res.getString(res.getIdentifier("@string/" + type+prox, "string", getApplicationContext().getPackageName() ));
        // True when a word has zero or one space: "ab" gives -1 for both calls, "der Hund" gives 3
        // for both, while "a b c" gives 1 and 3 and fails.
        boolean una_separacion=word.lastIndexOf(" ")==word.indexOf(" ");

        // A rejected word moves the cursor on and tries the next word recursively; next_word only
        // changes when a word passes.
        if(word.length()>10 || una_separacion==false){
            next_word();
        }else{
            next_word=prox;
        }

    }

    /**
     * Cycles 1 to 10 and wraps back to the first entry after the tenth.
     */
    private void next_pregunta(){

        int prox=listado_preguntas.get(pos_cola_preguntas);
        pos_cola_preguntas++;
        if(pos_cola_preguntas==listado_preguntas.size()){
            pos_cola_preguntas=0;
        }
        next_pregunta=prox;
    }

    /**
     * Maps a question kind from 1 to 10 to a minigame fragment and its level or difficulty
     * arguments; every fragment also gets the topic, the word count and the exam flag.
     */
    private Fragment pregunta_x(Bundle args, int num_pregunta, int num_word){

        Fragment f;

        switch(num_pregunta){

            case 1:

                f = new Minigame_1_fragment();
                args.putInt("num_word", num_word);
                args.putInt("level", 1);
                args.putInt("difficult", 1);

                break;
            case 2:

                f = new Minigame_1_fragment();
                args.putInt("num_word", num_word);
                args.putInt("level", 2);
                args.putInt("difficult", 2);

                break;
            case 3:

                f = new Minigame_1_fragment();
                args.putInt("num_word", num_word);
                args.putInt("level", 2);
                args.putInt("difficult", 3);

                break;
            case 4:

                f = new Minigame_2_fragment();
                args.putInt("num_word", num_word);
                args.putInt("level", 1);

                break;
            case 5:

                f = new Minigame_3_fragment();
                args.putInt("num_word", num_word);
                args.putInt("level", 1);

                break;

            case 6:

                f = new Minigame_3_fragment();
                args.putInt("num_word", num_word);
                args.putInt("level", 2);

                break;
            case 7:

                // Kind 7 gets no word number, level or difficulty, only the shared arguments
                // below.
                f = new Minigame_4_fragment();

                break;
            case 8:

                f = new Minigame_5_fragment();
                args.putInt("num_word", num_word);
                args.putInt("difficult", 1);

                break;
            case 9:

                f = new Minigame_5_fragment();
                args.putInt("num_word", num_word);
                args.putInt("difficult", 2);

                break;

            case 10:

                f = new Minigame_5_fragment();
                args.putInt("num_word", num_word);
                args.putInt("difficult", 3);

                break;
            // Any other number falls back to the same fragment and arguments as kind 5.
            default:
                f = new Minigame_3_fragment();
                args.putInt("num_word", num_word);
                args.putInt("level", 1);

                break;
        }

        args.putString("type", type);
        args.putInt("num", num);
        args.putBoolean("exam", true);

        f.setArguments(args);
        return f;
    }

    /**
     * Releases the SoundPool, clears close_app so the coming pause stores exit_app as false, then
     * opens Topics with "envio" set to "exam1" and finishes this activity.
     */
    private void back(){

        soundPool.release();
        close_app=false;
        Intent intent = new Intent(Exam.this, Topics.class);
        intent.putExtra("envio", "exam1");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);

    }


    /**
     * Stores close_app as "exit_app": true when the activity is paused for anything other than a
     * fragment swap or back(). commit writes the preference synchronously.
     */
    protected void onPause() {
        super.onPause();
        if (close_app==false) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", false);
            editor.commit();
        }else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", true);
            editor.commit();
        }
        // From here delayed swaps and exits are held back until onResume.
        estoy_dentro=false;
    }

    public void onResume(){
        super.onResume();
        // Re-runs the replacement cancelled by a pause, using the question and word already
        // picked, so none are skipped. One still pending runs by itself.
        if(replace_fragmentb==false && replace_saltado) {
            replace_saltado=false;
            replace_fragment(next_pregunta, next_word, 1500);
        }
        // Set after the replay check; a swap that completes later sets it false again.
        close_app=true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit_app", false);
        editor.commit();

        estoy_dentro=true;
        // An exam that ended while paused leaves now.
        if (salida_pendiente != null) new Handler().post(salida_pendiente);
        salida_pendiente = null;
    }

}
