/*
 * Runs a series of spelling rounds. Each round loads a word and its picture from resources named
 * by the "type" argument plus a number. It deals the word's letters onto ten letter buttons, and
 * the player moves them into sixteen slot buttons managed by a PalabraAdivinar.
 * leerTopicFromIntentandMore picks the word and a presentation mode, then must call
 * inicializarBotones before ejecutarDesfiltro, which passes the freshly found buttons to a
 * CrearLetraBoton and a new PalabraAdivinar. The ocupados array is shared by the click listeners
 * and obtenerLetrasAleatorias and records which letter buttons are placed. When the slots fill,
 * the letter listener checks the word, and esCorrecto and next_word then start another round or
 * report the end through FragmentListener.
 */
package com.weltano.learngerman;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The host activity must be Minigames outside exams, and Exam or Exam_trophy in exams depending on
 * the "trofeo" argument, because the code casts getActivity() to these types without checking.
 */
public class Minigame_5_fragment extends Fragment {

    /**
     * Prefix of the raw, string and drawable resource names; a word's resources are this prefix
     * followed by the word's number.
     */
    private String type;
    /**
     * Count of words in the topic; outside exams the words numbered 1 to num are played.
     */
    private Integer num;
    private boolean exam;
    /**
     * Number of correct words that ends the game; fixed at 1 in exams.
     */
    private int goal;

    /**
     * The ten letter buttons the player picks from; each one's index 0 to 9 matches its entry in
     * ocupados.
     */
    private Button b1, b2, b3, b4,b5, b6,b7, b8,b9,b10;
    /**
     * The sixteen slot buttons showing the word being built, indexed 0 to 15 in the order passed
     * to inicializarComportamientoLiberar.
     */
    private Button b1_pulsado, b2_pulsado, b3_pulsado, b4_pulsado, b5_pulsado, b6_pulsado, b7_pulsado, b8_pulsado,
            b12_pulsado, b22_pulsado, b32_pulsado, b42_pulsado, b52_pulsado, b62_pulsado, b72_pulsado, b82_pulsado;

    private SharedPreferences prefs;

    /**
     * Replaced in every ejecutarDesfiltro call; listeners read this field when clicked, so they
     * always act on the current round's instance.
     */
    private PalabraAdivinar pa;

    private ImageView imagen;

    /**
     * Number of the current word, appended to type to find its string, its picture and, outside
     * exams, its sound.
     */
    private int int_obj;
    private String palabra;
    /**
     * Word number given by the exam arguments; used instead of aleatorio when exam is true.
     */
    private int num_word;

    private View rootView;

    private double inches;

    /**
     * Presentation mode of the round: 1 shows the picture and plays the sound, 2 shows the picture
     * with a grey disabled sound button, 3 shows a question-mark image and plays the sound.
     */
    private int randomNum=0;
    /**
     * Mode of the previous round, so that outside exams two consecutive rounds never share a mode.
     */
    private int randomNum_ant=0;

    final char[] let = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
    final int tamArray =26;

    /**
     * Word numbers 1 to num in shuffled order; position i also selects the i-th sound id appended
     * to the activity's sounds list.
     */
    ArrayList<Integer> aleatorio;
    /**
     * One-based position in aleatorio of the current word outside exams; it is 0 until the first
     * round starts.
     */
    private Integer next;

    /**
     * Correct words so far; next_word compares it with goal to decide whether the game ends.
     */
    private int num_aciertos;

    android.util.DisplayMetrics metrics;

    private ImageView sound;
    private Animation animation_sound;
    private Animation vibrate;

    /**
     * Host activity, cast in onAttach; it receives acierto, fallo and isfragmentfinished.
     */
    FragmentListener mCallback;


    public Minigame_5_fragment() {
        // One entry per letter button: 0 means free, 1 means its letter sits in a slot.
        ocupados = new int[]{0,0,0,0,0,0,0,0,0,0};
        aleatorio = new ArrayList<Integer>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at once for a host that lacks FragmentListener, and the message is
            // rethrown with the host's name.
            mCallback = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.minigame_5_fragment, container, false);

        // Read later by inicializarBotones for the stored "altura_ll_principal" height.
        prefs = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        Bundle bundle = this.getArguments();
        type = bundle.getString("type");
        num = bundle.getInt("num");
        exam = bundle.getBoolean("exam");

        if(exam){
            // An exam plays a single word, so goal is 1 and the mode comes from the "difficult"
            // argument instead of being drawn at random.
            goal=1;
            randomNum=getArguments().getInt("difficult");
            num_aciertos=0;
            num_word=getArguments().getInt("num_word");

        }else {
            goal = getArguments().getInt("goal");
            randomNum = 1;
            // Setting randomNum_ant to 1 means the first random draw in leerTopicFromIntentandMore
            // excludes mode 1, so the first round uses mode 2 or 3.
            randomNum_ant = randomNum;
            num_aciertos=0;

            // For example, num 4 fills aleatorio with 1, 2, 3 and 4, which the shuffle then
            // reorders.
            for(int i=1; i<(num+1); i++){
                aleatorio.add(i);
            }
            Collections.shuffle(aleatorio);

            ((Minigames) getActivity()).soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            // Sound ids are appended in aleatorio order, and playback looks them up with
            // aleatorio.indexOf(int_obj). This only matches while the activity's sounds list
            // starts out empty.
            for(int i=0; i<num; i++){
                ((Minigames) getActivity()).sounds.add(((Minigames) getActivity()).soundPool.load(this.getActivity(), this.getResources().getIdentifier("@raw/" + type+String.valueOf(aleatorio.get(i)), "raw", this.getActivity().getApplicationContext().getPackageName()), 0));
            }
            ((Minigames) getActivity()).sound_vacio =  ((Minigames) getActivity()).soundPool.load(this.getActivity(), R.raw.vacio, 0);
            ((Minigames) getActivity()).well_done_sound =  ((Minigames) getActivity()).soundPool.load(this.getActivity(), R.raw.well_done, 0);
            ((Minigames) getActivity()).no =  ((Minigames) getActivity()).soundPool.load(this.getActivity(), R.raw.no_no, 0);

            // leerTopicFromIntentandMore increments next before using it, so the first round reads
            // aleatorio.get(0).
            next = 0;
        }

        animation_sound = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animation_sound);
        vibrate = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.vibrate3);

        sound = rootView.findViewById(R.id.sound);
        // Replays the current word's sound: in exams through the host's sing_letter, using
        // "posicion_array" for trophies and int_obj otherwise, and outside exams from the shared
        // SoundPool.
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.startAnimation(animation_sound);
                if(exam) {
                    if(getArguments().getBoolean("trofeo")){
                        ((Exam_trophy) getActivity()).sing_letter(getArguments().getInt("posicion_array"));

                    }else{
                        ((Exam) getActivity()).sing_letter(int_obj);

                    }

                }else{
                    ((Minigames) getActivity()).soundPool.play(((Minigames) getActivity()).sounds.get(aleatorio.indexOf(int_obj)), 1, 1, 1, 0, 1);
                }
            }
        });

        // Both controls stay disabled while the pulse plays, so a tap cannot restart it. imagen is
        // only assigned further down, which works because this listener runs only after an
        // animation starts.
        animation_sound.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                sound.setEnabled(false);
                imagen.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                sound.setEnabled(true);
                imagen.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The shake animation locks the same two controls for its whole duration.
        vibrate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                sound.setEnabled(false);
                imagen.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                sound.setEnabled(true);
                imagen.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imagen = rootView.findViewById(R.id.viewFotoRecibida);

        imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the question-mark image of mode 3 reacts, by shaking the sound button to
                // point the player at the sound.
                if (randomNum == 3) {
                    sound.startAnimation(vibrate);
                }
            }
        });

        // Starts the first round once the views and the sound setup exist.
        leerTopicFromIntentandMore();

        return rootView;
    }

    private int[] ocupados;

    /**
     * Sets up one round: picks the word and mode, rejects unusable words, sets the picture and
     * sound button, then builds the buttons.
     */
    public void leerTopicFromIntentandMore(){

        // Every letter button becomes free again before the new round's letters are dealt.
        for(int i=0; i<ocupados.length; i++){
            ocupados[i]=0;
        }

        if(!exam) {
            // The position cycles endlessly. For example, with num 3 it goes 1, 2, 3, then 4
            // exceeds 3 and it wraps to 1.
            next++;
            if (next > num) {
                next = 1;

            }

            int_obj = aleatorio.get(next - 1);

            Random rnd = new Random();
            // Draws from 1 to 3 until the result differs from the last mode. With 2 before, only 1
            // or 3 can come out.
            randomNum = rnd.nextInt(3) + 1;

            while (randomNum == randomNum_ant) {
                randomNum = rnd.nextInt(3) + 1;
            }
            randomNum_ant = randomNum;
        }else{
            int_obj=num_word;
        }

        palabra = getResources().getString(getResources().getIdentifier("@string/" + type + int_obj, "string", getActivity().getApplicationContext().getPackageName()));

        // The first and last space positions are equal only with no space (both -1) or exactly one
        // space, so esPalabraUnica excludes words with two or more spaces.
        int espacios = palabra.lastIndexOf(" ");
        int indice = palabra.indexOf(" ");

         boolean esPalabraUnica = espacios == indice;

        // Words longer than ten characters or with two or more spaces are skipped through
        // next_word without counting a success. In an exam this ends the fragment, because
        // next_word's threshold is already met there.
        if((palabra.length() > 10) || !esPalabraUnica){
            Log.e("Palabra muy larga", "Palabra: "+palabra);
            next_word();

        }else {

            // Every mode first shows the real picture; mode 3 replaces it with a question mark
            // below.
            imagen.setImageResource(getResources().getIdentifier("@drawable/" + type + int_obj, "drawable", getActivity().getApplicationContext().getPackageName()));

            if (randomNum == 1) {

                // The sound starts 200 ms later, after the new round's views are in place.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A game left meanwhile has detached this fragment: no activity.
                        if (getActivity() == null) return;
                        sound.startAnimation(animation_sound);
                        if (exam) {
                            if(getArguments().getBoolean("trofeo")){
                                ((Exam_trophy) getActivity()).sing_letter(getArguments().getInt("posicion_array"));

                            }else{
                                ((Exam) getActivity()).sing_letter(int_obj);

                            }


                        } else {
                            ((Minigames) getActivity()).soundPool.play(((Minigames) getActivity()).sounds.get(aleatorio.indexOf(int_obj)), 1, 1, 1, 0, 1);
                        }

                    }
                }, 200);

                // A trophy run colours the button by its "type_trophy" suffix, an exam uses yellow
                // and a normal game uses red.
                if (getArguments().containsKey("type_trophy")) {
                    String type_trophy = getArguments().getString("type_trophy");
                    sound.setBackgroundResource(getResources().getIdentifier("@drawable/shape_circle_withshadow_"+type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                } else if( (exam) ){
                    sound.setBackgroundResource(R.drawable.shape_circle_withshadow_yellow);
                }else{
                    sound.setBackgroundResource(R.drawable.shape_circle_withshadow_red);
                }

                sound.setEnabled(true);

            }

            // Mode 2 withholds the sound until the word is solved; esCorrecto plays it then.
            if (randomNum == 2) {

                sound.setBackgroundResource(R.drawable.shape_circle_grey);
                sound.setEnabled(false);

            } else if (randomNum == 3) {

                // Mode 3 plays the sound like mode 1 but hides the picture, which esCorrecto
                // reveals on success.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;

                        sound.startAnimation(animation_sound);
                        if (exam) {
                            if(getArguments().getBoolean("trofeo")){
                                ((Exam_trophy) getActivity()).sing_letter(getArguments().getInt("posicion_array"));

                            }else{
                                ((Exam) getActivity()).sing_letter(int_obj);

                            }


                        } else {
                            ((Minigames) getActivity()).soundPool.play(((Minigames) getActivity()).sounds.get(aleatorio.indexOf(int_obj)), 1, 1, 1, 0, 1);
                        }

                    }
                }, 200);

                if (getArguments().containsKey("type_trophy")) {
                    String type_trophy = getArguments().getString("type_trophy");
                    sound.setBackgroundResource(getResources().getIdentifier("@drawable/shape_circle_withshadow_"+type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                    imagen.setImageResource(getResources().getIdentifier("@drawable/interrogante_"+type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                } else if( (exam) ){
                    sound.setBackgroundResource(R.drawable.shape_circle_withshadow_yellow);
                    imagen.setImageResource(R.drawable.interrogante_amarillo);
                }else{
                    sound.setBackgroundResource(R.drawable.shape_circle_withshadow_red);
                    imagen.setImageResource(R.drawable.interrogante_rojo);
                }

                sound.setEnabled(true);

            }

            // The buttons must be looked up and sized before ejecutarDesfiltro hands them to
            // CrearLetraBoton and PalabraAdivinar.
            inicializarBotones();
            ejecutarDesfiltro();

        }
    }

    /**
     * Fills slots with correct letters. For words of at most ten characters it places ceil(n/3)
     * letters at distinct random positions; otherwise it places one letter at the position
     * pa.getLetraLibre gives, if that is not -1.
     */
    public void obtenerLetrasAleatorias(){
        float n = palabra.length();
        double r = 0.0;
        int aux;
        int[] indices = new int[palabra.length()];

        int num_letras;

        Log.e(null, "palabra : = "+palabra);

        if(n <= 10) {
            // For example, a seven-letter word gives ceil(7/3.0) = 3 letters to reveal.
            num_letras = (int) Math.ceil(n / 3.0);
            Log.e(null, "palabra : = "+palabra);
            Log.e(null, "Numero de letras : = "+num_letras);


            char obtener[] = palabra.toUpperCase().toCharArray();
            while (num_letras > 0) {
                r = Math.random();
                // Math.random is below 1, so aux runs from 0 to length-1. Positions already marked
                // in indices are drawn again, which guarantees distinct positions.
                aux = (int) Math.floor(r * palabra.length());
                if (indices[aux] == 1) {
                    continue;
                }
                Log.e(null, "Indice : " + aux + "Letra: " + obtener[aux]);
                indices[aux] = 1;
                num_letras--;

                // Whatever letter occupied that slot goes back to its letter button, whose index
                // pa.liberar returns, so ocupados marks it free.
                int a_liberar = pa.liberar(aux);
                if (a_liberar != -1) {
                    ocupados[a_liberar] = 0;
                }

                pa.meterLetra(obtener[aux], aux);
            }
        }else{

            char obtener[] = palabra.toUpperCase().toCharArray();
            int letra_libre = pa.getLetraLibre();

            if (letra_libre != -1) {
                int a_liberar = pa.liberar(letra_libre);
                if (a_liberar != -1) {
                    ocupados[a_liberar] = 0;
                }
                pa.meterLetra(obtener[letra_libre], letra_libre);
            }
        }
    }

    /**
     * Deals the word. The letters without spaces go to CrearLetraBoton for the ten letter buttons,
     * a new PalabraAdivinar gets the full word and the slot buttons, and any space is locked into
     * its slot.
     */
    public void ejecutarDesfiltro(){

        String cadena;
        char [] buffer_aux;

        // Spaces are removed for the letter buttons only; "AB C" becomes "ABC", while pa still
        // receives "AB C".
        if(palabra.contains(" ")){
            char [] buffer = palabra.toCharArray();
            cadena ="";

            for(int i =0;i<palabra.length();i++) {
                if (buffer[i] != ' ') {
                    cadena += buffer[i];
                }
            }

        }else{
            cadena=palabra;
        }

        CrearLetraBoton generarBotones;
        if(getArguments().containsKey("type_trophy")) {
            String type_trophy = getArguments().getString("type_trophy");
            generarBotones = new CrearLetraBoton(exam, getActivity().getApplicationContext(), type_trophy);
            pa = new PalabraAdivinar(exam, getActivity().getApplicationContext(), type_trophy);

        }else{
            generarBotones = new CrearLetraBoton(exam, getActivity().getApplicationContext(),"");
            pa = new PalabraAdivinar(exam, getActivity().getApplicationContext(),"");

        }
        // buffer_aux holds the characters CrearLetraBoton produced from cadena; the first ten
        // belong to the letter buttons b1 to b10.
        buffer_aux = generarBotones.ejecutar(cadena, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10);

        int espacio;
        pa.ejecutar(palabra, b1_pulsado, b2_pulsado, b3_pulsado, b4_pulsado, b5_pulsado, b6_pulsado, b7_pulsado, b8_pulsado,b12_pulsado, b22_pulsado, b32_pulsado, b42_pulsado, b52_pulsado, b62_pulsado, b72_pulsado, b82_pulsado);
        // The space is locked in its slot so the player never has to place it.
        if ((espacio=palabra.toUpperCase().indexOf(" "))!= -1){
            pa.meterLetraBloqueada(' ', espacio);
        }

        // Marks the slots of palabra already filled by the loop below, so a repeated letter goes
        // to its next occurrence.
        int[] indices = new int[palabra.length()];

        // letters beyond the ten letter buttons are placed directly in their slots
        if (buffer_aux.length > 10) {
            // Characters from position 11 onward have no letter button, so each is locked directly
            // into a slot of the word where it occurs.
            for (int i = 11; i <= cadena.length(); i++) {

                Log.e(null, "palabra = " + palabra + ". Buscando [" + buffer_aux[i-1] + "]");
                int hueco = palabra.toUpperCase().indexOf(""+buffer_aux[i-1]);


                if (indices[hueco] == 0) {
                    indices[hueco] = 1;
                    Log.e("obtenerFoto", "Poniendo letra: " + buffer_aux[i-1] + " en hueco " + hueco);
                    pa.meterLetraBloqueada(buffer_aux[i-1], hueco);
                } else {

                    String buscar;
                    String buscado;
                    Boolean esta = true;
                    hueco = -1;

                    // Scans forward for the next occurrence not yet taken. For example, a second
                    // 'N' in "ANNA" skips index 1 and lands at 2. This relies on each extra letter
                    // still having a free occurrence in the word.
                    while (esta) {
                        buscar = palabra.toUpperCase();
                        buscado = ""+buffer_aux[i-1];
                        hueco= buscar.indexOf(buscado, hueco+1);

                        if (indices[hueco] != 1) {
                            indices[hueco] = 1;
                            Log.e("obtenerFoto", "Poniendo letra: " + buffer_aux[i-1] + " en hueco " + hueco);
                            pa.meterLetraBloqueada(buffer_aux[i-1], hueco);
                            esta=false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the slot and letter buttons, applies the asset font and a text size proportional to
     * obtainsize.getHypotenusePixels, sizes the sixteen slots, clears them and attaches the click
     * listeners.
     */
    public void inicializarBotones(){

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/quicksand.otf");

        double hypotenuse = obtainsize.getHypotenusePixels(getActivity());

        metrics = new android.util.DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        // Uses the stored "altura_ll_principal" height when present, otherwise the full screen
        // height.
        int height = prefs.getInt("altura_ll_principal", metrics.heightPixels);
        LinearLayout.LayoutParams params;
        int ancho;
        double alto;


        // Ten slots fill 90% of the width, and two slot rows may take 80% of 30% of the height.
        // For example, width 1080 gives 97 and height 1920 gives 460.8.
        double ancho_aux = (int)(width*0.9/10);
        double avaliable = (int)(height*0.3);
        avaliable = avaliable*0.8;

        // When two square rows do not fit, the slots keep their width and each gets half the
        // available height. For example, height 600 gives 144 available, 194 exceeds it, and the
        // height becomes 72. Otherwise the slots are square.
        if(ancho_aux*2 > avaliable){
            ancho = (int)ancho_aux;
            alto = (int)(avaliable/2);

            // One LayoutParams instance is shared by all sixteen slot buttons.
            params = new LinearLayout.LayoutParams(ancho, (int)alto);
            params.setMargins(2,0,0,0);


        }else{
            ancho = (int)ancho_aux;
            alto = (int)ancho_aux;

            params = new LinearLayout.LayoutParams(ancho, (int)alto);
            params.setMargins(2,0,0,0);


        }

        b1_pulsado = rootView.findViewById(R.id.button_elegido_1);
        b1_pulsado.setTypeface(font);
        b1_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b1_pulsado.setText("");
        b1_pulsado.setEnabled(true);
        // The index given here is the slot position that pa.liberar receives when this slot is
        // tapped.
        inicializarComportamientoLiberar(b1_pulsado,0);
        b1_pulsado.setLayoutParams(params);

        b2_pulsado = rootView.findViewById(R.id.button_elegido_2);
        b2_pulsado.setTypeface(font);
        b2_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b2_pulsado.setText("");
        b2_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b2_pulsado,1);
        b2_pulsado.setLayoutParams(params);

        b3_pulsado = rootView.findViewById(R.id.button_elegido_3);
        b3_pulsado.setTypeface(font);
        b3_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b3_pulsado.setText("");
        b3_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b3_pulsado,2);
        b3_pulsado.setLayoutParams(params);

        b4_pulsado = rootView.findViewById(R.id.button_elegido_4);
        b4_pulsado.setTypeface(font);
        b4_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b4_pulsado.setText("");
        b4_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b4_pulsado,3);
        b4_pulsado.setLayoutParams(params);

        b5_pulsado = rootView.findViewById(R.id.button_elegido_5);
        b5_pulsado.setTypeface(font);
        b5_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b5_pulsado.setText("");
        b5_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b5_pulsado,4);
        b5_pulsado.setLayoutParams(params);

        b6_pulsado = rootView.findViewById(R.id.button_elegido_6);
        b6_pulsado.setTypeface(font);
        b6_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b6_pulsado.setText("");
        b6_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b6_pulsado,5);
        b6_pulsado.setLayoutParams(params);

        b7_pulsado = rootView.findViewById(R.id.button_elegido_7);
        b7_pulsado.setTypeface(font);
        b7_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b7_pulsado.setText("");
        b7_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b7_pulsado,6);
        b7_pulsado.setLayoutParams(params);

        b8_pulsado = rootView.findViewById(R.id.button_elegido_8);
        b8_pulsado.setTypeface(font);
        b8_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b8_pulsado.setText("");
        b8_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b8_pulsado,7);
        b8_pulsado.setLayoutParams(params);

        b12_pulsado = rootView.findViewById(R.id.button_elegido_9);
        b12_pulsado.setTypeface(font);
        b12_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b12_pulsado.setText("");
        b12_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b12_pulsado,8);
        b12_pulsado.setLayoutParams(params);

        b22_pulsado = rootView.findViewById(R.id.button_elegido_10);
        b22_pulsado.setTypeface(font);
        b22_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b22_pulsado.setText("");
        b22_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b22_pulsado,9);
        b22_pulsado.setLayoutParams(params);

        b32_pulsado = rootView.findViewById(R.id.button_elegido_11);
        b32_pulsado.setTypeface(font);
        b32_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b32_pulsado.setText("");
        b32_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b32_pulsado,10);
        b32_pulsado.setLayoutParams(params);

        b42_pulsado = rootView.findViewById(R.id.button_elegido_12);
        b42_pulsado.setTypeface(font);
        b42_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b42_pulsado.setText("");
        b42_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b42_pulsado,11);
        b42_pulsado.setLayoutParams(params);

        b52_pulsado = rootView.findViewById(R.id.button_elegido_13);
        b52_pulsado.setTypeface(font);
        b52_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b52_pulsado.setText("");
        b52_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b52_pulsado,12);
        b52_pulsado.setLayoutParams(params);

        b62_pulsado = rootView.findViewById(R.id.button_elegido_14);
        b62_pulsado.setTypeface(font);
        b62_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b62_pulsado.setText("");
        b62_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b62_pulsado,13);
        b62_pulsado.setLayoutParams(params);

        b72_pulsado = rootView.findViewById(R.id.button_elegido_15);
        b72_pulsado.setTypeface(font);
        b72_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b72_pulsado.setText("");
        b72_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b72_pulsado,14);
        b72_pulsado.setLayoutParams(params);

        b82_pulsado = rootView.findViewById(R.id.button_elegido_16);
        b82_pulsado.setTypeface(font);
        b82_pulsado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_medium));
        b82_pulsado.setText("");
        b82_pulsado.setEnabled(true);
        inicializarComportamientoLiberar(b82_pulsado,15);
        b82_pulsado.setLayoutParams(params);



        b1 = rootView.findViewById(R.id.button_letra_1);
        b1.setTypeface(font);
        b1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        // The index given here is both the ocupados entry and the position pa.ocupar receives for
        // this letter button.
        inicializarComportamientoOcupar(b1,0);

        b2 = rootView.findViewById(R.id.button_letra_2);
        b2.setTypeface(font);
        b2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        inicializarComportamientoOcupar(b2,1);

        b3 = rootView.findViewById(R.id.button_letra_3);
        b3.setTypeface(font);
        b3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        inicializarComportamientoOcupar(b3, 2);

        b4 = rootView.findViewById(R.id.button_letra_4);
        b4.setTypeface(font);
        b4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        inicializarComportamientoOcupar(b4,3);

        b5 = rootView.findViewById(R.id.button_letra_5);
        b5.setTypeface(font);
        b5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        inicializarComportamientoOcupar(b5,4);

        b6 = rootView.findViewById(R.id.button_letra_6);
        b6.setTypeface(font);
        b6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        inicializarComportamientoOcupar(b6,5);

        b7 = rootView.findViewById(R.id.button_letra_7);
        b7.setTypeface(font);
        b7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        inicializarComportamientoOcupar(b7,6);

        b8 = rootView.findViewById(R.id.button_letra_8);
        b8.setTypeface(font);
        b8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        inicializarComportamientoOcupar(b8,7);

        b9 = rootView.findViewById(R.id.button_letra_9);
        b9.setTypeface(font);
        b9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        inicializarComportamientoOcupar(b9, 8);

        b10 = rootView.findViewById(R.id.button_letra_10);
        b10.setTypeface(font);
        b10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_big));
        inicializarComportamientoOcupar(b10, 9);

    }

    public void deshabilitar(Button b){

        b.setEnabled(false);

    }

    /**
     * A tap on a free letter button moves its letter into a slot through pa.ocupar. A result of -1
     * leaves the button free, and a result equal to pa.getMaxBotones() means the slots are full
     * and the word is judged.
     */
    public void inicializarComportamientoOcupar(final Button yo, final int ind){

        yo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button already placed ignores taps until its slot is released.
                if(ocupados[ind]==0) {
                    int respuesta = pa.ocupar(yo, ind);
                    if (respuesta != -1) {
                        ocupados[ind] = 1;
                    }

                    if (respuesta == pa.getMaxBotones()) {
                        //esta llena...hay que verificar que si se ha completado o no

                        if (comprobarPalabra()) {
                            esCorrecto();
                        } else {
                            disable_iv();
                            pa.incorrecto();
                            // In exams a wrong word is final: the host plays its rejection sound
                            // and hears fallo, and the slots stay locked.
                            if(exam){
                                if(getArguments().getBoolean("trofeo")){
                                    ((Exam_trophy)getActivity()).sing_no();
                                }else {
                                    ((Exam) getActivity()).sing_no();
                                }
                                mCallback.fallo(true);
                            }else{

                                ((Minigames) getActivity()).sing_no();

                                // Outside exams, pa undoes the wrong attempt after 500 ms and the
                                // slots become tappable again, so the player can retry.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pa.deshacer_incorrecto();
                                        enable_iv();
                                    }
                                }, 500);

                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * A tap on a slot gives its letter back; pa.liberar returns the letter button's index, or -1
     * when nothing was released, and that button becomes free in ocupados.
     */
    public void inicializarComportamientoLiberar(final Button yo, final int num){

        yo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ObtenerFoto","liberando "+num);
                int respuesta = pa.liberar(num);
                Log.e("ObtenerFoto","liberado = "+respuesta);

                if(respuesta !=-1) {
                    ocupados[respuesta] = 0;
                }
            }
        });
    }


    /**
     * Exact, case-sensitive comparison of the resource word, spaces included, with the text
     * pa.getPalabra returns.
     */
    public boolean comprobarPalabra(){

        if(palabra.equals(pa.getPalabra())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Locks in a solved word, plays the withheld sound in mode 2 and reveals the picture in mode
     * 3, then either ends the exam at once or schedules the next round.
     */
    public void esCorrecto(){


        pa.confirmar();
        disable_iv();


        if(randomNum == 2){

            if(exam) {
                if(getArguments().getBoolean("trofeo")){
                    ((Exam_trophy) getActivity()).sing_letter(getArguments().getInt("posicion_array"));
                }else{
                    ((Exam) getActivity()).sing_letter(int_obj);

                }
            } else {
                ((Minigames) getActivity()).soundPool.play(((Minigames) getActivity()).sounds.get(aleatorio.indexOf(int_obj)), 1, 1, 1, 0, 1);
            }
        }

        if (randomNum == 3) {
            imagen.setImageResource(getResources().getIdentifier("@drawable/" + type + int_obj, "drawable", getActivity().getApplicationContext().getPackageName()));
        }

        if(exam) {
            mCallback.isfragmentfinished(true);

        }else{
            // next_word runs before num_aciertos is incremented, so its test sees the count
            // without this success. For example, with goal 5 the fifth success sees 4, which
            // exceeds 3, and the game ends, after which acierto reports 5.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    pa.cerrar();
                    next_word();

                    num_aciertos++;
                    mCallback.acierto(true,num_aciertos);

                }
            }, 1500);
        }

    }

    /**
     * Ends the game when num_aciertos exceeds goal-2, that is, once the current success is the
     * goal-th; otherwise starts the next round.
     */
    public void next_word(){

        if(num_aciertos>(goal-2)) {
            if (exam) {
                if(getArguments().getBoolean("trofeo")){
                    ((Exam_trophy) getActivity()).sing_vacio();

                    // The finishing sequence plays the host's sing_vacio, then sing_well_done
                    // after Constantes.wait_sound_vacio, and reports isfragmentfinished after 2500
                    // ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((Exam_trophy) getActivity()).sing_well_done();
                        }
                    }, Constantes.wait_sound_vacio);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.isfragmentfinished(true);
                        }
                    }, 2500);

                }else{
                    ((Exam) getActivity()).sing_vacio();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((Exam) getActivity()).sing_well_done();
                        }
                    }, Constantes.wait_sound_vacio);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.isfragmentfinished(true);
                        }
                    }, 2500);
                }

            } else {
                ((Minigames) getActivity()).sing_vacio();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        ((Minigames) getActivity()).sing_well_done();
                    }
                }, Constantes.wait_sound_vacio);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.isfragmentfinished(true);
                    }
                }, 2500);
            }
        }else{
            leerTopicFromIntentandMore();
        }
    }

    /**
     * Locks the sixteen slot buttons while a result is shown; the letter buttons are left
     * unchanged.
     */
    public void disable_iv(){

        b1_pulsado.setClickable(false);
        b2_pulsado.setClickable(false);
        b3_pulsado.setClickable(false);
        b4_pulsado.setClickable(false);
        b5_pulsado.setClickable(false);
        b6_pulsado.setClickable(false);
        b7_pulsado.setClickable(false);
        b8_pulsado.setClickable(false);
        b12_pulsado.setClickable(false);
        b22_pulsado.setClickable(false);
        b32_pulsado.setClickable(false);
        b42_pulsado.setClickable(false);
        b52_pulsado.setClickable(false);
        b62_pulsado.setClickable(false);
        b72_pulsado.setClickable(false);
        b82_pulsado.setClickable(false);
    }

    /**
     * Reverses disable_iv after a wrong attempt has been undone outside exams.
     */
    public void enable_iv(){

        b1_pulsado.setClickable(true);
        b2_pulsado.setClickable(true);
        b3_pulsado.setClickable(true);
        b4_pulsado.setClickable(true);
        b5_pulsado.setClickable(true);
        b6_pulsado.setClickable(true);
        b7_pulsado.setClickable(true);
        b8_pulsado.setClickable(true);
        b12_pulsado.setClickable(true);
        b22_pulsado.setClickable(true);
        b32_pulsado.setClickable(true);
        b42_pulsado.setClickable(true);
        b52_pulsado.setClickable(true);
        b62_pulsado.setClickable(true);
        b72_pulsado.setClickable(true);
        b82_pulsado.setClickable(true);
    }

    private void update_ddbb() {

    }


}
