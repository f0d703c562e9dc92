/*
 * Runs a trophy exam as a chain of minigame fragments for the bronze, silver or gold level named
 * by the launching intent. onCreate builds a queue of words (topic, topic size, word number) and a
 * cycling queue of question kinds, shows the first question and preloads one sound per word. Each
 * fragment reports back through the FragmentListener callbacks, and each answer, right or wrong,
 * advances the count and either schedules the next fragment swap or ends the exam. Reaching the
 * goal marks the trophy complete in SQLite. Every ending plays a sound, shows the interstitial
 * when it is loaded, and returns to Topics. Delayed work checks estoy_dentro, and onResume replays
 * it when it fired during a pause.
 */
package com.weltano.learngerman;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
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
import java.util.Random;

public class Exam_trophy extends FragmentActivity implements FragmentListener {

    private ProgressBar pBExp;
    private TextView tvExp;
    private TextView tv_head;
    private ImageView trofeo;
    private LinearLayout background_exam_trophy;
    private LinearLayout background_head;
    private LinearLayout background_pbexperience;

    /**
     * Question kinds 1 to 9, laid out as four independently shuffled rounds of nine, read in a
     * cycle by next_pregunta.
     */
    private ArrayList<Integer> listado_preguntas;
    /**
     * Each entry holds three strings: topic name, that topic's word count, and a word number from
     * 1 to that count. The name followed by the number is the name of both the word's string
     * resource and its raw sound.
     */
    private ArrayList<ArrayList<String>> listado_palabras;
    /**
     * SoundPool ids, one per word, in the same order as listado_palabras; sing_letter reads them
     * by 1-based position.
     */
    ArrayList<Integer> sounds = new ArrayList<Integer>();
    SoundPool soundPool;
    public static String PACKAGE_NAME;
    int sound_vacio;
    int well_done_sound;
    int bam_wrong;
    int no;
    private int wait_sound_vacio;

    /**
     * Answers given so far, right or wrong; compared with goal to end the exam and shown on the
     * progress bar.
     */
    private int num_preguntas;
    private int num_fallos;
    /**
     * Failures allowed; onCreate sets it to 1, so the first wrong answer ends the exam.
     */
    private int num_vidas;
    /**
     * Answers needed to win, chosen from the trophy type; any type other than bronze or silver
     * counts as gold.
     */
    private int goal;
    /**
     * Kind of the question about to be shown, set by next_pregunta and read by pregunta_x and by
     * onResume when it replays a skipped swap.
     */
    private int next_pregunta;
    /**
     * Next index to read in listado_palabras; pregunta_x also derives posicion_array from it.
     */
    private int pos_cola;
    private int pos_cola_preguntas;
    /**
     * The three fields of the next word, filled by next_word; the same array is reused for every
     * question.
     */
    String[] next_word;
    private String type_trophy;

    /**
     * Written to the exit_app preference on each pause. onResume sets it to true, while back() and
     * each committed fragment swap set it to false.
     */
    public boolean close_app;
    /**
     * True only between onResume and onPause; every delayed runnable checks it before touching
     * fragments or the ad.
     */
    public boolean estoy_dentro;
    private SharedPreferences prefs;
    /**
     * False from the moment replace_fragment schedules a swap until that swap commits; onResume
     * uses it to tell a swap still waiting on its timer from one that was skipped.
     */
    public boolean replace_fragmentb;
    // Set when a pause skipped the pending swap, which onResume then schedules again.
    private boolean replace_saltado;
    // The exit task that a pause held back; onResume runs it.
    private Runnable salida_pendiente;


    private FirebaseAnalytics mFirebaseAnalytics;

    //Fullpantalla
    private InterstitialAd interstitial;

    ArrayList<String> topics_minigame1;
    ArrayList<String> topics_name_bytrophy;
    ArrayList<String> topics_num_bytrophy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_trophy);
        overridePendingTransition(R.anim.entrada, R.anim.salida);
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        wait_sound_vacio = Constantes.wait_sound_vacio;

        //Controlar el volumen de los sonidos
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        Intent i = getIntent();
        type_trophy = i.getStringExtra("type");

        // The type extra must be present: a missing one makes equals throw here.
        if (type_trophy.equals("bronze")) goal = Constantes.num_questions_trophy_bronze;
        else if (type_trophy.equals("silver")) goal = Constantes.num_questions_trophy_silver;
        else goal = Constantes.num_questions_trophy_gold;

        // Copied into a list only so that contains can be used in the filter below.
        topics_minigame1 = new ArrayList<String>();
        for (int i2 = 0; i2 < Constantes.topics_minigame1.length; i2 ++){
            topics_minigame1.add(Constantes.topics_minigame1[i2]);
        }

        //Los grupos de palabras de topics_minigame1 no se incluyen en la loteria
        topics_name_bytrophy = new ArrayList<String>();
        topics_num_bytrophy = new ArrayList<String>();
        // Only topics absent from topics_minigame1 are kept, each name added together with its
        // word count, so the two lists stay parallel by index.
        if (type_trophy.equals("bronze")){
            for (int i2 = 0; i2 < Constantes.topics_bronze.length; i2 ++){
                if (!topics_minigame1.contains(Constantes.topics_bronze[i2])) {
                    topics_name_bytrophy.add(Constantes.topics_bronze[i2]);
                    topics_num_bytrophy.add(Constantes.topics_bronze_num[i2]);
                }
            }
        } else if (type_trophy.equals("silver")){
            for (int i2 = 0; i2 < Constantes.topics_silver.length; i2 ++){
                if (!topics_minigame1.contains(Constantes.topics_silver[i2])) {
                    topics_name_bytrophy.add(Constantes.topics_silver[i2]);
                    topics_num_bytrophy.add(Constantes.topics_silver_num[i2]);
                }
            }
        } else{
            for (int i2 = 0; i2 < Constantes.topics_gold.length; i2 ++){
                if (!topics_minigame1.contains(Constantes.topics_gold[i2])) {
                    topics_name_bytrophy.add(Constantes.topics_gold[i2]);
                    topics_num_bytrophy.add(Constantes.topics_gold_num[i2]);
                }
            }
        }


        // Creacion de array que contendra todas las palabras que saldran (las preguntas que saldran)
        ArrayList<ArrayList<String>> listado_palabras2_pre1 = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> listado_palabras2_pre1b = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> listado_palabras2_pre2 = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> listado_palabras2_pre2b = new ArrayList<ArrayList<String>>();
        //Creacion array tipo arrays. En cada array se almacena el tipo de palabra, el numero de palabras del tipo y el numero de la palabra
        for (int a = 0; a < topics_name_bytrophy.size(); a++) {
            ArrayList<String> listado_palabras2_pre1_add = new ArrayList<String>();
            ArrayList<String> listado_palabras2_pre1b_add = new ArrayList<String>();
            ArrayList<String> listado_palabras2_pre2_add = new ArrayList<String>();
            ArrayList<String> listado_palabras2_pre2b_add = new ArrayList<String>();
            listado_palabras2_pre1_add.add(topics_name_bytrophy.get(a));
            listado_palabras2_pre1b_add.add(topics_name_bytrophy.get(a));
            listado_palabras2_pre2_add.add(topics_name_bytrophy.get(a));
            listado_palabras2_pre2b_add.add(topics_name_bytrophy.get(a));
            // The count comes from the matching *_num array as text and caps the random word
            // numbers below.
            int num_palabras_tipo = Integer.parseInt(topics_num_bytrophy.get(a));
            listado_palabras2_pre1_add.add(String.valueOf(num_palabras_tipo));
            listado_palabras2_pre1b_add.add(String.valueOf(num_palabras_tipo));
            listado_palabras2_pre2_add.add(String.valueOf(num_palabras_tipo));
            listado_palabras2_pre2b_add.add(String.valueOf(num_palabras_tipo));

            //Aqui lo primero es hacer un array que contengan las palabras con las que se ha montado la pregunta para no puedan repetirse
            ArrayList<Integer> listado_recopilador_de_aleatorios = new ArrayList<Integer>();
            // Draws four different word numbers in 1..num_palabras_tipo, one per list. Each while
            // loop redraws until the number is not yet in listado_recopilador_de_aleatorios. range
            // equals num_palabras_tipo, so with 20 words rand.nextInt(20) + 1 yields 1 to 20.
            Random rand = new Random();
            int range = num_palabras_tipo - 1 + 1;
            int randomnum = rand.nextInt(range) + 1;
            //El dato obtenido se ordena en el array
            listado_palabras2_pre1_add.add(String.valueOf(randomnum));
            //El dato obtenido se ordena en el array de recopilación
            listado_recopilador_de_aleatorios.add(randomnum);
            //ahora comprobar si el valor que ha salido ya esta contenido y en caso afirmativo pedir otro random
            while (listado_recopilador_de_aleatorios.contains(randomnum)) {
                randomnum = rand.nextInt(range) + 1;
            }
            listado_palabras2_pre1b_add.add(String.valueOf(randomnum));
            listado_recopilador_de_aleatorios.add(randomnum);
            while (listado_recopilador_de_aleatorios.contains(randomnum)) {
                randomnum = rand.nextInt(range) + 1;
            }
            listado_palabras2_pre2_add.add(String.valueOf(randomnum));
            listado_recopilador_de_aleatorios.add(randomnum);
            while (listado_recopilador_de_aleatorios.contains(randomnum)) {
                randomnum = rand.nextInt(range) + 1;
            }
            listado_palabras2_pre2b_add.add(String.valueOf(randomnum));

            //La array ya se puede agregar al conjunto total
            listado_palabras2_pre1.add(listado_palabras2_pre1_add);
            listado_palabras2_pre1b.add(listado_palabras2_pre1b_add);
            listado_palabras2_pre2.add(listado_palabras2_pre2_add);
            listado_palabras2_pre2b.add(listado_palabras2_pre2b_add);
        }
        // Ahora se guarda en el array todos los array con los datos de las palabras en posiciones aleatorias. En cada posicion hay un array del tipo <tipo de palabra, numero de palabras del tipo, numero de palabra>
        Collections.shuffle(listado_palabras2_pre1);
        Collections.shuffle(listado_palabras2_pre1b);
        Collections.shuffle(listado_palabras2_pre2);
        Collections.shuffle(listado_palabras2_pre2b);
        // Ahora solo queda guardar los datos de listado_palabras2 en listado_palabras
        listado_palabras = new ArrayList<ArrayList<String>>();
        listado_palabras.addAll(listado_palabras2_pre1);
        listado_palabras.addAll(listado_palabras2_pre1b);
        listado_palabras.addAll(listado_palabras2_pre2);
        listado_palabras.addAll(listado_palabras2_pre2b);
        //Comprobacion que las palabras caben en pantalla
        for (int i2 = 0; i2 < listado_palabras.size(); ) {
            String palabras = listado_palabras.get(i2).get(0);
            String palabras2 = listado_palabras.get(i2).get(2);
            int identifier = getResources().getIdentifier("@string/" + palabras + palabras2, "string", getApplicationContext().getPackageName());
            String palabra = getResources().getString(identifier);
            //Comprobar que como mucho existe un espacio
            boolean one_space = palabra.lastIndexOf(" ") == palabra.indexOf(" ");
            if (palabra.length() > 10 || !one_space) listado_palabras.remove(i2);
            else i2 ++;
        }

        //Array con el orden aleatorio de los tipos de pregunta
        listado_preguntas = new ArrayList<Integer>();
        ArrayList<Integer> listado_preguntas2_1 = new ArrayList<Integer>();
        ArrayList<Integer> listado_preguntas2_2 = new ArrayList<Integer>();
        ArrayList<Integer> listado_preguntas2_3 = new ArrayList<Integer>();
        ArrayList<Integer> listado_preguntas2_4 = new ArrayList<Integer>();
        // x runs from 1 to 9, so there are nine kinds per round and 36 entries before
        // next_pregunta wraps to the start.
        for (int x = 1; x < 10; x++) {
            listado_preguntas2_1.add(x);
        }
        for (int x = 1; x < 10; x++) {
            listado_preguntas2_2.add(x);
        }
        for (int x = 1; x < 10; x++) {
            listado_preguntas2_3.add(x);
        }
        for (int x = 1; x < 10; x++) {
            listado_preguntas2_4.add(x);
        }
        Collections.shuffle(listado_preguntas2_1);
        Collections.shuffle(listado_preguntas2_2);
        Collections.shuffle(listado_preguntas2_3);
        Collections.shuffle(listado_preguntas2_4);
        listado_preguntas.addAll(listado_preguntas2_1);
        listado_preguntas.addAll(listado_preguntas2_2);
        listado_preguntas.addAll(listado_preguntas2_3);
        listado_preguntas.addAll(listado_preguntas2_4);

        pos_cola = 0;
        pos_cola_preguntas = 0;



        pBExp = findViewById(R.id.pBExp);
        tvExp = findViewById(R.id.tvExp);
        tv_head = findViewById(R.id.tv_head);
        background_head = findViewById(R.id.background_head);
        background_exam_trophy = findViewById(R.id.background_exam_trophy);
        background_pbexperience = findViewById(R.id.background_pbexperience);


        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");

        //Obtener las dimensiones de la pantalla
        double diagonal = obtainsize.getHypotenusePixels(Exam_trophy.this);

        float text_size = (float) (diagonal * Constantes.textsize_medium);
        tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        tvExp.setTypeface(font);

        text_size = (float) (diagonal * Constantes.textsize_head);
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        tv_head.setTypeface(font);
        // The heading text and the three backgrounds are resources named after the trophy type,
        // such as shape_head_ followed by the type.
        tv_head.setText(getResources().getIdentifier("@string/" + type_trophy, "string", getApplicationContext().getPackageName()));

        background_head.setBackgroundResource(getResources().getIdentifier("@drawable/shape_head_" + type_trophy, "drawable", getApplicationContext().getPackageName()));
        background_pbexperience.setBackgroundResource(getResources().getIdentifier("@drawable/shape_head_" + type_trophy, "drawable", getApplicationContext().getPackageName()));
        background_exam_trophy.setBackgroundResource(getResources().getIdentifier("@drawable/shape_background_" + type_trophy, "drawable", getApplicationContext().getPackageName()));


        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });

        trofeo = findViewById(R.id.trophy);

        // Picks the trophy image and progress drawable by type; any type other than bronze or
        // silver gets the gold look.
        if (type_trophy.equals("bronze")) {
            trofeo.setImageResource(getResources().getIdentifier("@drawable/star_10", "drawable", getApplicationContext().getPackageName()));
            pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbbronze));
        } else if (type_trophy.equals("silver")) {
            trofeo.setImageResource(getResources().getIdentifier("@drawable/star_25", "drawable", getApplicationContext().getPackageName()));
            pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbsilver));
        } else {
            trofeo.setImageResource(getResources().getIdentifier("@drawable/star_50", "drawable", getApplicationContext().getPackageName()));
            pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbgold));
        }

        trofeo.setVisibility(View.VISIBLE);


        next_word = new String[3];
        Bundle nuevos_arg = new Bundle();

        // next_word must run before pregunta_x, because posicion_array reads pos_cola after
        // next_word has advanced it. The first fragment is added rather than replaced since the
        // container starts empty, and replace_fragmentb is true because no swap is pending.
        next_pregunta();
        next_word();
        Fragment nuevoFragmento = pregunta_x(nuevos_arg, next_pregunta, next_word);
        replace_fragmentb = true;
        FragmentTransaction transaccion = getSupportFragmentManager().beginTransaction();
        transaccion.add(R.id.fl_fragment_dinamico, nuevoFragmento);
        transaccion.commit();

        num_preguntas = 0;
        num_fallos = 0;
        num_vidas = 1;

        // The bar's maximum is the goal, so each answer fills one step.
        pBExp.setMax(goal);
        pB_update();


        //AD
        AdView mAdView = findViewById(R.id.adView);
        // Banner ads load only for non-premium users. The "npa" extra set to "1" asks AdMob for
        // non-personalized ads when relevant_ads has been turned off; the default of true keeps
        // personalized ads.
        if(!prefs.getBoolean("isPremium", false)){

            //Anuncios personalizado
            Bundle extras = new Bundle();
            if (!prefs.getBoolean("relevant_ads", true))  extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            mAdView.loadAd(adRequest);
        } else mAdView.setVisibility(View.GONE);


        //Anuncio entre pantalla al salir del modo
        cargar_Interstitial();
        load_sounds();
    }

    /**
     * With goal 10 and three answers, the bar sits at 3 and the label reads "3/10".
     */
    private void pB_update() {
        pBExp.setProgress(num_preguntas);
        tvExp.setText(num_preguntas + "/" + goal);
    }

    private void vidas_update() {
        if (num_fallos == 1) {
        }
    }

    @Override
    public void isfragmentfinished(boolean finished) {
        // Counts a correct answer. At the goal it records the trophy, plays the empty sound with
        // well_done 500 ms later, and after 2500 ms shows the interstitial and leaves; otherwise
        // it schedules the next question.
        if (finished) {

            num_preguntas = num_preguntas + 1;

            pB_update();

            if (num_preguntas == goal) {

                //Actualizar en la BDD que a obtenido el trofeo
                update_ddbb();

                //Pequeña pausa con el sonido vacio
                soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
                android.os.Handler handler2 = new android.os.Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        soundPool.play(well_done_sound, 1, 1, 1, 0, 1f);
                    }
                }, 500);

                //Mostrar anuncio Interstitial
                android.os.Handler handler = new android.os.Handler();
                // The runnable acts only while the activity is resumed (estoy_dentro), else
                // onResume runs it; closing the ad leads back to Topics.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (estoy_dentro) {
                            mostrar_interstitial();
                            interstitial.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    back();
                                }
                            });
                        } else salida_pendiente = this;
                    }
                }, 2500);


            } else {
                // Both queues advance before the swap is scheduled, so a swap replayed by onResume
                // reuses next_pregunta and next_word unchanged.
                next_pregunta();
                next_word();

                replace_fragment(next_pregunta, next_word, 1500);
            }
        }
    }

    @Override
    public void fallo(boolean finished) {
        // A wrong answer also counts as an answered question, so progress moves on failure.
        // Failures are checked before the goal: with goal 10 and one life, a wrong tenth answer
        // ends as a loss and the trophy is not updated.
        if (finished) {

            num_fallos = num_fallos + 1;
            num_preguntas = num_preguntas + 1;

            vidas_update();

            pB_update();

            // With num_vidas at 1, the first failure always lands here. The loss sound follows the
            // empty one by 500 ms, and the exit runs after 2000 ms, 500 ms sooner than on a win.
            if (num_fallos == num_vidas) {
                //El usuario ha fallado y por lo tanto acaba
                //Pequeña pausa con el sonido vacio
                soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
                android.os.Handler handler2 = new android.os.Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        soundPool.play(bam_wrong, 1, 1, 1, 0, 1f);
                    }
                }, 500);

                android.os.Handler handler = new android.os.Handler();
                // As on a win, a pause at this moment parks the runnable in salida_pendiente so
                // that onResume performs the exit.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (estoy_dentro) {
                            mostrar_interstitial();
                            interstitial.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    back();
                                }
                            });
                        } else salida_pendiente = this;
                    }
                }, 2000);

            } else if (num_preguntas == goal) {
                //Actualizar en la BDD que a obtenido el trofeo
                update_ddbb();

                //Pequeña pausa con el sonido vacio
                soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
                android.os.Handler handler2 = new android.os.Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        soundPool.play(well_done_sound, 1, 1, 1, 0, 1f);
                    }
                }, wait_sound_vacio);
                //Mostrar anuncio Interstitial
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (estoy_dentro) {
                            mostrar_interstitial();
                            interstitial.setAdListener(new AdListener() {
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

                replace_fragment(next_pregunta, next_word, 1500);

            }
        }
    }

    /**
     * Sets complete to 1 on the Trophy rows whose trophy column equals the type string, with the
     * type bound as a parameter. Each call opens its own helper and closes both the database and
     * the helper.
     */
    private void update_ddbb() {
        SQLiteHelper admin = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
        SQLiteDatabase bd = admin.getWritableDatabase();
        String sql = "UPDATE Trophy SET complete=1 where trophy=?";

        bd.execSQL(sql, new Object[]{type_trophy});
        bd.close();
        admin.close();
    }

    /**
     * Schedules a swap to the given kind and word after wait ms. Clearing close_app on commit
     * means that a pause right after a swap stores exit_app as false.
     */
    private void replace_fragment(final int siguiente_fragment, final String[] siguiente_word, final int wait) {
        replace_fragmentb = false;
        android.os.Handler handler2 = new android.os.Handler();
        handler2.postDelayed(new Runnable() {
            public void run() {
                // When the activity is paused at this point, no commit happens; onResume sees
                // replace_saltado and schedules the same question again.
                if (estoy_dentro) {
                    replace_fragmentb = true;
                    close_app = false;

                    Bundle nuevos_arg = new Bundle();
                    Fragment nuevoFragmento = pregunta_x(nuevos_arg, siguiente_fragment, siguiente_word);
                    FragmentTransaction transaccion = getSupportFragmentManager().beginTransaction();
                    // Replace rather than add, so that fl_fragment_dinamico holds only the current
                    // question.
                    transaccion.replace(R.id.fl_fragment_dinamico, nuevoFragmento);
                    transaccion.commit();
                } else replace_saltado = true;
            }
        }, wait);

    }

    /**
     * Creates a pool of up to 5 simultaneous streams and loads one raw sound for each of the first
     * goal entries of listado_palabras, named like the word's string resource. Questions take
     * words from index 0 in order, and at most goal questions are shown before the exam ends. The
     * ids are added to sounds in the same order as the words.
     */
    private void load_sounds() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < goal; i++) {
            String palabras = listado_palabras.get(i).get(0);
            String palabras2 = listado_palabras.get(i).get(2);
            sounds.add(soundPool.load(this, getResources().getIdentifier("@raw/" + palabras + palabras2, "raw", getApplicationContext().getPackageName()), 0));
        }
        //Vacio
        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
        //Well done
        well_done_sound = soundPool.load(this, R.raw.well_done, 0);
        //Bam wrong sound
        bam_wrong = soundPool.load(this, R.raw.bam_wrong, 0);
        //No sonido
        no = soundPool.load(this, R.raw.no_no, 0);
    }

    /**
     * Plays the empty sound, then after wait_sound_vacio ms the word sound at posicion - 1.
     * posicion is 1-based, as passed in posicion_array, so posicion 1 plays sounds.get(0).
     */
    public void sing_letter(final int posicion) {
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                soundPool.play(sounds.get(posicion - 1), 1, 1, 1, 0, 1f);
            }

        }, wait_sound_vacio);

    }

    /**
     * These helpers play the preloaded effects once at full volume on both channels, without
     * looping.
     */
    public void sing_vacio() {
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
    }

    public void sing_well_done() {
        soundPool.play(well_done_sound, 1, 1, 1, 0, 1f);
    }

    public void sing_no() {
        soundPool.play(no, 1, 1, 1, 0, 1f);
    }


    public void sing_next_level(){
    }

    /**
     * Builds the interstitial with the same non-personalized extra as the banner and starts
     * loading it; mostrar_interstitial later checks isLoaded.
     */
    public void cargar_Interstitial() {


        //Anuncios personalizado
        Bundle extras = new Bundle();
        if (!prefs.getBoolean("relevant_ads", true)) extras.putString("npa", "1");


        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");


        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        interstitial.loadAd(adRequest);


    }

    /**
     * Shows the ad only when it has loaded; otherwise it leaves at once through back(), so the
     * exam never waits on an ad. When the ad is shown, the caller's onAdClosed listener does the
     * leaving.
     */
    public void mostrar_interstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else back();

    }


    /**
     * The system back button leaves the same way as the home button.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Copies the entry at pos_cola and advances the index, wrapping to 0 at the end. With 5
     * entries, the fifth call reads index 4 and resets pos_cola to 0, so the sixth call reads
     * index 0 again.
     */
    private void next_word() {
        next_word[0] = listado_palabras.get(pos_cola).get(0);
        next_word[1] = listado_palabras.get(pos_cola).get(1);
        next_word[2] = listado_palabras.get(pos_cola).get(2);

        pos_cola = pos_cola + 1;
        if (pos_cola == listado_palabras.size()) {
            pos_cola = 0;
        }

    }

    /**
     * Same cycling as next_word, over the 36 kinds: after index 35 the queue starts again from the
     * first round.
     */
    private void next_pregunta() {
        int prox = listado_preguntas.get(pos_cola_preguntas);
        pos_cola_preguntas = pos_cola_preguntas + 1;
        if (pos_cola_preguntas == listado_preguntas.size()) {
            pos_cola_preguntas = 0;
        }
        next_pregunta = prox;
    }

    /**
     * Maps a kind to a minigame. Kinds 1 to 3 give Minigame_1 at difficulty 1 to 3, kind 4 gives
     * Minigame_2, kinds 5 and 6 give Minigame_3, and kinds 7 to 9 give Minigame_5 at difficulty 1
     * to 3. Minigame_3 therefore comes twice per round of nine.
     */
    private Fragment pregunta_x(Bundle nuevos_arg, int num_pregunta, String[] word) {
        Fragment nuevoFragmento;

        switch (num_pregunta) {
            case 1:
                nuevoFragmento = new Minigame_1_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("level", 2);
                nuevos_arg.putInt("difficult", 1);
                break;
            case 2:
                nuevoFragmento = new Minigame_1_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("level", 2);
                nuevos_arg.putInt("difficult", 2);
                break;
            case 3:
                nuevoFragmento = new Minigame_1_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("level", 2);
                nuevos_arg.putInt("difficult", 3);
                break;
            case 4:
                nuevoFragmento = new Minigame_2_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("level", 2);
                break;
            case 5:
                nuevoFragmento = new Minigame_3_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("level", 2);
                break;
            case 6:
                nuevoFragmento = new Minigame_3_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("level", 2);
                break;
            case 7:
                nuevoFragmento = new Minigame_5_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("difficult", 1);
                break;
            case 8:
                nuevoFragmento = new Minigame_5_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("difficult", 2);
                break;
            case 9:
                nuevoFragmento = new Minigame_5_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("difficult", 3);
                break;
            default:
                nuevoFragmento = new Minigame_3_fragment();
                nuevos_arg.putInt("num_word", Integer.valueOf(word[2]));
                nuevos_arg.putInt("level", 1);
        }
        // Arguments shared by every kind: the trophy type, the topic name, the topic's word count,
        // and the exam and trofeo flags.
        nuevos_arg.putString("type_trophy", type_trophy);
        nuevos_arg.putString("type", word[0]);
        nuevos_arg.putInt("num", Integer.valueOf(word[1]));
        nuevos_arg.putBoolean("exam", true);
        nuevos_arg.putBoolean("trofeo", true);
        // pos_cola has already been advanced by next_word, so this is the 1-based index of the
        // current word. The first question gets 1, which matches sing_letter(1); after the last
        // word of the list pos_cola has wrapped to 0, and the word's index is the list size.
        nuevos_arg.putInt("posicion_array", pos_cola == 0 ? listado_palabras.size() : pos_cola);
        nuevoFragmento.setArguments(nuevos_arg);
        return nuevoFragmento;
    }

    /**
     * Releases the sound pool and clears close_app, so the coming onPause stores exit_app as
     * false. It then opens Topics with envio set to "exam_trophy" and finishes. The transition
     * override follows finish() so that it applies to this exit.
     */
    private void back() {

        soundPool.release();
        close_app = false;

        Intent intent = new Intent(this, Topics.class);
        intent.putExtra("envio", "exam_trophy");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both branches store close_app as exit_app: true when the pause comes while close_app is
        // still set from onResume, false after back() or a freshly committed swap.
        if (!close_app) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", false);
            editor.commit();

        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", true);
            editor.commit();

        }


        // Cleared last; runnables that fire from now on defer to onResume.
        estoy_dentro = false;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Restores a question swap that was skipped while the activity was paused; one still
        // pending runs by itself.
        if (!replace_fragmentb && replace_saltado) {
            replace_saltado = false;
            replace_fragment(next_pregunta, next_word, 1500);
        }

        // close_app is set back to true on every resume, while exit_app is reset to false until
        // the next pause.
        close_app = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit_app", false);
        editor.commit();


        estoy_dentro = true;
        // A trophy exam that ended while paused leaves now.
        if (salida_pendiente != null) new android.os.Handler().post(salida_pendiente);
        // Cleared so that the same exit is not posted again on a later resume.
        salida_pendiente = null;
    }

    @Override
    public void acierto(boolean b, int num) {

    }


}
