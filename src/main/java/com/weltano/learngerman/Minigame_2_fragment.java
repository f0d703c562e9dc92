/*
 * Shows one picture-choice question: the word numbered num_word appears as text and the player
 * touches the matching picture among two options at level 1 or four at other levels, the other
 * pictures being drawn from the rest of the set 1..num. Each option's tag holds its word number,
 * and check_sound compares it with num_word on touch. The host, which must implement
 * FragmentListener, learns of a correct answer through isfragmentfinished and, in exam mode, of a
 * wrong one through fallo; sounds go through the host class chosen by the exam and trofeo
 * arguments. Options are locked while the word animates in and after each answer, and enabled_iv
 * unlocks them and restores their colour.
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

public class Minigame_2_fragment extends Fragment implements View.OnTouchListener {
    private ImageView option1_iv, option2_iv, option3_iv, option4_iv;
    private LinearLayout option1, option2, level2;
    private LinearLayout option3, option4;
    /**
     * The host activity, set in onAttach; it receives the answer results.
     */
    FragmentListener mCallback;
    private Animation animation_tv1, animation_wrong;
    private TextView tv_word;
    private String type;
    /**
     * num_word is the word asked, num the set size, level 1 means two options and any other value
     * four.
     */
    private int num, num_word, level;
    private View rootView;
    /**
     * Set by the host; when true, wrong answers are reported instead of retried, and sounds go to
     * Exam or Exam_trophy.
     */
    private boolean exam;
    private ImageView vacio1, vacio2;
    private double inches;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at once with a message naming the host if it does not implement
            // FragmentListener.
            mCallback = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.minigame_2_fragment, container, false);

        // Arguments come from the host: type is the prefix of every resource name used here; a
        // missing exam reads as false.
        type = getArguments().getString("type");
        num = getArguments().getInt("num");
        exam = getArguments().getBoolean("exam");
        num_word = getArguments().getInt("num_word");
        level = getArguments().getInt("level");

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/quicksand.otf");
        double diagonalPixel = obtainsize.getHypotenusePixels(getActivity());

        option1 = rootView.findViewById(R.id.opcion1);
        option1.setOnTouchListener(this);
        option2 = rootView.findViewById(R.id.opcion2);
        option2.setOnTouchListener(this);
        option3 = rootView.findViewById(R.id.opcion3);
        option3.setOnTouchListener(this);
        option4 = rootView.findViewById(R.id.opcion4);
        option4.setOnTouchListener(this);

        option1_iv = rootView.findViewById(R.id.opcion1_iv);
        option2_iv = rootView.findViewById(R.id.opcion2_iv);
        option3_iv = rootView.findViewById(R.id.opcion3_iv);
        option4_iv = rootView.findViewById(R.id.opcion4_iv);
        level2 = rootView.findViewById(R.id.level2);
        vacio1 = rootView.findViewById(R.id.vacio1);
        vacio2 = rootView.findViewById(R.id.vacio2);

        tv_word = rootView.findViewById(R.id.tv_word);
        // Text size scales with the screen diagonal in pixels.
        tv_word.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonalPixel*Constantes.textsize_big));
        tv_word.setTypeface(typeFace);

        // Colour precedence, repeated in enabled_iv: "type_trophy" names the drawable
        // shape_square_<value>_action, otherwise exam uses yellow.
        if(getArguments().containsKey("type_trophy")) {
            String type_trophy = getArguments().getString("type_trophy");
            option1.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option3.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option4.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
        }
        else if(exam){
            option1.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option2.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option3.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option4.setBackgroundResource(R.drawable.shape_square_yellow_action);
        }

        // Each question opens with this animation: at its start it writes the word and locks the
        // options, and 100 ms after its end enabled_iv unlocks them, so touches during the
        // animation are ignored.
        animation_tv1 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.up_down);
        animation_tv1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tv_word.setText(getResources().getIdentifier("@string/" + type + String.valueOf(num_word), "string", getActivity().getApplicationContext().getPackageName()));
                disable_iv();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enabled_iv();
                    }
                },100L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animation_wrong = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.vibrate_wrong);
        load_minigame();
        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.opcion1:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        check_sound(option1);
                        break;
                }
                break;
            case R.id.opcion2:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        check_sound(option2);
                        break;
                }
                break;
            case R.id.opcion3:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        check_sound(option3);
                        break;
                }
                break;
            case R.id.opcion4:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        check_sound(option4);
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * Distractors are every number 1..num except num_word, shuffled; level 1 takes one and other
     * levels three, and the answer is shuffled in among them. Example: num 5, num_word 3,
     * distractors shuffled to [4,1,5,2]; level 1 mixes [3,4], level 2 mixes [3,4,1,5]. Level 1
     * needs num of at least 2 and other levels at least 4, or option.get throws.
     */
    private void load_minigame() {

        ArrayList<Integer> option = new ArrayList<>();
        for (int i = 1; i < num + 1; i++) {
            if (i != num_word) option.add(i);
        }
        Collections.shuffle(option);

        if (level == 1) {
            // Level 1 hides the level2 layout; only options 1 and 2 get a tag and a picture.
            level2.setVisibility(View.GONE);
            //Add and randomize the array
            ArrayList<Integer> aleatorio = new ArrayList<>();
            aleatorio.add(num_word);
            aleatorio.add(option.get(0));
            Collections.shuffle(aleatorio);

            tv_word.startAnimation(animation_tv1);

            // The tag carries the word number that check_sound compares; the picture is the
            // drawable named type plus that number.
            option1.setTag(aleatorio.get(0));
            option1_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + aleatorio.get(0), "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setTag(aleatorio.get(1));
            option2_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + aleatorio.get(1), "drawable", getActivity().getApplicationContext().getPackageName()));
        } else {
            // Other levels hide vacio1 and vacio2 and fill all four options.
            vacio1.setVisibility(View.GONE);
            vacio2.setVisibility(View.GONE);
            //Add and randomize the array
            ArrayList<Integer> aleatorio = new ArrayList<>();
            aleatorio.add(num_word);
            aleatorio.add(option.get(0));
            aleatorio.add(option.get(1));
            aleatorio.add(option.get(2));
            Collections.shuffle(aleatorio);

            tv_word.startAnimation(animation_tv1);

            option1.setTag(aleatorio.get(0));
            option1_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + aleatorio.get(0), "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setTag(aleatorio.get(1));
            option2_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + aleatorio.get(1), "drawable", getActivity().getApplicationContext().getPackageName()));
            option3.setTag(aleatorio.get(2));
            option3_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + aleatorio.get(2), "drawable", getActivity().getApplicationContext().getPackageName()));
            option4.setTag(aleatorio.get(3));
            option4_iv.setImageResource(getResources().getIdentifier("@drawable/" + type + aleatorio.get(3), "drawable", getActivity().getApplicationContext().getPackageName()));
        }
    }

    /**
     * Correct: the word plays, the option turns green, all options lock and
     * isfragmentfinished(true) is sent; nothing here unlocks them again. Wrong: options lock, the
     * no sound plays, and the option shakes and turns red; exam mode then sends fallo(true),
     * otherwise the options unlock after 400 ms and enabled_iv clears the red.
     */
    private void check_sound(LinearLayout layout) {
        if (num_word == (int) layout.getTag()) {
            if(exam){
                // The host class must match the flags: trofeo means Exam_trophy, which gets
                // posicion_array instead of the word number; exam alone means Exam; otherwise
                // Minigame_2. Any other host throws ClassCastException.
                if(getArguments().getBoolean("trofeo")){
                    ((Exam_trophy)getActivity()).sing_letter(getArguments().getInt("posicion_array"));
                }else ((Exam)getActivity()).sing_letter(num_word);
            }else ((Minigame_2)getActivity()).sing_letter(num_word);
            layout.setBackgroundResource(R.drawable.shape_green_correct);
            disable_iv();
            mCallback.isfragmentfinished(true);
        } else {
            disable_iv();
            if(exam){
                if(getArguments().getBoolean("trofeo")){
                    ((Exam_trophy)getActivity()).sing_no();
                }else ((Exam)getActivity()).sing_no();
            }else ((Minigame_2)getActivity()).sing_no();
            layout.startAnimation(animation_wrong);
            layout.setBackgroundResource(R.drawable.shape_red_incorrect);
            if(exam){
                mCallback.fallo(true);
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enabled_iv();
                    }
                },400L);
            }
        }
    }

    /**
     * Locks all four options, including those with no word at level 1.
     */
    private void disable_iv() {
        option1.setEnabled(false);
        option2.setEnabled(false);
        option3.setEnabled(false);
        option4.setEnabled(false);
    }

    /**
     * Unlocks the options and repaints them in the question colour, which also clears a red or
     * green answer mark; unlike onCreateView it falls back to purple in practice mode.
     */
    private void enabled_iv() {
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);
        option4.setEnabled(true);
        if(getArguments().containsKey("type_trophy")) {
            String type_trophy = getArguments().getString("type_trophy");
            option1.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option2.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option3.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
            option4.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_" + type_trophy + "_action", "drawable", getActivity().getApplicationContext().getPackageName()));
        }else if(exam){
            option1.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option2.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option3.setBackgroundResource(R.drawable.shape_square_yellow_action);
            option4.setBackgroundResource(R.drawable.shape_square_yellow_action);
        }else {
            option1.setBackgroundResource(R.drawable.shape_square_purple_action);
            option2.setBackgroundResource(R.drawable.shape_square_purple_action);
            option3.setBackgroundResource(R.drawable.shape_square_purple_action);
            option4.setBackgroundResource(R.drawable.shape_square_purple_action);
        }
    }
}
