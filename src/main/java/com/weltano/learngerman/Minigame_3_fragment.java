/*
 * Runs one picture-to-word round: it shows the image for item num_word and offers two or four text
 * options, each labelled from a string resource named by type plus an item number, with that
 * number stored as the option's tag. onCreateView reads the arguments, styles the options and
 * calls load_minigame. Touches go to onTouch, which passes the pressed option to check_sound. A
 * correct choice calls sing_letter on the host activity and reports the round finished to
 * mCallback. A wrong one calls sing_no and, in an exam, reports a miss; in practice it re-enables
 * the options after 400 ms. onAttach must set mCallback before any touch arrives.
 */
package com.weltano.learngerman;

import android.app.Activity;
import android.graphics.Typeface;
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

public class Minigame_3_fragment extends Fragment implements View.OnTouchListener {

    private ImageView vacio1,vacio2,iv_word;
    private TextView tv_option1,tv_option2,tv_option3,tv_option4;
    private Animation animation_sound,animation_wrong;
    private LinearLayout level2;
    private int num_word,level,num;
    private String type;
    private View rootView;
    private double inches;
    private boolean exam;
    /**
     * Host activity cast to FragmentListener in onAttach; check_sound reports to it through
     * isfragmentfinished and fallo.
     */
    FragmentListener mCallback;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (FragmentListener) activity;
        } catch (ClassCastException e) {
            // Fails at attach time with a clear message, rather than later at the first answer,
            // when the host does not implement FragmentListener.
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.minigame_3_fragment,container,false);
        // Every argument is read here; check_sound and enabled_iv read the bundle again for
        // "trofeo", "posicion_array" and "type_trophy".
        type = getArguments().getString("type");
        num = getArguments().getInt("num");
        num_word = getArguments().getInt("num_word");
        exam = getArguments().getBoolean("exam");
        level = getArguments().getInt("level");
        Typeface type_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/quicksand.otf");
        // Text size below is in raw pixels, this hypotenuse times Constantes.textsize_small, so
        // the labels scale with the screen diagonal.
        double hypotenuse = obtainsize.getHypotenusePixels(getActivity());

        iv_word = rootView.findViewById(R.id.iv_word);
        vacio1 = rootView.findViewById(R.id.vacio1);
        vacio2 = rootView.findViewById(R.id.vacio2);
        tv_option1 = rootView.findViewById(R.id.tv_opcion1);
        tv_option1.setOnTouchListener(this);
        tv_option2 = rootView.findViewById(R.id.tv_opcion2);
        tv_option2.setOnTouchListener(this);
        tv_option3 = rootView.findViewById(R.id.tv_opcion3);
        tv_option3.setOnTouchListener(this);
        tv_option4 = rootView.findViewById(R.id.tv_opcion4);
        tv_option4.setOnTouchListener(this);
        level2 = rootView.findViewById(R.id.level2);
        tv_option1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(hypotenuse*Constantes.textsize_small));
        tv_option1.setTypeface(type_font);
        tv_option2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(hypotenuse*Constantes.textsize_small));
        tv_option2.setTypeface(type_font);
        tv_option3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(hypotenuse*Constantes.textsize_small));
        tv_option3.setTypeface(type_font);
        tv_option4.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(hypotenuse*Constantes.textsize_small));
        tv_option4.setTypeface(type_font);

        // Background choice: a "type_trophy" argument picks the drawable
        // shape_square_<trophy>_action by name, an exam uses yellow, and otherwise the layout's
        // own background stays; enabled_iv repeats this choice, with purple as its last case.
        if(getArguments().containsKey("type_trophy")) {
            String trophy = getArguments().getString("type_trophy");
            tv_option1.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option2.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option3.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option4.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
        }else if(exam){
            tv_option1.setBackgroundResource(R.drawable.shape_square_yellow_action);
            tv_option2.setBackgroundResource(R.drawable.shape_square_yellow_action);
            tv_option3.setBackgroundResource(R.drawable.shape_square_yellow_action);
            tv_option4.setBackgroundResource(R.drawable.shape_square_yellow_action);
        }

        animation_sound = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.minigame7);
        // The options are disabled while this animation plays on the picture and enabled when it
        // ends, so no answer can be given before the image has finished appearing.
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
        animation_wrong = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.vibrate_wrong);
        // Runs only after both animations are loaded, because load_minigame starts animation_sound
        // on the picture.
        load_minigame();

        return rootView;
    }

    /**
     * Returns true for every event so the touch is consumed; only ACTION_DOWN triggers a check, so
     * one tap gives one answer. A disabled view does not pass touches to its OnTouchListener,
     * which is how disable_iv blocks answers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.tv_opcion1:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(tv_option1);
                }
                break;
            case R.id.tv_opcion2:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(tv_option2);
                }
                break;
            case R.id.tv_opcion3:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(tv_option3);
                }
                break;
            case R.id.tv_opcion4:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    check_sound(tv_option4);
                }
                break;
        }
        return true;
    }

    private void load_minigame(){
        // Distractors are every item from 1 to num except num_word, in random order; with num=5
        // and num_word=3 they are 1, 2, 4 and 5 before the shuffle.
        ArrayList<Integer> others = new ArrayList<Integer>();
        for(int i=1;i<num+1;i++){
            if(i!=num_word)
                others.add(i);
        }
        Collections.shuffle(others);

        switch(level){
            case 1:
                // Level 1 shows two options: the target plus the first shuffled distractor,
                // shuffled again so the right answer can be in either slot. The vacio views stay
                // visible and level2 is hidden.
                level2.setVisibility(View.GONE);
                ArrayList<Integer> option = new ArrayList<Integer>();
                option.add(num_word);
                option.add(others.get(0));
                Collections.shuffle(option);

                tv_option1.setTag(option.get(0));
                // The tag holds the item number that check_sound compares with num_word; the label
                // is the string resource named type plus that number, so type "x" with option 4
                // gives "@string/x4".
                tv_option1.setText(getResources().getIdentifier("@string/"+type+option.get(0),"string",getActivity().getApplicationContext().getPackageName()));
                tv_option2.setTag(option.get(1));
                tv_option2.setText(getResources().getIdentifier("@string/"+type+option.get(1),"string",getActivity().getApplicationContext().getPackageName()));
                iv_word.startAnimation(animation_sound);
                iv_word.setImageResource(getResources().getIdentifier("@drawable/"+type+num_word,"drawable",getActivity().getApplicationContext().getPackageName()));
                break;

            // Any level other than 1 uses four options and hides vacio1 and vacio2. It needs three
            // distractors, so num must be at least 4; otherwise others.get throws
            // IndexOutOfBoundsException.
            default:
                vacio1.setVisibility(View.GONE);
                vacio2.setVisibility(View.GONE);
                ArrayList<Integer> option1 = new ArrayList<Integer>();
                option1.add(num_word);
                option1.add(others.get(0));
                option1.add(others.get(1));
                option1.add(others.get(2));
                Collections.shuffle(option1);

                tv_option1.setTag(option1.get(0));
                tv_option1.setText(getResources().getIdentifier("@string/"+type+option1.get(0),"string",getActivity().getApplicationContext().getPackageName()));
                tv_option2.setTag(option1.get(1));
                tv_option2.setText(getResources().getIdentifier("@string/"+type+option1.get(1),"string",getActivity().getApplicationContext().getPackageName()));
                tv_option3.setTag(option1.get(2));
                tv_option3.setText(getResources().getIdentifier("@string/"+type+option1.get(2),"string",getActivity().getApplicationContext().getPackageName()));
                tv_option4.setTag(option1.get(3));
                tv_option4.setText(getResources().getIdentifier("@string/"+type+option1.get(3),"string",getActivity().getApplicationContext().getPackageName()));
                iv_word.startAnimation(animation_sound);
                // The picture is always the drawable named type plus num_word, whichever slot the
                // right answer lands in.
                iv_word.setImageResource(getResources().getIdentifier("@drawable/"+type+num_word,"drawable",getActivity().getApplicationContext().getPackageName()));

                break;

        }
    }

    private void check_sound(TextView tv_pulsado){
        // Compares the unboxed tag of the pressed option with num_word; every option's tag is set
        // in load_minigame.
        if(num_word==(Integer)tv_pulsado.getTag()){
            // Which host gets sing_letter depends on the arguments: a trophy exam sends
            // "posicion_array", a plain exam sends num_word to Exam, and practice sends num_word
            // to Minigame_2.
            if(exam)
                if(getArguments().getBoolean("trofeo"))
                    ((Exam_trophy)getActivity()).sing_letter(getArguments().getInt("posicion_array"));
                else
                    ((Exam)getActivity()).sing_letter(num_word);
            else
                ((Minigame_2)getActivity()).sing_letter(num_word);

            tv_pulsado.setBackgroundResource(R.drawable.shape_green_correct);
            // After a correct answer the options stay disabled, because nothing here calls
            // enabled_iv again.
            disable_iv();
            mCallback.isfragmentfinished(true);
        }else{
            // Disabled first so that no second option can be pressed while the wrong-answer
            // feedback plays.
            disable_iv();
            if(exam)
                if(getArguments().getBoolean("trofeo"))
                    ((Exam_trophy)getActivity()).sing_no();
                else
                    ((Exam)getActivity()).sing_no();
            else
                ((Minigame_2)getActivity()).sing_no();

            tv_pulsado.startAnimation(animation_wrong);
            tv_pulsado.setBackgroundResource(R.drawable.shape_red_incorrect);
            // In an exam the miss goes to the callback and the options stay disabled. In practice
            // enabled_iv runs after 400 ms, which re-enables the options and replaces the red
            // background with the normal one, so the player can try again.
            if(exam)
                mCallback.fallo(true);
            else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enabled_iv();
                    }
                }, 400);
            }
        }
    }

    /**
     * Disables all four options, even in level 1 where only two are shown.
     */
    private void disable_iv(){
        tv_option1.setEnabled(false);
        tv_option2.setEnabled(false);
        tv_option3.setEnabled(false);
        tv_option4.setEnabled(false);
    }

    /**
     * Re-enables the options and resets every background, which clears the green or red left by
     * check_sound. The colour choice matches onCreateView except for the final purple case.
     */
    private void enabled_iv(){
        tv_option1.setEnabled(true);
        tv_option2.setEnabled(true);
        tv_option3.setEnabled(true);
        tv_option4.setEnabled(true);

        if(getArguments().containsKey("type_trophy")) {
            String trophy = getArguments().getString("type_trophy");
            tv_option1.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option2.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option3.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            tv_option4.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
        }else if(exam){
            tv_option1.setBackgroundResource(R.drawable.shape_square_yellow_action);
            tv_option2.setBackgroundResource(R.drawable.shape_square_yellow_action);
            tv_option3.setBackgroundResource(R.drawable.shape_square_yellow_action);
            tv_option4.setBackgroundResource(R.drawable.shape_square_yellow_action);
        }else{
            tv_option1.setBackgroundResource(R.drawable.shape_square_purple_action);
            tv_option2.setBackgroundResource(R.drawable.shape_square_purple_action);
            tv_option3.setBackgroundResource(R.drawable.shape_square_purple_action);
            tv_option4.setBackgroundResource(R.drawable.shape_square_purple_action);
        }
    }
}
