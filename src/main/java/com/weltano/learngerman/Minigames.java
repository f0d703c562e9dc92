/*
 * Hosts one minigame fragment, chosen by the launching intent, and tracks its progress toward a
 * goal. onCreate reads the type, num and minigame extras. It picks the goal, colour scheme and
 * fragment, passes those values to the fragment as arguments, and starts the banner and
 * interstitial ad loads. The fragment reports back through the FragmentListener callbacks: acierto
 * moves the progress bar, and isfragmentfinished shows the interstitial, which leads to back() and
 * a return to Topics. onPause and onResume keep the exit_app preference and the estoy_dentro flag
 * in step with whether the activity is visible.
 */
package com.weltano.learngerman;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Minigames extends FragmentActivity implements FragmentListener{
    private ProgressDialog pd;
    /**
     * True from onResume until back() clears it; onPause writes it to the exit_app preference, so
     * leaving by back() records false and any other pause records true.
     */
    public boolean close_app;
    private SharedPreferences prefs;
    private LinearLayout background, background_head, background_pbexperience;
    private ProgressBar pBExp;
    private TextView tvExp, tv_head;
    private Fragment minigame_fragment;
    /**
     * num_aciertos is the latest correct-answer count reported by the fragment; goal is the
     * progress bar maximum, 12 for minigame 4 and 10 otherwise.
     */
    private int num_aciertos, goal;
    /**
     * Parsed from the num extra, passed to the fragment, and compared with loaded sample ids in
     * load_sounds.
     */
    private Integer num;


    SoundPool soundPool;
    SoundPool.Builder soundPoolBuilder;
    ArrayList<Integer> sounds = new ArrayList<>();
    int sound_vacio, well_done_sound, no;
    private int wait_sound_vacio;
    private String type;
    public static String PACKAGE_NAME;
    private InterstitialAd interstitial;
    int minigame;
    public boolean estoy_dentro; //esta implementación es para que en la implementación del interstitial se salgas en el momento en el que se cierra
    private boolean fin_pendiente; // a finish reported while paused, taken up by onResume

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.minigames);
        this.overridePendingTransition(R.anim.entrada, R.anim.salida);
        prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);

        wait_sound_vacio = Constantes.wait_sound_vacio;

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        type = getIntent().getStringExtra("type");
        // The extras arrive as strings, so parseInt throws NumberFormatException if num or
        // minigame is missing or is not a whole number.
        num = Integer.parseInt(getIntent().getStringExtra("num"));
        minigame = Integer.parseInt(getIntent().getStringExtra("minigame"));
        num_aciertos = 0;
        if (minigame == 4) {
            goal = 12;
        }
        else{
            goal = 10;
        }

        background = findViewById(R.id.background);
        background_head = findViewById(R.id.background_head);
        background_pbexperience = findViewById(R.id.background_pbexperience);
        tv_head = findViewById(R.id.tv_head);
        Typeface type_text = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        double hypotenuse = obtainsize.getHypotenusePixels(this);
        // The header text size is the value from obtainsize.getHypotenusePixels times a constant
        // factor, applied in raw pixels.
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (hypotenuse * Constantes.textsize_head));
        tv_head.setTypeface(type_text);
        // Looks up the string resource named by type followed by 0, so type "verbs" gives
        // @string/verbs0; if no such resource exists, getIdentifier returns 0 and setText throws.
        tv_head.setText(getResources().getIdentifier("@string/" + type + 0, "string", getApplicationContext().getPackageName()));


        pBExp = findViewById(R.id.pBExp);
        tvExp = findViewById(R.id.tvExp);
        tvExp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(hypotenuse * Constantes.textsize_medium));
        tvExp.setTypeface(type_text);

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Each branch gives the header, progress frame, progress bar and background a matching
        // colour and builds the fragment with exam set to false; any minigame value other than 1
        // or 4 gets the red Minigame_5_fragment.
        if (minigame == 1){
            background_head.setBackgroundResource(R.drawable.shape_head_green);
            background_pbexperience.setBackgroundResource(R.drawable.shape_head_green);
            pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbgreen));
            background.setBackgroundResource(R.drawable.shape_background_green);
            minigame_fragment = new Minigame_1_fragment();
            Bundle fragment_args = new Bundle();
            fragment_args.putString("type", type);
            fragment_args.putInt("num", num);
            fragment_args.putInt("goal", goal);
            fragment_args.putBoolean("exam", false);
            minigame_fragment.setArguments(fragment_args);
        }
        else if (minigame == 4){
            background_head.setBackgroundResource(R.drawable.shape_head_orange);
            background_pbexperience.setBackgroundResource(R.drawable.shape_head_orange);
            pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pborange));
            background.setBackgroundResource(R.drawable.shape_background_orange);
            minigame_fragment = new Minigame_4_fragment();
            Bundle fragment_args = new Bundle();
            fragment_args.putString("type", type);
            fragment_args.putInt("num", num);
            // This literal 12 equals goal, which was set to 12 for minigame 4 above.
            fragment_args.putInt("goal", 12);
            fragment_args.putBoolean("exam", false);
            minigame_fragment.setArguments(fragment_args);
        }
        else{
            background_head.setBackgroundResource(R.drawable.shape_head_red);
            background_pbexperience.setBackgroundResource(R.drawable.shape_head_red);
            pBExp.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbred));
            background.setBackgroundResource(R.drawable.shape_background_red);
            minigame_fragment = new Minigame_5_fragment();
            Bundle fragment_args = new Bundle();
            fragment_args.putString("type", type);
            fragment_args.putInt("num", num);
            fragment_args.putInt("goal", 10);
            fragment_args.putBoolean("exam", false);
            minigame_fragment.setArguments(fragment_args);
        }
        // The range is set before the first update, so the bar starts at 0/10 or 0/12.
        pBExp.setMax(goal);
        pB_update();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment_dinamico, minigame_fragment);
        fragmentTransaction.commit();

        AdView mAdView = findViewById(R.id.adView);

        // Premium users get no banner; other users get one, with npa set to 1 when the
        // relevant_ads preference is false, so the request asks for non-personalized ads.
        if (!prefs.getBoolean("isPremium", false)) {
            Bundle extras = new Bundle();
            if (prefs.getBoolean("relevant_ads", true) == false){
                extras.putString("npa", "1");
            }
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }
        // The interstitial is requested now so it has time to load before the fragment reports
        // that it is finished.
        cargar_Interstitial();
    }

    private void pB_update(){
        pBExp.setProgress(num_aciertos);
        tvExp.setText(num_aciertos + "/" + goal);
    }

    @Override
    public void isfragmentfinished(boolean finished) {
        // The ad is only shown while this activity is resumed (estoy_dentro is true between
        // onResume and onPause), so a finish reported while paused waits for onResume.
        if (finished && estoy_dentro){
            mostrar_interstitial();
            // If no ad was loaded, mostrar_interstitial has already called back(); otherwise
            // back() runs when the user dismisses the ad.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    back();
                }
            });
        } else fin_pendiente = finished;
    }

    @Override
    public void fallo(boolean fallo) {

    }

    @Override
    public void acierto(boolean acierto, int num_aciertos) {
        if (acierto) {
            this.num_aciertos = num_aciertos;
            pB_update();
        }
    }

    /**
     * Builds a five-stream SoundPool, using AudioAttributes for game speech on Lollipop and later
     * and the older stream-type constructor before that; TargetApi only silences the lint check,
     * and the runtime branch does the guarding.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void load_sounds(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_GAME).build();
            soundPoolBuilder = new SoundPool.Builder();
            soundPoolBuilder.setMaxStreams(5);
            soundPoolBuilder.setAudioAttributes(attributes);
            soundPool = soundPoolBuilder.build();
        }
        else{
            soundPool = new SoundPool (5, AudioManager.STREAM_MUSIC,0);
        }

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
                // The toast appears only when the loaded sample's id equals num.
                if (sampleId == num){
                    Toast.makeText(getApplicationContext(), "Hemos cargado el ultimo sonido con exito", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void sing_letter(int number) {

    }

    public void sing_vacio(){
        // soundPool must already have been built by load_sounds; this plays at full left and right
        // volume, priority 1, no loop and normal rate, the same arguments sing_well_done and
        // sing_no use.
        soundPool.play(sound_vacio, 1, 1, 1, 0, 1);
    }

    public void sing_next_level() {

    }

    public void sing_well_done(){
        soundPool.play(well_done_sound, 1, 1, 1, 0, 1);
    }

    public void sing_no(){
        soundPool.play(no, 1, 1, 1, 0, 1);
    }

    /**
     * Replaces any earlier interstitial with a new one and starts loading it, with the same npa
     * rule as the banner.
     */
    public void cargar_Interstitial(){
        Bundle extras = new Bundle();
        if (prefs.getBoolean("relevant_ads", true) == false){
            extras.putString("npa", "1");
        }
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        interstitial.loadAd(adRequest);
    }

    public void mostrar_interstitial(){
        // If the ad has not finished loading, the user goes straight back, so a finished game
        // never waits on the ad.
        if (interstitial.isLoaded()){
            interstitial.show();
        }
        else{
            back();
        }
    }

    private void back(){
        // the sound pool is only created by load_sounds()
        if (soundPool != null) {
            soundPool.release();
        }
        // Clearing close_app makes the onPause that follows record exit_app as false.
        close_app = false;

        Intent intent = new Intent(Minigames.this, Topics.class);
        // Topics receives envio set to exam1 whichever minigame was played.
        intent.putExtra("envio", "exam1");
        startActivity(intent);
        finish();

        // Called after finish() so the entrada and salida animations replace the default
        // transition.
        this.overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    @Override
    public void onBackPressed()
    {
        // The Back key goes through back(), so Topics is started explicitly instead of the
        // activity simply being popped.
        back();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit() writes synchronously, so the flag is stored before the pause completes.
        if (!close_app) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", false);
            editor.commit();
        }
        else{
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", true);
            editor.commit();
        }
        // Cleared here so that isfragmentfinished defers any finish until the next onResume.
        estoy_dentro = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Set again on every resume, so any pause not caused by back() records exit_app as true.
        close_app = true;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit_app", false);
        editor.commit();
        estoy_dentro = true;
        // Replays a finish that arrived while paused, now that estoy_dentro is true; the flag is
        // cleared first so the replay happens once.
        if (fin_pendiente) {
            fin_pendiente = false;
            isfragmentfinished(true);
        }
    }


}
