package com.weltano.learngerman;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public class obtainsize {

    /**
     * Width of the screen in pixels.
     *
     * @param c the context, which must be an Activity
     * @return the width of the screen in pixels
     */
    public static double getWidthPixels(Context c){
        // Throws ClassCastException if the context is not an Activity.
        Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        return  outMetrics.widthPixels;

    }

    /**
     * This return the diagonal pixels a long of the screen phone
     * @param c the context, which must be an Activity
     * @return hypotenuse in pixels
     */
    public static double getHypotenusePixels(Context c){
        Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        double  width =  outMetrics.widthPixels;
        double height = outMetrics.heightPixels;

        // For example, 1080 x 1920 gives sqrt(1166400 + 3686400), about 2202.9 pixels.
        return Math.sqrt(Math.pow(width,2) + Math.pow(height,2));
    }

    /**
     * Screen diagonal in inches, from the pixel size and the dpi on each axis.
     * @param c the context, which must be an Activity
     * @return the diagonal of the screen in inches
     */
    public static double getinches(Context c){
        Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        double  width =  outMetrics.widthPixels;
        double height = outMetrics.heightPixels;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each axis is divided by its own dpi because xdpi and ydpi can differ. For example,
        // 1080/420 and 1920/420 give about 5.25 inches.
        double x = Math.pow(width/dm.xdpi,2);
        double y = Math.pow(height/dm.ydpi,2);
        return Math.sqrt(x+y);
    }
}
