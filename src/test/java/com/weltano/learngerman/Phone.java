package com.weltano.learngerman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Does under Robolectric what the phone does: starts the screens the app asks for, lets time pass, draws. */
final class Phone {
    private static ActivityController<? extends Activity> controller;

    private Phone() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    }

    /** Starts the launcher activity of the manifest, as the home screen does. */
    static Activity launch() {
        return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    /** Starts the activity the intent names; the one in front is paused and stopped, and destroyed if it finished. */
    static Activity start(Intent intent) {
        if (controller != null) {
            Activity old = controller.get();
            if (old.getApplication() == context() && !old.isDestroyed()) {
                controller.pause().stop();
                if (old.isFinishing()) controller.destroy();
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle(0);
        return controller.get();
    }

    /** The next activity the app asked for, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the next activity the app asked for; fails if it asked for none. */
    static Activity follow() {
        Intent next = nextStarted();
        if (next == null) throw new AssertionError("no activity was started");
        return start(next);
    }

    /** Lets ms milliseconds of the main thread's time pass. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Tells every sound the pool was asked to load that it has loaded, as the device would. */
    static void soundsLoaded(SoundPool pool, int... resIds) {
        ShadowSoundPool shadow = Shadow.extract(pool);
        for (int resId : resIds) shadow.notifyResourceLoaded(resId, true);
    }

    /** The app's database, opened the way the app opens it. */
    static SQLiteDatabase db() {
        return new SQLiteHelper(context(), Constantes.db_name, null, Constantes.db_version).getWritableDatabase();
    }

    /** A finger down and up at (x, y) of the view, as the touch screen sends them. */
    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static int id(String type, String name) {
        return context().getResources().getIdentifier(name, type, context().getPackageName());
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Writes a PNG of the activity's window (or of the popup over it) to target/screens/NAME.png. */
    static void screenshot(Activity activity, String name) {
        PopupWindow popup = popup();
        View view = popup != null && popup.isShowing() ? popup.getContentView().getRootView() : activity.getWindow().getDecorView();
        if (view.getWidth() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
