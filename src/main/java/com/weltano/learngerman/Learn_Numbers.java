/*
 * Shows a grid of num items whose text, picture and sound are all looked up by resource name from
 * the "type" and "num" intent extras, and plays an item's recording with an animation when it is
 * tapped. onCreate binds views tv1..tvN, iv1..ivN and ll1..llN and keeps the layouts in
 * listLinearLayout, each tagged with its 1-based index. It then loads num+1 SoundPool samples,
 * where sample 0 belongs to the header. After a fixed 1.5 s spinner the header sound plays. Each
 * tap goes through sing_letter, and the one shared animation disables every item until it ends.
 * The exit_app preference is true only when the screen is paused without leaving through back or
 * home.
 */
package com.weltano.learngerman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

public class Learn_Numbers extends Activity implements View.OnClickListener {
    /**
     * Items in order, so position k holds the layout tagged k+1; onClick uses membership here to
     * tell item taps from the home button, and sing_letter indexes it with tag-1.
     */
    private ArrayList<LinearLayout> listLinearLayout = new ArrayList<>();
    private LinearLayout background_head;
    private TextView tv_head;
    private String type;
    private Animation animation_sound;
    private ArrayList<Integer> listAnimation = new ArrayList<>();
    private ProgressDialog pd;
    private ImageView home;
    private int num;
    private Boolean close_app;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreferences prefs;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_numbers);
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        showProgressDialog(Learn_Numbers.this);
        // The runnable runs only after onCreate returns, so load_sounds has already created
        // soundPool and sounds by the time sing_letter(0) uses them; nothing here waits for the
        // samples to finish loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                sing_letter(0);
            }
        }, 1500);

        // Integer.parseInt throws NumberFormatException if "num" is missing or not a number, so
        // every caller must pass it as a string.
        type = getIntent().getStringExtra("type");
        //noinspection ConstantConditions
        num = Integer.parseInt(getIntent().getStringExtra("num"));

        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        home = findViewById(R.id.home);
        home.setOnClickListener(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        double hypotenuse = obtainsize.getHypotenusePixels(this);

        tv_head = findViewById(R.id.tv_head);
        // The header uses string resource type+"0", the same index 0 that load_sounds gives the
        // header sound.
        tv_head.setText(getResources().getIdentifier("@string/" + type + "" + "0", "string", getApplicationContext().getPackageName()));
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Constantes.textsize_head * hypotenuse));
        tv_head.setTypeface(typeface);

        background_head = findViewById(R.id.background_head);
        background_head.setBackgroundResource(R.drawable.shape_head_blue);

        // i is incremented inside the first lookup, so the body sees 1..num. With num 3 it binds
        // tv1/iv1/ll1 to tv3/iv3/ll3 and resources type1..type3. Each id must exist, or
        // findViewById returns null and the next call throws.
        for (int i = 0; i < num; ) {
            TextView text_view = findViewById(getResources().getIdentifier("tv" + (++i), "id", getPackageName()));
            text_view.setText(getResources().getIdentifier("@string/" + type + "" + i, "string", getApplicationContext().getPackageName()));
            text_view.setTypeface(typeface);
            text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Constantes.textsize_verysmall * hypotenuse));

            ImageView iv = findViewById(getResources().getIdentifier("iv" + i, "id", getPackageName()));
            iv.setImageResource(getResources().getIdentifier("@drawable/" + type + "" + i, "drawable", getApplicationContext().getPackageName()));

            LinearLayout ll = findViewById(getResources().getIdentifier("ll" + i, "id", getPackageName()));
            listLinearLayout.add(ll);
            ll.setOnClickListener(this);
            // The tag is the 1-based item number that onClick passes to sing_letter.
            ll.setTag(i);
        }

        listAnimation.add(R.anim.vibrate2);
        listAnimation.add(R.anim.bounce);
        listAnimation.add(R.anim.rotate);
        listAnimation.add(R.anim.together);
        listAnimation.add(R.anim.salida);
        listAnimation.add(R.anim.in_out);
        listAnimation.add(R.anim.in_out2);
        // Shuffling and then taking element 0 picks one random animation per visit, and all items
        // share it.
        Collections.shuffle(listAnimation);

        animation_sound = AnimationUtils.loadAnimation(getApplicationContext(), listAnimation.get(0));

        // Items are disabled while the animation runs and re-enabled 100 ms after it ends, so a
        // tap cannot restart it mid-play.
        animation_sound.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                disable_iv();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enabled_iv();
                    }
                }, 100);
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        // Premium users get no ad view at all. Otherwise, when relevant_ads is false (it defaults
        // to true), "npa"="1" asks AdMob for non-personalized ads.
        if (!prefs.getBoolean("isPremium", false)) {
        Bundle extras = new Bundle();
        if (!prefs.getBoolean("relevant_ads", true)) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mAdView.loadAd(adRequest);
        }else {
            mAdView.setVisibility(View.GONE);
        }

        load_sounds();
    }


    @Override
    public void onBackPressed() {
        soundPool.release();
        // Clearing close_app makes the coming onPause write exit_app false.
        close_app = false;
        Intent intent = new Intent(Learn_Numbers.this, Topics.class);
        intent.putExtra("envio", "learn");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }


    @Override
    public void onResume() {
        super.onResume();
        // exit_app is reset to false every time the screen becomes visible; onPause decides its
        // final value.
        close_app = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit_app", false);
        editor.commit();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back and home release the pool as they leave; this covers every other end of the screen.
        soundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // For example, leaving through the device's own home key keeps close_app true, so exit_app
        // becomes true.
        if (!close_app) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", false);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", true);
            editor.commit();
        }
    }

    /**
     * Sound
     */
    SoundPool soundPool;
    /**
     * sounds holds SoundPool sample ids by item number, with index 0 for the header; sound_vacio
     * is played before each of them.
     */
    int[] sounds;
    int sound_vacio;

    private void load_sounds() {
        // At most 5 streams play at once; SoundPool stops lower-priority streams to make room for
        // new ones.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // There are num+1 slots: with num 10 it loads raw type0..type10, and sounds[i] matches tag
        // i.
        sounds = new int[num + 1];
        for (int i = 0; i < num + 1; i++) {
            sounds[i] = soundPool.load(this, getResources().getIdentifier("@raw/" + type + "" + i, "raw", getApplicationContext().getPackageName()), 0);
        }
        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
    }

    /**
     * i=0 plays only the header sound, with no animation. For 1..num it animates layout i-1, plays
     * vacio at once and plays sounds[i] after Constantes.wait_sound_vacio ms.
     */
    private void sing_letter(final int i) {
        if (i != 0) {
            listLinearLayout.get(i - 1).startAnimation(animation_sound);
        }
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(sounds[i], 1, 1, 1, 0, 1);
            }
        }, Constantes.wait_sound_vacio);
    }

    private void disable_iv() {
        // Both loops assume listLinearLayout holds exactly num layouts, as onCreate builds it.
        for (int i = 0; i < num; i++) {
            listLinearLayout.get(i).setEnabled(false);
        }
    }

    private void enabled_iv() {
        for (int i = 0; i < num; i++) {
            listLinearLayout.get(i).setEnabled(true);
        }
    }

    // INICIO Progress Dialog
    public void showProgressDialog(Context context) {
        // A non-cancelable spinner, so the user cannot dismiss it before the startup sound.
        // hideProgressDialog nulls pd, so calling it a second time does nothing.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();
    }
    public void hideProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }
    // FIN Progress Dialog

    @Override
    public void onClick(View v) {
        if (listLinearLayout.contains(v)) {
            // The tag was set as an Integer in onCreate, so the cast matches.
            sing_letter((Integer) v.getTag());
        } else if (v.getId() == R.id.home) {
            // Same exit path as onBackPressed.
            soundPool.release();
            close_app = false;
            Intent intent = new Intent(Learn_Numbers.this, Topics.class);
            intent.putExtra("envio", "learn");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.entrada, R.anim.salida);
        }
    }
}
