/*
 * Runs a listening quiz inside a host activity: the sound for a target number plays, two or four
 * tiles show candidate items, and a tap on a tile is checked against the target. onCreateView
 * reads the arguments, builds the views and animations and calls load_minigame. load_minigame
 * picks the target and the distractors, fills the tiles and plays the prompt 200 ms later, and
 * onTouch sends each tile press to check_sound. In practice mode the host must be a Minigames
 * activity whose SoundPool holds the sounds, rounds repeat until goal correct answers, and after
 * five correct answers the grid grows from two tiles to four. In exam mode the target, level and
 * display mode come from the arguments, there is one round, and the result goes to the host
 * through FragmentListener. Tiles are disabled while the prompt animation runs and while feedback
 * shows, so taps count only between those phases.
 */
package com.weltano.learngerman;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Minigame_1_fragment extends Fragment implements View.OnTouchListener {
    private View rootView;
    private double inches;
    /**
     * Host activity, set in onAttach; it receives acierto after each correct practice answer,
     * fallo after a wrong exam answer, and isfragmentfinished when the game or the exam round
     * ends.
     */
    FragmentListener mCallback;
    /**
     * level is 1 for two tiles and 2 for four; num is how many items exist, numbered 1..num;
     * num_aciertos counts correct answers; num_word is the exam target; pos_cola is the next index
     * to read from aleatorio1.
     */
    private int level,num,num_aciertos,num_word,pos_cola;
    /**
     * number_objective is the current target number, goal is how many correct answers end practice
     * mode, and wait_sound_vacio is the delay in ms before the well-done sound.
     */
    private int number_objective,goal,wait_sound_vacio;
    /**
     * Prefix of every per-item resource name: with type "x", item 3 uses raw "x3", drawable "x3"
     * and string "x3".
     */
    private String type;
    /**
     * Numbers shown on the tiles, in tile order: index 0 is option1, index 1 is option2, and so
     * on.
     */
    private ArrayList<Integer> opciones;
    /**
     * Holds 1..num and is reshuffled every round so its first entries serve as random distractors.
     */
    private ArrayList<Integer> resto_objetivos;
    /**
     * Practice play order: a shuffled 1..num read round by round through pos_cola, and also the
     * index into the host's sounds list.
     */
    private ArrayList<Integer> aleatorio1;
    private Animation animation_sound, animation_wrong;
    private ImageView sound, iv_option1, iv_option2, iv_option3, iv_option4,vacio1,vacio2;
    private TextView tv_option1,tv_option2,tv_option3,tv_option4;
    private LinearLayout option1,option2,option3,option4,level2;
    private Boolean exam;
    /**
     * randomNum is the display mode, 1 = image and word, 2 = image only, 3 = word only;
     * randomNum_ant keeps the previous practice mode so the same mode never comes twice in a row.
     */
    private int randomNum, randomNum_ant;

    /**
     * The host activity has to implement FragmentListener; if it does not, attaching fails at once
     * with a ClassCastException that names the activity.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
        }
    }

    // INFLATE THE LAYOUT FOR THIS FRAGMENT
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.minigame_1_fragment, container, false);
        wait_sound_vacio = Constantes.wait_sound_vacio;

        //DATOS INICIALES PARA LA GENERACION DEL MINIJUEGO
        type = getArguments().getString("type");
        // num must be at least 2 for level 1 and at least 4 for level 2, or too few distractors
        // are found.
        num = getArguments().getInt("num");
        exam = getArguments().getBoolean("exam");
        // Practice mode: many rounds, starting at level 1 and counting correct answers toward
        // goal.
        if(!exam){
            goal = getArguments().getInt("goal");
            level = 1;
            // Both start at 1, so the first practice round rerolls until it gets mode 2 or 3.
            randomNum = 1;
            randomNum_ant = 1;
            num_aciertos = 0;
            pos_cola = 0;
            //Metemos los numeros aleatoriamente pero que no se repita ninguno hasta haber sonado todos
            aleatorio1 = new ArrayList<>();
            // Fills 1..num and shuffles it, so with num = 4 the order might become [3,1,4,2], and
            // targets then come 3,1,4,2,3,1,... with no repeat inside one pass.
            for(int i=1; i<num+1; i++){
                aleatorio1.add(i);
            }
            Collections.shuffle(aleatorio1);
            //Instancio el SOUNDPOOL, cargo todos los sonidos en el SOUNDPOOL
            ((Minigames)getActivity()).soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
            // Sounds are added in aleatorio1 order, so the i-th load is the raw resource for
            // aleatorio1.get(i); this is why play looks a number up with aleatorio1.indexOf. With
            // [3,1,4,2], number 4 is at index 2.
            for(int i=0; i<num; i++){
                ((Minigames)getActivity()).sounds.add(
                        ((Minigames)getActivity()).soundPool.load(getActivity(), getResources().getIdentifier("@raw/"+type+String.valueOf(aleatorio1.get(i)), "raw", getActivity().getApplicationContext().getPackageName()), 0));
            }
            ((Minigames)getActivity()).sound_vacio= ((Minigames)getActivity()).soundPool.load(getActivity(),R.raw.vacio,0);
            ((Minigames)getActivity()).well_done_sound = ((Minigames)getActivity()).soundPool.load(getActivity(),R.raw.well_done,0);
            ((Minigames)getActivity()).no = ((Minigames)getActivity()).soundPool.load(getActivity(),R.raw.no_no,0);
        }else{
            // Exam mode: a single round, so one correct answer is the goal; level and display mode
            // are taken from the arguments instead of chosen here.
            goal = 1;
            level = getArguments().getInt("level");
            randomNum = getArguments().getInt("difficult");
            num_aciertos = 0;
            num_word = getArguments().getInt("num_word");
        }
        opciones = new ArrayList<Integer>();
        resto_objetivos=new ArrayList<Integer>();
        // Distractor pool for both modes; load_minigame reshuffles it every round.
        for(int i=1; i<num+1; i++){
            resto_objetivos.add(i);
        }

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/quicksand.otf");
        // Screen diagonal in pixels, used below to scale the option text to the screen.
        double pixeles_diagonal = obtainsize.getHypotenusePixels(getActivity());

        option1 = rootView.findViewById(R.id.opcion1);
        // All four tiles share this fragment's onTouch, which tells them apart by view id.
        option1.setOnTouchListener(this);
        option2 = rootView.findViewById(R.id.opcion2);
        option2.setOnTouchListener(this);
        option3 = rootView.findViewById(R.id.opcion3);
        option3.setOnTouchListener(this);
        option4 = rootView.findViewById(R.id.opcion4);
        option4.setOnTouchListener(this);
        level2 = rootView.findViewById(R.id.level2);
        vacio1 = rootView.findViewById(R.id.vacio1);
        vacio2 = rootView.findViewById(R.id.vacio2);
        iv_option1 = rootView.findViewById(R.id.iv_opcion1);
        iv_option2 = rootView.findViewById(R.id.iv_opcion2);
        iv_option3 = rootView.findViewById(R.id.iv_opcion3);
        iv_option4 = rootView.findViewById(R.id.iv_opcion4);
        tv_option1 = rootView.findViewById(R.id.tv_opcion1);
        tv_option2 = rootView.findViewById(R.id.tv_opcion2);
        tv_option3 = rootView.findViewById(R.id.tv_opcion3);
        tv_option4 = rootView.findViewById(R.id.tv_opcion4);
        sound = rootView.findViewById(R.id.sound);
        // Tiles and the sound button stay disabled until the first prompt animation ends and
        // enabled_iv runs.
        disable_iv();

        //COLOCAR LOS FONDOS DEPENDIENDO DE SI ES EXAMEN, MINIJUEGO NORMAL O MINIJUEGO TROFEO
        //TROFEO
        if(getArguments().containsKey("type_trophy")){
            String type_trophy = getArguments().getString("type_trophy");
            sound.setBackgroundResource(getResources().getIdentifier("@drawable/shape_circle_withshadow_"+type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
            option1.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option3.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option4.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
        }else{
            //EXAMEN
            if(exam){
                // An exam without a trophy uses the yellow set; a normal practice game keeps the
                // layout's backgrounds until actualizar_iv_gui first sets the green ones.
                sound.setBackgroundResource(R.drawable.shape_circle_withshadow_yellow);
                option1.setBackgroundResource(R.drawable.shape_square_yellow_action);
                option2.setBackgroundResource(R.drawable.shape_square_yellow_action);
                option3.setBackgroundResource(R.drawable.shape_square_yellow_action);
                option4.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
        }

        // Replays the current prompt on demand; the animation disables the tiles while it runs.
        sound.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                sound.startAnimation(animation_sound);
                if(!exam){
                    ((Minigames)getActivity()).soundPool.play(((Minigames)getActivity()).sounds.get(aleatorio1.indexOf(number_objective)), 1, 1, 1, 0, 1f);
                }else{
                    // A trophy exam plays by the "posicion_array" argument, while a plain exam
                    // plays by the target number.
                    if(getArguments().getBoolean("trofeo")) {
                        ((Exam_trophy) getActivity()).sing_letter(getArguments().getInt("posicion_array"));
                    }else{
                        ((Exam)getActivity()).sing_letter(number_objective);
                    }
                }
            }
        });

        //APLICAR FUENTE.
        tv_option1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(pixeles_diagonal*Constantes.textsize_small));
        tv_option1.setTypeface(font);
        // Each label's size is the screen diagonal in pixels times Constantes.textsize_small,
        // given in px, so text grows with the screen.
        tv_option2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(pixeles_diagonal*Constantes.textsize_small));
        tv_option2.setTypeface(font);
        tv_option3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(pixeles_diagonal*Constantes.textsize_small));
        tv_option3.setTypeface(font);
        tv_option4.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(pixeles_diagonal*Constantes.textsize_small));
        tv_option4.setTypeface(font);

        //En el nivel 1 se oculta la segunda fila de opciones, si no los huecos
        if(level==1){
            // Level 1 shows only the first row, with placeholders beside it; level 2, which in
            // exam mode comes from the arguments, shows the second row and hides the placeholders.
            level2.setVisibility(View.GONE);
        }else{
            vacio1.setVisibility(View.GONE);
            vacio2.setVisibility(View.GONE);
        }

        //DEFINO LAS ANIMACIONES.
        animation_sound = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animation_sound);
        // Locks the tiles for as long as the prompt animation runs, so an answer cannot be given
        // before the sound has started.
        animation_sound.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                enabled_iv();
            }

            @Override
            public void onAnimationStart(Animation animation) {
                disable_iv();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation_wrong = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.vibrate_wrong);

        // Must come after the views, listeners and animation_sound are set, because the first
        // round fills the tiles and its delayed prompt starts animation_sound.
        load_minigame();

        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is acted on, so a press is judged once however many move or up events
        // follow.
        switch (v.getId()) {
            case R.id.opcion1:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(option1);
                }
                break;
            case R.id.opcion2:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(option2);
                }
                break;
            case R.id.opcion3:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(option3);
                }
                break;
            case R.id.opcion4:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(option4);
                }
                break;
        }
        // Returning true consumes every event on the tiles, so no other click handling runs on
        // them.
        return true;
    }

    //SE CARGA EL MINIJUEGO Y SE LE MANDA EL SONIDO AL ALUMNO
    private void    load_minigame(){
        //Elijo el numero al azar SIN REPETICIÓN. ESTA FUNCIÓN NO APLICA A LOS EXAM. AHI SE EJERCITAN TODAS
        if(!exam){
            // check_sound raises level to 2 on the fifth correct answer, so the round right after
            // it is the one that swaps the placeholders for the second row.
            if(level == 2 && num_aciertos==5){
                vacio1.setVisibility(View.GONE);
                vacio2.setVisibility(View.GONE);
                level2.setVisibility(View.VISIBLE);
            }
            // Takes the next target from the queue and wraps to 0 after the last one, so with num
            // = 4 the fifth round starts the same order again.
            number_objective = aleatorio1.get(pos_cola);
            pos_cola = pos_cola + 1;
            //Si he llegado al final, vuelvo a poner la cola al principio
            if(pos_cola == num){
                pos_cola = 0;
            }
            //DECIDO EN QUE FORMA VOY A COLOCAR LOS OBJETIVOS. 1-IMAGEN Y PALABRA 2-SOLO IMAGEN
            //3-SOLO PALABRA
            Random r = new Random();
            // Picks a mode from 1 to 3 and rerolls while it equals the previous one: after mode 2,
            // only 1 or 3 can come next.
            randomNum = r.nextInt(3) + 1;
            while(randomNum == randomNum_ant){
                randomNum = r.nextInt(3) + 1;
            }
            randomNum_ant = randomNum;
        }else{
            //EN EL CASO DE QUE SEA UN EXAM EL OBJETIVO VIENE DADO
            number_objective = num_word;
        }

        //Lista con todos los numeros, la barajo para elegir 1 o 3 al azar
        Collections.shuffle(resto_objetivos);
        //Hay que diferenciar el formato, si es el de 2 opciones o de 4
        if(level==1){
            // Level 1: the target plus one distractor.
            opciones.clear();
            opciones.add(number_objective);
            // At most one of the first two shuffled entries can equal the target, so two reads
            // always find one distractor, and break stops after it.
            for(int i=0; i<2; i++){
                if(resto_objetivos.get(i) != number_objective){
                    opciones.add(resto_objetivos.get(i));
                    break;
                }
            }
            // Shuffled so the target is just as likely to be on either tile.
            Collections.shuffle(opciones);
            //SI randomNum == 2, sólo imagen
            //if (randomNum == 3), sólo palabra.
            option1.setTag(opciones.get(0));
            // Image and word come from resources named type plus the number; the modes below then
            // hide one of them.
            iv_option1.setImageResource(getResources().getIdentifier("@drawable/"+type+String.valueOf(opciones.get(0)),"drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option1.setText(getResources().getIdentifier("@string/"+type+String.valueOf(opciones.get(0)),"string", getActivity().getApplicationContext().getPackageName()));
            option2.setTag(opciones.get(1));
            iv_option2.setImageResource(getResources().getIdentifier("@drawable/"+type+String.valueOf(opciones.get(1)),"drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option2.setText(getResources().getIdentifier("@string/"+type+String.valueOf(opciones.get(1)),"string", getActivity().getApplicationContext().getPackageName()));

            // Mode 2 hides the words behind a blank line, so the player must pick by image.
            if(randomNum == 2){
                tv_option1.setText("__________");
                tv_option2.setText("__________");
            }else{
                // Mode 3 covers the images with a question-mark drawable picked to match trophy,
                // practice or exam, so the player must pick by word.
                if(randomNum == 3){
                    if(getArguments().containsKey("type_trophy")) {
                        String type_trohy = getArguments().getString("type_trophy");
                        iv_option1.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trohy, "drawable", getActivity().getApplicationContext().getPackageName()));
                        iv_option2.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trohy, "drawable", getActivity().getApplicationContext().getPackageName()));
                    }else{
                        if(!exam){
                            iv_option1.setImageResource(R.drawable.interrogante_verde);
                            iv_option2.setImageResource(R.drawable.interrogante_verde);
                        }else{
                            iv_option1.setImageResource(R.drawable.interrogante_amarillo);
                            iv_option2.setImageResource(R.drawable.interrogante_amarillo);
                        }
                    }
                }
            }


        }else{
            // Level 2: the target plus three distractors, filling all four tiles.
            opciones.clear();
            opciones.add(number_objective);
            // At most one of the first four shuffled entries is the target, so three distractors
            // are found within at most four reads, and a list of four numbers is never read past.
            for(int i=0; i<5; i++){
                if(opciones.size()==4)break;
                if(resto_objetivos.get(i)!=number_objective){
                    opciones.add(resto_objetivos.get(i));
                }
            }
            // Shuffled so the target can land on any of the four tiles.
            Collections.shuffle(opciones);
            option1.setTag(opciones.get(0));
            iv_option1.setImageResource(getResources().getIdentifier("@drawable/"+type+String.valueOf(opciones.get(0)),"drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option1.setText(getResources().getIdentifier("@string/"+type+String.valueOf(opciones.get(0)),"string", getActivity().getApplicationContext().getPackageName()));
            option2.setTag(opciones.get(1));
            iv_option2.setImageResource(getResources().getIdentifier("@drawable/"+type+String.valueOf(opciones.get(1)),"drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option2.setText(getResources().getIdentifier("@string/"+type+String.valueOf(opciones.get(1)),"string", getActivity().getApplicationContext().getPackageName()));
            option3.setTag(opciones.get(2));
            iv_option3.setImageResource(getResources().getIdentifier("@drawable/"+type+String.valueOf(opciones.get(2)),"drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option3.setText(getResources().getIdentifier("@string/"+type+String.valueOf(opciones.get(2)),"string", getActivity().getApplicationContext().getPackageName()));
            option4.setTag(opciones.get(3));
            iv_option4.setImageResource(getResources().getIdentifier("@drawable/"+type+String.valueOf(opciones.get(3)),"drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option4.setText(getResources().getIdentifier("@string/"+type+String.valueOf(opciones.get(3)),"string", getActivity().getApplicationContext().getPackageName()));

            // Same hiding rules as level 1, applied to all four tiles.
            if(randomNum == 2){
                tv_option1.setText("__________");
                tv_option2.setText("__________");
                tv_option3.setText("__________");
                tv_option4.setText("__________");
            }else{
                if(randomNum == 3){
                    if(getArguments().containsKey("type_trophy")) {
                        String type_trophy = getArguments().getString("type_trophy");
                        iv_option1.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                        iv_option2.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                        iv_option3.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                        iv_option4.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                    }else{
                        // The plain exam uses the yellow question mark and practice the green one;
                        // a trophy game has already taken the branch above.
                        if(exam){
                            iv_option1.setImageResource(R.drawable.interrogante_amarillo);
                            iv_option2.setImageResource(R.drawable.interrogante_amarillo);
                            iv_option3.setImageResource(R.drawable.interrogante_amarillo);
                            iv_option4.setImageResource(R.drawable.interrogante_amarillo);
                        }else{
                            iv_option1.setImageResource(R.drawable.interrogante_verde);
                            iv_option2.setImageResource(R.drawable.interrogante_verde);
                            iv_option3.setImageResource(R.drawable.interrogante_verde);
                            iv_option4.setImageResource(R.drawable.interrogante_verde);
                        }
                    }
                }
            }
        }

        // Programamos temporalmente el sonido (donde se dice el número objetivo) para que salga después del click_sound.
        final Handler handler = new Handler();
        final int delay = 200; //milliseconds
        // The prompt starts the sound animation, whose listener keeps the tiles disabled until it
        // ends, so tiles turn active only after the sound begins.
        handler.postDelayed(new Runnable(){
            public void run(){
                // A game left meanwhile has detached this fragment, and there is no activity.
                if (getActivity() == null) return;
                sound.startAnimation(animation_sound);
                if(!exam){
                    ((Minigames)getActivity()).soundPool.play(((Minigames)getActivity()).sounds.get(aleatorio1.indexOf(number_objective)), 1, 1, 1, 0, 1f);
                }else{
                    if(getArguments().getBoolean("trofeo")) {
                        ((Exam_trophy) getActivity()).sing_letter(getArguments().getInt("posicion_array"));
                    }else{
                        ((Exam)getActivity()).sing_letter(number_objective);
                    }
                }
            }
        }, delay);
    }

    //Función para comprobar si se ha acertado poniendo un sonido u otro
    private void check_sound(LinearLayout opcion){
            // Each tile's tag holds the number load_minigame gave it, so the check compares that
            // number with the target.
            if(number_objective == (int)opcion.getTag()){
                // Turns the tapped tile green and shows any hidden word or image, before the tiles
                // are locked for the feedback pause.
                animation_check_ok(number_objective,opcion);
                disable_iv();
                num_aciertos = num_aciertos+1;
                // The fifth correct answer switches to four tiles; load_minigame shows the second
                // row in the next round.
                if(num_aciertos==5) level = 2;
                if(exam){
                    // An exam ends on the first correct answer, and the tiles stay disabled.
                    mCallback.isfragmentfinished(true);
                }else{
                    // Reports the running count to the host at once, then waits a second before
                    // the next round so the green feedback stays visible.
                    mCallback.acierto(true,num_aciertos);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            // num_aciertos already includes this answer, so with goal = 10 the
                            // tenth correct answer gives 11 > 10 and the game ends, while the
                            // ninth still loads a round.
                            if(num_aciertos+1<=goal){
                                load_minigame();
                                // Replaces the green correct background left by animation_check_ok
                                // with the mode's normal backgrounds; the new prompt animation
                                // enables the tiles again.
                                actualizar_iv_gui();
                            }else{
                                finish_minigame();
                            }
                        }
                    }, 1000);
                }
            }else{
                // Locks the tiles so a second tap cannot be judged while the wrong-answer shake
                // plays.
                disable_iv();
                animation_check_wrong(opcion);
                if(exam){
                    if(getArguments().getBoolean("trofeo")) {
                        ((Exam_trophy)getActivity()).sing_no();
                    }else{
                        ((Exam)getActivity()).sing_no();
                    }
                    // In an exam a wrong answer is final: the host is told, and the tiles stay
                    // disabled.
                    mCallback.fallo(true);
                }else {
                    ((Minigames) getActivity()).sing_no();
                    final Handler handler_err = new Handler();
                    // After 400 ms the same round is offered again with the same target and tiles,
                    // and the red background is replaced.
                    handler_err.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enabled_iv();
                            actualizar_iv_gui();
                        }
                    }, 400);
                }

            }
    }

    /**
     * A disabled view does not pass touches to its OnTouchListener or clicks to its
     * OnClickListener, which is what locks the round.
     */
    private void disable_iv(){
        option1.setEnabled(false);
        option2.setEnabled(false);
        option3.setEnabled(false);
        option4.setEnabled(false);
        sound.setEnabled(false);
    }

    /**
     * Called when the prompt animation ends and after the wrong-answer pause in practice mode.
     */
    private void enabled_iv(){
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);
        option4.setEnabled(true);
        sound.setEnabled(true);
    }

    /**
     * Restores the normal backgrounds after green or red feedback: trophy colours, yellow for an
     * exam, green for practice.
     */
    private void actualizar_iv_gui(){
        
        //COLOCAR LOS FONDOS DEPENDIENDO DE SI ES EXAMEN, MINIJUEGO NORMAL O MINIJUEGO TROFEO
        //TROFEO
        if(getArguments().containsKey("type_trophy")) {
            String type_trophy = getArguments().getString("type_trophy");
            sound.setBackgroundResource(getResources().getIdentifier("@drawable/shape_circle_withshadow_"+type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
            option1.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option3.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option4.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action", "drawable", getActivity().getApplicationContext().getPackageName()));
        }else{
            //EXAMEN

            if(exam){
                sound.setBackgroundResource(R.drawable.shape_circle_withshadow_yellow);
                option1.setBackgroundResource(R.drawable.shape_square_yellow_action);
                option2.setBackgroundResource(R.drawable.shape_square_yellow_action);
                option3.setBackgroundResource(R.drawable.shape_square_yellow_action);
                option4.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }else{
                //MINIJUEGO (NORMAL)
                option1.setBackgroundResource(R.drawable.shape_square_green_action);
                option2.setBackgroundResource(R.drawable.shape_square_green_action);
                option3.setBackgroundResource(R.drawable.shape_square_green_action);
                option4.setBackgroundResource(R.drawable.shape_square_green_action);

            }

        }
    }

    /**
     * Marks the correct tile green. In modes 2 and 3 it also fills in the hidden word or image so
     * the full answer shows. model is the target number and opcion the tapped tile. A position
     * in opciones matches the tile order because the tags were set from opciones in that order.
     */
    private void animation_check_ok(Integer model, LinearLayout opcion){
        // The tapped tile is the correct one here, so the branches below color that same tile
        // again and mainly serve to fill in what the mode hid.
        opcion.setBackgroundResource(R.drawable.shape_green_correct);
        // Finds the target's tile by its position in opciones; in level 1 the target is always at
        // index 0 or 1, so the deeper branches run only with four tiles.
        if(model == opciones.get(0)){
            option1.setBackgroundResource(R.drawable.shape_green_correct);
            if(randomNum==2){
                // Mode 2 hid the word, so it is shown now; mode 3 hid the image, so the real
                // picture replaces the question mark.
                tv_option1.setText(getResources().getIdentifier("@string/"+type+model,"string", getActivity().getApplicationContext().getPackageName()));
            }
            if(randomNum==3){
                iv_option1.setImageResource(getResources().getIdentifier("@drawable/"+type+model,"drawable", getActivity().getApplicationContext().getPackageName()));
            }
        }else{
            if(model==opciones.get(1)){
                option2.setBackgroundResource(R.drawable.shape_green_correct);
                if(randomNum==2){
                    tv_option2.setText(getResources().getIdentifier("@string/"+type+model,"string", getActivity().getApplicationContext().getPackageName()));
                }
                if(randomNum==3){
                    iv_option2.setImageResource(getResources().getIdentifier("@drawable/"+type+model,"drawable", getActivity().getApplicationContext().getPackageName()));
                }
            }else{
                if(model==opciones.get(2)){
                    option3.setBackgroundResource(R.drawable.shape_green_correct);
                    if(randomNum==2){
                        tv_option3.setText(getResources().getIdentifier("@string/"+type+model,"string", getActivity().getApplicationContext().getPackageName()));
                    }
                    if(randomNum==3){
                        iv_option3.setImageResource(getResources().getIdentifier("@drawable/"+type+model,"drawable", getActivity().getApplicationContext().getPackageName()));
                    }
                }else{
                    // Reached when the target is not in the first three positions, which means it
                    // is on option4.
                    option4.setBackgroundResource(R.drawable.shape_green_correct);
                    if(randomNum==2){
                        tv_option4.setText(getResources().getIdentifier("@string/"+type+model,"string", getActivity().getApplicationContext().getPackageName()));
                    }
                    if(randomNum==3){
                        iv_option4.setImageResource(getResources().getIdentifier("@drawable/"+type+model,"drawable", getActivity().getApplicationContext().getPackageName()));
                    }
                }
            }
        }
    }

    private void animation_check_wrong(LinearLayout opcion){
        // The tile shakes and turns red; actualizar_iv_gui clears the red in practice mode after
        // the pause.
        opcion.startAnimation(animation_wrong);
        opcion.setBackgroundResource(R.drawable.shape_red_incorrect);
    }

    private void finish_minigame(){ //Un metodo que acaba el minijuego
        // Locks the tiles for good; the fragment ends without another round.
        disable_iv();
        ((Minigames)getActivity()).sing_vacio();
        final Handler handler_1 = new Handler();
        // The well-done sound plays wait_sound_vacio ms after the sing_vacio sound starts, and
        // only if the fragment is still attached.
        handler_1.postDelayed(new Runnable(){
            public void run(){
                if (getActivity() == null) return;
                ((Minigames)getActivity()).sing_well_done();
            }
        },wait_sound_vacio);

        final Handler handler_2 = new Handler();
        // About 2.5 s after the start the host is told the game is over, once both sounds have had
        // time to play.
        handler_2.postDelayed(new Runnable(){
            public void run(){
                mCallback.isfragmentfinished(true);
            }
        },2500);
    }
    private void update_ddbb(){
    }
}
