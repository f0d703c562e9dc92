/*
 * Runs a listening quiz. A sound for one item plays and the player taps the matching picture among
 * two or four choices. onCreate reads the item prefix, item count and exam flag from the intent,
 * shuffles item numbers 1..num into a play order, loads sounds and ads, then calls load_minigame.
 * load_minigame picks the next item, fills the option tags and images, and plays its sound. Taps
 * go through onTouch to check_sound, which scores the answer and then advances after a delay or
 * ends through finish_minigame or finish_minigame_eliminado. Those two show an interstitial and
 * return to Topics via back(). Practice moves from two to four choices after five hits and ends at
 * goal hits; an exam starts with four choices and three lives, ends after goal questions, and
 * saves stars to the database.
 */
package com.weltano.learngerman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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

public class Minigame_special extends Activity implements View.OnTouchListener {

    /**
     * Set true in onResume and false in back(); onPause stores it as the exit_app preference, so a
     * pause caused by back() writes false and any other pause writes true.
     */
    private boolean close_app;
    /**
     * True when the intent asks for exam mode: yellow theme, four choices from the start, three
     * lives, and a star result saved on completion.
     */
    private Boolean exam;
    /**
     * True between onResume and onPause; the end-of-game runnables only show the interstitial
     * while this is true, and otherwise park themselves in salida_pendiente.
     */
    public boolean estoy_dentro;
    // The exit task that a pause held back; onResume runs it.
    private Runnable salida_pendiente;
    private InterstitialAd interstitial;
    /**
     * num_aciertos counts correct taps, num_fallos wrong taps in exam mode, num_preguntas
     * questions loaded so far; int_obj is the item being asked, pos_cola the next index into
     * aleatorio1, and level is 1 for two choices or 2 for four.
     */
    private int num_aciertos, num_fallos, num_preguntas, num_vidas, wait_sound_vacio, num, int_obj, num_word, goal, pos_cola, level; //objeto cola
    /**
     * aleatorio1 is the shuffled play order of item numbers 1..num and also the order item sounds
     * are loaded in; resto_obj holds the same numbers and is reshuffled per question to draw
     * distractors; opciones are the current choices in on-screen order.
     */
    private ArrayList<Integer> aleatorio1, opciones, resto_obj;
    private double inches;
    private String type;
    private Animation animation_wrong, animation_sound;
    private LinearLayout option1, option2, option3, option4, level2, vidas, background_head, background, background_pbexperience;
    //read_write
    private SharedPreferences prefs;

    //GUI
    private ImageView iv_option1, iv_option2, iv_option3, iv_option4, vida1, vida2, vida3, sound, vacio1, vacio2;
    private TextView tv_head, tvExp;
    private ProgressBar pBExp;
    //Sounds
    SoundPool soundPool;
    /**
     * SoundPool sample ids for the lead-in, success, wrong-tap and knockout sounds; sounds holds
     * item sounds indexed like aleatorio1.
     */
    int sound_vacio, well_done_sound, no, bam_wrong;
    ArrayList<Integer> sounds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inches = obtainsize.getinches(this);
        setContentView(R.layout.minigame_special);
        overridePendingTransition(R.anim.entrada, R.anim.salida);
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);//Para controlar volumen con las hw keys
        wait_sound_vacio = Constantes.wait_sound_vacio;

        //coge el identificador de la palabra enviado por la actividad anterior
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // num is the number of items in this set; item numbers run 1..num and name both the
        // drawables and the raw sounds as type followed by the number.
        num = Integer.parseInt(intent.getStringExtra("num"));
        exam = getIntent().getExtras().getBoolean("exam");
        // Letter sets need 15 hits or questions, every other set 10; goal also caps how many item
        // sounds are loaded.
        if ((type.equals("letter_"))) {
            goal = 15;
        } else {
            goal = 10;
        }

        //inicializaciones
        num_aciertos = 0;
        level = 1;
        pos_cola = 0;
        aleatorio1 = new ArrayList<>();
        for (int i = 1; i < num + 1; i++) {
            aleatorio1.add(i);
        }
        // Shuffling once fixes the question order; pos_cola walks it and wraps, so every item is
        // asked before any repeats.
        Collections.shuffle(aleatorio1);
        opciones = new ArrayList<>();
        resto_obj = new ArrayList<>(); // Aquí el objeto aleatorio está en la cola de los restantes.
        for (int i = 1; i < num + 1; i++) {
            resto_obj.add(i);
        }

        background = findViewById(R.id.background);
        background_head = findViewById(R.id.background_head);
        background_pbexperience = findViewById(R.id.background_pbexperience);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        double hypotenuse = obtainsize.getHypotenusePixels(this);


        //XML
        option1 = findViewById(R.id.opcion1);
        option1.setOnTouchListener(this);
        option2 = findViewById(R.id.opcion2);
        option2.setOnTouchListener(this);
        option3 = findViewById(R.id.opcion3);
        option3.setOnTouchListener(this);
        option4 = findViewById(R.id.opcion4);
        option4.setOnTouchListener(this);

        level2 = findViewById(R.id.level2);

        vacio1 = findViewById(R.id.vacio1);
        vacio2 = findViewById(R.id.vacio2);

        iv_option1 = findViewById(R.id.iv_opcion1);
        iv_option2 = findViewById(R.id.iv_opcion2);
        iv_option3 = findViewById(R.id.iv_opcion3);
        iv_option4 = findViewById(R.id.iv_opcion4);

        sound = findViewById(R.id.sound);
        sound.setOnTouchListener(this);
        disable_iv();//Deshabilitamos los iv hasta que termine la animación de la primera sound

        pBExp = findViewById(R.id.pBExp);
        tvExp = findViewById(R.id.tvExp);
        tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        tvExp.setTypeface(font);
        tv_head = findViewById(R.id.tv_head);
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));
        tv_head.setTypeface(font);
        // The title is the string resource named type followed by 0, looked up by name at run
        // time.
        tv_head.setText(getResources().getIdentifier("@string/" + type + "0", "string", getApplicationContext().getPackageName()));
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        //Coloreamos la activity
        background_head.setBackgroundResource(R.drawable.shape_head_green);
        background_pbexperience.setBackgroundResource(R.drawable.shape_head_green);
        pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbgreen));
        background.setBackgroundResource(R.drawable.shape_background_green);

        // Exam mode overrides the green theme set just above, shows the three lives and starts
        // directly at level 2.
        if (exam) {
            background_head.setBackgroundResource(R.drawable.shape_head_yellow);
            background_pbexperience.setBackgroundResource(R.drawable.shape_head_yellow);
            pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbyellow));
            background.setBackgroundResource(R.drawable.shape_background_yellow);
            sound.setBackgroundResource(R.drawable.shape_circle_withshadow_yellow);
            vidas = findViewById(R.id.vidas);
            vidas.setVisibility(View.VISIBLE);
            vida1 = findViewById(R.id.vida1);
            vida2 = findViewById(R.id.vida2);
            vida3 = findViewById(R.id.vida3);
            num_fallos = 0;
            num_vidas = 3;
            num_preguntas = 0;
            level = 2;
        }

        //GUI
        if (level == 1) {
            level2.setVisibility(View.GONE);
        } else {
            vacio1.setVisibility(View.GONE);
            vacio2.setVisibility(View.GONE);
        }


        //Animation words------------------------------------------------------
        animation_sound = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_sound);
        // While the sound animation runs, the options and the sound button stay disabled, so no
        // answer can be given before the item is heard.
        animation_sound.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                disable_iv();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enabled_iv();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        //Animation solución incorrecta-----------------------------------------
        animation_wrong = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.vibrate_wrong);

        ///ADS----------------------------
        pBExp.setMax(goal);
        // The bar shows 0/goal in both modes until the first answer calls pB_update again.
        pB_update();
        AdView mAdView = findViewById(R.id.adView);
        //Propiedadd ads, premium y NO GDPR
        //SI ES PREMIUM NO CARGA ANUNCIOS
        Boolean premium = prefs.getBoolean("isPremium", false);
        //Mostramos publi Banner
        if (!premium) {
            Bundle extras1 = new Bundle();
            // The npa extra asks AdMob for non-personalized ads when the user turned relevant ads
            // off; with no stored choice, ads stay personalized.
            if (!prefs.getBoolean("relevant_ads", true)) {
                extras1.putString("npa", "1");
            }
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras1).build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // The interstitial is requested now so it has the whole game to load before an exit needs
        // it.
        cargar_Interstitial();

        //Audio---------------------------
        load_sounds(type, num);
        //Update the GUI
        load_minigame();
    }

    /**
     * Exam mode shows questions reached and practice shows correct answers, each out of goal; for
     * example, answering the third exam question with goal 10 shows 3/10.
     */
    private void pB_update() {
        if (exam) {
            pBExp.setProgress(num_preguntas);
            tvExp.setText(num_preguntas + "/" + goal);
        } else {
            pBExp.setProgress(num_aciertos);
            tvExp.setText(num_aciertos + "/" + goal);
        }

    }

    /**
     * Greys one star per wrong exam answer: the first fault greys vida1, the second vida2, the
     * third vida3; any other count changes nothing.
     */
    private void vidas_update() {
        if (num_fallos == 1) {
            vida1.setImageResource(R.drawable.star_gris);
        } else {
            if (num_fallos == 2) {
                vida2.setImageResource(R.drawable.star_gris);
            } else {
                if (num_fallos == 3) {
                    vida3.setImageResource(R.drawable.star_gris);
                }
            }
        }
    }

    /**
     * Reacts only on ACTION_DOWN, so an answer counts as soon as the finger lands, and returning
     * true consumes every event. Android does not call a touch listener on a disabled view, which
     * is how disable_iv blocks taps. The sound button replays the current item with its animation.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.opcion1:
                if (event.getAction() == MotionEvent.ACTION_DOWN) check_sound(option1);
                break;
            case R.id.opcion2:
                if (event.getAction() == MotionEvent.ACTION_DOWN) check_sound(option2);
                break;
            case R.id.opcion3:
                if (event.getAction() == MotionEvent.ACTION_DOWN) check_sound(option3);
                break;
            case R.id.opcion4:
                if (event.getAction() == MotionEvent.ACTION_DOWN) check_sound(option4);
                break;
            case R.id.sound:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sound.startAnimation(animation_sound);
                    sing_letter(int_obj);
                }
                break;
        }
        return true;
    }

    /**
     * Loads one sound for each of the first min(goal, num) entries of aleatorio1, in that order,
     * so sounds.get(k) belongs to aleatorio1.get(k). For example, num 20 with goal 10 loads ten
     * sounds, and num 6 with goal 15 loads six. A game asks at most goal questions from those
     * first positions, wrapping when num is smaller, so every asked item has a sound. The pool
     * plays up to five streams at once.
     */
    private void load_sounds(final String pref, final Integer num) {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        int num_sounds = goal;
        if (num < goal) {
            num_sounds = num;
        }
        for (int i = 0; i < num_sounds; i++) {
            sounds.add(soundPool.load(this, getResources().getIdentifier("@raw/" + pref + String.valueOf(aleatorio1.get(i)), "raw", getApplicationContext().getPackageName()), 0));
        }
        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
        well_done_sound = soundPool.load(this, R.raw.well_done, 0);
        no = soundPool.load(this, R.raw.no_no, 0);
        bam_wrong = soundPool.load(this, R.raw.bam_wrong, 0);

    }

    /**
     * Plays the lead-in sound, then after wait_sound_vacio milliseconds the item's own sound.
     * indexOf turns item number i into its position in aleatorio1, which is its index in sounds;
     * with aleatorio1 [3,1,2], item 1 plays sounds.get(1).
     */
    private void sing_letter(final int i) {

        soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                soundPool.play(sounds.get(aleatorio1.indexOf(i)), 1, 1, 1, 0, 1f);
            }
        }, wait_sound_vacio);

    }

    private void load_minigame() {

        //<editor-fold desc="Metemos la siguiente palabra">
        //Cogemos la siguiente palabra.
        num_preguntas++;

        // True right after the fifth hit in practice raised level to 2, so the third and fourth
        // choices appear from this question on.
        if (level == 2 && num_aciertos == 5) {
            vacio1.setVisibility(View.GONE);
            vacio2.setVisibility(View.GONE);
            level2.setVisibility(View.VISIBLE);
        }

        int_obj = aleatorio1.get(pos_cola);
        pos_cola++;
        // Wraps the play order once all num items have been asked, which happens only when num is
        // below goal.
        if (pos_cola == num) {
            pos_cola = 0;
        }
        //</editor-fold>
        //Cogemos entre dos y cuatro resultados de forma aleatoria
        Collections.shuffle(resto_obj);
        // At level 1, the first of the two shuffled candidates that differs from the answer
        // becomes the single distractor. resto_obj has no duplicates, so at most one candidate can
        // equal the answer, and with num of at least 2 this always yields two choices.
        if (level == 1) {
            opciones.clear();
            opciones.add(int_obj);
            for (int i = 0; i < 2; i++) {
                if (resto_obj.get(i) != int_obj) {
                    opciones.add(resto_obj.get(i));
                    break;
                }
            }
            Collections.shuffle(opciones);
            option1.setTag(opciones.get(0));
            iv_option1.setImageResource(getResources().getIdentifier("@drawable/" + type + String.valueOf(opciones.get(0)), "drawable", getApplicationContext().getPackageName()));
            option2.setTag(opciones.get(1));
            iv_option2.setImageResource(getResources().getIdentifier("@drawable/" + type + String.valueOf(opciones.get(1)), "drawable", getApplicationContext().getPackageName()));
        } else {
            opciones.clear();
            opciones.add(int_obj);
            // At level 2 the loop walks the shuffled pool, skipping the answer, until three
            // distractors are in; this stays in range only when num is at least 4.
            int i = 0;
            while (opciones.size() < 4) {
                if (resto_obj.get(i) != int_obj) {
                    opciones.add(resto_obj.get(i));
                }
                i++;
            }
            System.out.println("El tama\ufffdo de opciones es " + opciones.size());
            // Shuffling puts the answer in a random slot; each option's tag holds the item number
            // that check_sound compares with int_obj, and its image is the drawable named type
            // plus that number.
            Collections.shuffle(opciones);
            option1.setTag(opciones.get(0));
            iv_option1.setImageResource(getResources().getIdentifier("@drawable/" + type + String.valueOf(opciones.get(0)), "drawable", getApplicationContext().getPackageName()));
            option2.setTag(opciones.get(1));
            iv_option2.setImageResource(getResources().getIdentifier("@drawable/" + type + String.valueOf(opciones.get(1)), "drawable", getApplicationContext().getPackageName()));
            option3.setTag(opciones.get(2));
            iv_option3.setImageResource(getResources().getIdentifier("@drawable/" + type + String.valueOf(opciones.get(2)), "drawable", getApplicationContext().getPackageName()));
            option4.setTag(opciones.get(3));
            iv_option4.setImageResource(getResources().getIdentifier("@drawable/" + type + String.valueOf(opciones.get(3)), "drawable", getApplicationContext().getPackageName()));
        }
        //Cuando tenemos los cuadros de palabras actualizados, ponemos el audio.
        //Reproducimos automáticamente la primera
        Handler mHandler = new Handler();
        // The short delay lets the new images show before the sound plays; the animation listener
        // then keeps taps disabled until it ends.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                sound.startAnimation(animation_sound);
                sing_letter(int_obj);
            }
        }, 200);
    }

    /**
     * Compares the tapped option's tag with the current item. A hit marks it green, counts it,
     * switches to level 2 at the fifth hit and, after 1000 ms, either loads the next question or
     * ends the game. A miss plays the wrong sound, shakes the option and marks it red. In practice
     * the same question then stays; in an exam the miss costs a life and the game moves on.
     */
    private void check_sound(LinearLayout option) {
        if (int_obj == (Integer) option.getTag()) {
            animation_check_ok(int_obj, option);
            // Taps stay off through the 1000 ms pause and the next question's sound animation, so
            // a second tap cannot count twice.
            disable_iv();
            num_aciertos++;

            if (num_aciertos == 5) {
                level = 2;
            }
            pB_update();

            //Metemos nueva palabra del minijuego
            if (exam) {
                if (num_fallos == num_vidas) {
                    finish_minigame_eliminado();
                } else {
                    // num_preguntas already counts this question, so the exam ends on its last
                    // one: with goal 10, answering question 10 gives 11 > 10 and the stars are
                    // saved.
                    if (num_preguntas + 1 > goal) {
                        update_ddbb();
                        finish_minigame();
                    } else {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                load_minigame();
                                actualizar_iv_gui();
                            }
                        }, 1000);
                    }
                }
            } else {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // The check runs inside the delayed task so the green mark stays visible
                        // for a second first; with goal 10, the tenth hit gives 11 > 10.
                        if (num_aciertos + 1 > goal) {
                            finish_minigame();
                        } else {
                            load_minigame();
                            actualizar_iv_gui();
                        }
                    }
                }, 1000);
            }


        } else {
            disable_iv();
            soundPool.play(no, 1, 1, 1, 0, 1f);
            animation_check_wrong(option);

            if (exam) {
                //Actulizamos gui corazones y exp
                num_fallos++;
                pB_update();
                vidas_update();
                //Metemos nueva palabra del minijuego y permitimos interactuar con los iv
                if (num_fallos == num_vidas) {
                    finish_minigame_eliminado();
                } else {
                    if (num_preguntas + 1 > goal) {
                        update_ddbb();
                        finish_minigame();
                    } else {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                load_minigame();
                                actualizar_iv_gui();
                            }
                        }, 1000);
                    }
                }
            } else {
                // No new question is loaded, so the same item can be answered again;
                // actualizar_iv_gui clears the red mark.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        //No añadimos palabra nueva, permitimos interactuar con los iv
                        enabled_iv();
                        actualizar_iv_gui();
                    }
                }, 400);
            }
        }
    }

    /**
     * Used whenever an answer is being processed or a sound is playing; enabled_iv reverses it.
     */
    private void disable_iv() {
        option1.setEnabled(false);
        option2.setEnabled(false);
        option3.setEnabled(false);
        option4.setEnabled(false);
        sound.setEnabled(false);
    }

    private void enabled_iv() {
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);
        option4.setEnabled(true);
        sound.setEnabled(true);
    }

    /**
     * Restores all four option backgrounds to the mode's normal shape, clearing the green or red
     * mark left by the last answer.
     */
    private void actualizar_iv_gui() {
        if (exam) {
            option1.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option2.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option3.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option4.setBackgroundResource(R.drawable.shape_square_yellow_action);
        } else {
            option1.setBackgroundResource(R.drawable.shape_square_green_action);
            option2.setBackgroundResource(R.drawable.shape_square_green_action);
            option3.setBackgroundResource(R.drawable.shape_square_green_action);
            option4.setBackgroundResource(R.drawable.shape_square_green_action);
        }
    }

    /**
     * Colors the tapped option and also the option whose slot in opciones holds the model item;
     * option tags follow the order of opciones, so on a hit both are the same view. When the model
     * is not in the first three slots, the last branch colors option4.
     */
    private void animation_check_ok(Integer model, LinearLayout option) {
        option.setBackgroundResource(R.drawable.shape_green_correct);
        //En función del modelo correcto ponemos el shape de correcto en un iv.
        if (model == opciones.get(0)) {
            option1.setBackgroundResource(R.drawable.shape_green_correct);
        } else {
            if (model == opciones.get(1)) {
                option2.setBackgroundResource(R.drawable.shape_green_correct);
            } else {
                if (model == opciones.get(2)) {
                    option3.setBackgroundResource(R.drawable.shape_green_correct);
                } else {
                    option4.setBackgroundResource(R.drawable.shape_green_correct);
                }
            }
        }
    }

    private void animation_check_wrong(LinearLayout option) {
        option.startAnimation(animation_wrong);
        option.setBackgroundResource(R.drawable.shape_red_incorrect);
    }

    /**
     * Saves the exam result as stars for this topic in the Statistics table: no faults sets star1
     * to star3, one fault sets star1 and star2, and two faults sets star1 only. Only 1 is ever
     * written, so stars set earlier stay set. The topic is bound as a query parameter.
     */
    private void update_ddbb() {
        SQLiteHelper usdbh = new SQLiteHelper(this, Constantes.db_name, null, Constantes.db_version);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        if (num_fallos == 0) {
            db.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});
            db.execSQL("UPDATE Statistics SET star2=1 where topic=?", new Object[]{type});
            db.execSQL("UPDATE Statistics SET star3=1 where topic=?", new Object[]{type});
        } else {
            if (num_fallos == 1) {
                db.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});
                db.execSQL("UPDATE Statistics SET star2=1 where topic=?", new Object[]{type});
            } else {
                if (num_fallos == 2) {
                    db.execSQL("UPDATE Statistics SET star1=1 where topic=?", new Object[]{type});

                }
            }
        }
        db.close();
        usdbh.close();
    }

    /**
     * Plays the lead-in and then the success sound; 2500 ms later it leaves through the
     * interstitial. If the activity is paused by then, the runnable stores itself in
     * salida_pendiente and onResume posts it again, so the exit happens once the user is back.
     */
    private void finish_minigame() { //Esperar a que termine la animación con un handler
        disable_iv();
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                //Animamos un premio al completar correctamente el minijuego
                soundPool.play(well_done_sound, 1, 1, 1, 0, 1f);
            }
        }, wait_sound_vacio);
        Handler mHandler2 = new Handler();
        mHandler2.postDelayed(new Runnable() {
            public void run() {
                //Si se está en la actividad actual, mostramos un interstitial y al cerrarlo volvemos a Topics. Sino, se hace en onResume al volver.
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
    }//fin finish_minigame

    /**
     * Takes the same exit path as finish_minigame, but plays the knockout sound, waits 2000 ms and
     * saves no stars.
     */
    private void finish_minigame_eliminado() { //Esperar a que termine la animación de incorrect con un handler
        disable_iv();
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1f);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                soundPool.play(bam_wrong, 1, 1, 1, 0, 1f);
            }
        }, wait_sound_vacio);
        Handler mHandler2 = new Handler();
        mHandler2.postDelayed(new Runnable() {
            public void run() {
                //Si se está en la actividad actual, mostramos un interstitial y al cerrarlo volvemos a Topics. Sino, se hace en onResume al volver.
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
    }//fin finish_minigame_eliminado


    //<editor-fold desc="Interstitial">
    public void cargar_Interstitial() {

        // The interstitial request gets the same non-personalized ads choice as the banner.
        Bundle extras = new Bundle();
        if (!prefs.getBoolean("relevant_ads", true)) {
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
     * When the ad has not finished loading, the activity leaves at once, so the end of a game
     * never waits on the ad.
     */
    public void mostrar_interstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            back();
        }
    }
    //</editor-fold>

    @Override
    public void onBackPressed() {//Empleamos el listener back de android llamando al método personalizado.
        back();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // exit_app records how this pause came about: false when back() cleared close_app, true
        // for any other pause. commit writes the value before returning.
        if (!close_app) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", false);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", true);
            editor.commit();
        }
        // From now on, an end-of-game runnable defers its exit instead of showing an ad.
        estoy_dentro = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets close_app again so that a later pause not caused by back() is stored as exit_app
        // true.
        close_app = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit_app", false);
        editor.commit();
        estoy_dentro = true;
        // A game that ended while paused leaves now.
        if (salida_pendiente != null) new Handler().post(salida_pendiente);
        // Cleared so the deferred exit is posted only once; the Handler runs it after onResume
        // returns.
        salida_pendiente = null;
    }

    /**
     * Releases the sound pool and clears close_app so onPause stores exit_app false. It then opens
     * Topics with envio set to exam1, finishes this activity and plays the same transition used on
     * entry.
     */
    private void back() {
        soundPool.release();
        close_app = false;
        Intent i = new Intent(Minigame_special.this, Topics.class);
        i.putExtra("envio", "exam1");
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }
}
