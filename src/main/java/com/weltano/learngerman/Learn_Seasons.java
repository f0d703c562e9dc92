/*
 * Shows num season pictures, bound to views season_1..season_N with drawables season1..seasonN,
 * and plays a recording for the picture that is tapped. Sounds still come from raw type0..typeN,
 * where index 0 is the header. Unlike a fixed timer, the startup spinner stays up until SoundPool
 * reports the vacio sample loaded; only then does the header sound play. Taps use sing_letter,
 * which plays vacio and then the item sample, while one shared random animation disables every
 * picture. sing_letters instead plays each season in turn through its own MediaPlayer, one per
 * second, highlighting the current picture. exit_app works as on the other learn screens.
 */
package com.weltano.learngerman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class Learn_Seasons extends Activity implements View.OnClickListener {
    /**
     * Pictures in order; position k holds the view tagged k+1, which sing_letter reaches as index
     * tag-1.
     */
    private ArrayList<ImageView> listImageView = new ArrayList<>();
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
        setContentView(R.layout.learn_seasons);
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        // The dialog is dismissed only in the SoundPool load listener, once sound_vacio has
        // loaded.
        showProgressDialog(Learn_Seasons.this);

        // type only chooses the header text and the SoundPool samples; the picture names use the
        // fixed "season" prefix.
        type = getIntent().getStringExtra("type");
        //noinspection ConstantConditions
        num = Integer.parseInt(getIntent().getStringExtra("num"));

        home = findViewById(R.id.home);
        home.setOnClickListener(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        double hypotenuse = obtainsize.getHypotenusePixels(this);

        tv_head = findViewById(R.id.tv_head);
        tv_head.setText(getResources().getIdentifier("@string/" + type + "" + "0", "string", getApplicationContext().getPackageName()));
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));
        tv_head.setTypeface(typeface);

        background_head = findViewById(R.id.background_head);
        background_head.setBackgroundResource(R.drawable.shape_head_blue);

        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        // i is incremented inside the first lookup, so with num 4 the loop binds
        // season_1..season_4 and tags them 1..4.
        for (int i = 0; i < num; ) {
            ImageView iv = findViewById(getResources().getIdentifier("season_" + (++i), "id", getPackageName()));
            listImageView.add(iv);
            iv.setImageResource(getResources().getIdentifier("@drawable/" + "season" + "" + i, "drawable", getApplicationContext().getPackageName()));
            iv.setOnClickListener(this);
            iv.setTag(i);
        }

        listAnimation.add(R.anim.vibrate2);
        listAnimation.add(R.anim.bounce);
        listAnimation.add(R.anim.rotate);
        listAnimation.add(R.anim.together);
        listAnimation.add(R.anim.salida);
        listAnimation.add(R.anim.in_out);
        listAnimation.add(R.anim.in_out2);
        Collections.shuffle(listAnimation);

        animation_sound = AnimationUtils.loadAnimation(getApplicationContext(), listAnimation.get(0));

        // Pictures stay disabled while the animation runs and for 100 ms after it ends.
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
        // Premium users have the ad view hidden; otherwise relevant_ads false adds "npa"="1" for
        // non-personalized ads.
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

    /**
     * Sound
     */
    SoundPool soundPool;
    int[] sounds;
    int sound_vacio;

    @Override
    public void onBackPressed() {
        soundPool.release();
        // Clearing close_app makes the coming onPause write exit_app false.
        close_app = false;
        Intent intent = new Intent(Learn_Seasons.this, Topics.class);
        intent.putExtra("envio", "learn");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    @Override
    public void onResume() {
        super.onResume();
        // exit_app is reset to false whenever the screen is visible.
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

        // exit_app ends true only when the pause did not come from back or home.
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

    @Override
    public void onClick(View v) {
        // contains compares views by identity; anything else is checked only against the home id.
        if (listImageView.contains(v)) {
            sing_letter((Integer) v.getTag());
        } else if (v.getId() == R.id.home) {
            soundPool.release();
            close_app = false;
            Intent intent = new Intent(Learn_Seasons.this, Topics.class);
            intent.putExtra("envio", "learn");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.entrada, R.anim.salida);
        }
    }

    // ICONS SOUNDS
    public void sing_letters() {
        // Pictures stay disabled for the whole run until onFinish re-enables them.
        disable_iv();
        // The timer runs num seconds with a 1 s interval. The first onTick comes right at start,
        // with millisUntilFinished just under num*1000, giving i=0.
        new CountDownTimer(num * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The item index is whole elapsed seconds, one tick per item. For example,
                // millisUntilFinished=2000 gives i=2, which plays season3 and highlights
                // listImageView[2]. Raw season{i+1} and image i must exist for every tick.
                int i = (int) ((num * 1000 - millisUntilFinished) / 1000);
                // Every tick creates its own MediaPlayer and frees it on completion, so a
                // recording longer than a second overlaps the next one.
                MediaPlayer mp = MediaPlayer.create(Learn_Seasons.this, getResources().getIdentifier("@raw/" + "season" + "" + (i + 1), "raw", getApplicationContext().getPackageName()));
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                mp.start();
                // Only the current picture turns white and the one before it is cleared, so one
                // highlight is shown at a time.
                listImageView.get(i).setBackgroundColor(Color.WHITE);
                if (i != 0) {
                    listImageView.get(i - 1).setBackgroundColor(Color.TRANSPARENT);
                }
            }

            public void onFinish() {
                enabled_iv();
                // The last picture's highlight is cleared here, since no later tick clears it.
                listImageView.get(num - 1).setBackgroundColor(Color.TRANSPARENT);
            }

        }.start();

    }

    private void load_sounds() {
        // Up to 5 samples can play at once.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // There are num+1 slots: index 0 is the header sound and 1..num match the picture tags.
        sounds = new int[num + 1];
        for (int i = 0; i < num + 1; i++) {
            sounds[i] = soundPool.load(this, getResources().getIdentifier("@raw/" + type + "" + i, "raw", getApplicationContext().getPackageName()), 0);
        }

        // The listener is set before the vacio load starts, and vacio is loaded last, after all
        // item samples.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // Startup waits on sound_vacio, the last sample loaded. Any other sample
                // completing is ignored.
                if( sampleId == sound_vacio ) {
                    hideProgressDialog();
                    sing_letter(0);
                }
            }
        });


        sound_vacio = soundPool.load(this, R.raw.vacio, 0);
    }

    private void sing_letter(final int i) {
        // i=0 only plays the header sound; for 1..num, picture i-1 animates.
        if (i != 0) {
            listImageView.get(i - 1).startAnimation(animation_sound);
        }
        // vacio plays at once and sounds[i] follows after Constantes.wait_sound_vacio ms, each at
        // full volume, without looping, at normal rate.
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(sounds[i], 1, 1, 1, 0, 1);
            }
        }, Constantes.wait_sound_vacio);
    }

    private void disable_iv() {
        // Both loops assume listImageView holds exactly num pictures, as onCreate builds it.
        for (int i = 0; i < num; i++) {
            listImageView.get(i).setEnabled(false);
        }
    }

    private void enabled_iv() {
        for (int i = 0; i < num; i++) {
            listImageView.get(i).setEnabled(true);
        }
    }

    private Intent createShareIntent() {
        // Builds a plain-text ACTION_SEND intent whose text is this package's Play Store page,
        // with a leading space; building it does not start it.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, " https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    // INICIO Progress Dialog
    public void showProgressDialog(Context context) {
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        // Non-cancelable, so the spinner blocks the screen until the samples report loaded.
        pd.setCancelable(false);
        pd.show();
    }
    public void hideProgressDialog() {
        // Clearing pd makes a repeat call do nothing.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }
    // FIN Progress Dialog
}
