/*
 * Holds the text colors, sizes and fonts for the time, date and slider labels in a single shared
 * mutable instance. loadFromPref copies stored values over the current ones, keeping the current
 * value for any key not found, and then resolves the three Typeface fields from package and font
 * names. saveToPref writes the colors, sizes and names back and commits them. The Typeface objects
 * and useSkinDefault are neither saved nor loaded.
 */
package com.google.code.p.slideunlocker2.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import com.rennolix.fonts.common.TxtEdit;

public class TxtConfig {
    /**
     * Created when the class is first loaded; the private constructor leaves this as the only
     * instance, and callers change its public fields directly.
     */
    private static TxtConfig currentTxtConfig = new TxtConfig();
    
    public int txtTimeColor = Color.WHITE;
    public int txtDateColor = Color.WHITE;
    public int txtSlideColor = Color.GRAY;
    
    /**
     * -1 until a size is set or loaded from preferences.
     */
    public int txtTimeSize = -1;
    public int txtDateSize = -1;
    public int txtSlideSize = -1;
    
    public Typeface fontTime = Typeface.DEFAULT;
    public Typeface fontDate = Typeface.DEFAULT;
    public Typeface fontSlide = Typeface.DEFAULT;
    
    public String fontTimePname = TxtEdit.ANDROID_PNAME;
    public String fontTimeName = TxtEdit.SYS_FONT_DEFAULT;
    public String fontDatePname = TxtEdit.ANDROID_PNAME;
    public String fontDateName = TxtEdit.SYS_FONT_DEFAULT;
    public String fontSlidePname = TxtEdit.ANDROID_PNAME;
    public String fontSlideName = TxtEdit.SYS_FONT_DEFAULT;
    public boolean useSkinDefault = false;

    /**
     * private default constructor
     */
    private TxtConfig() {}
    
    public static TxtConfig getCurrentTxtConfig() {
        return currentTxtConfig;
    }
    
    /**
     * Writes twelve keys and commits. The Typeface fields are rebuilt from the saved names on the
     * next loadFromPref, so only the names need storing.
     */
    public static void saveToPref(SharedPreferences.Editor edit) {
        edit.putInt("txtTimeColor", currentTxtConfig.txtTimeColor);
        edit.putInt("txtDateColor", currentTxtConfig.txtDateColor);
        edit.putInt("txtSlideColor", currentTxtConfig.txtSlideColor);
        edit.putInt("txtTimeSize", currentTxtConfig.txtTimeSize);
        edit.putInt("txtDateSize", currentTxtConfig.txtDateSize);
        edit.putInt("txtSlideSize", currentTxtConfig.txtSlideSize);
        edit.putString("fontTimePname", currentTxtConfig.fontTimePname);
        edit.putString("fontTimeName", currentTxtConfig.fontTimeName);
        edit.putString("fontDatePname", currentTxtConfig.fontDatePname);
        edit.putString("fontDateName", currentTxtConfig.fontDateName);
        edit.putString("fontSlidePname", currentTxtConfig.fontSlidePname);
        edit.putString("fontSlideName", currentTxtConfig.fontSlideName);
        edit.commit();
    }
    
    /**
     * Passing the current fields as defaults means a fresh preferences file leaves the initial
     * colors, sizes and system default font unchanged.
     */
    public static void loadFromPref(Context ctx,  SharedPreferences sp) {
        currentTxtConfig.txtTimeColor = sp.getInt("txtTimeColor", currentTxtConfig.txtTimeColor);
        currentTxtConfig.txtDateColor = sp.getInt("txtDateColor", currentTxtConfig.txtDateColor);
        currentTxtConfig.txtSlideColor = sp.getInt("txtSlideColor", currentTxtConfig.txtSlideColor);
        currentTxtConfig.txtTimeSize = sp.getInt("txtTimeSize", currentTxtConfig.txtTimeSize);
        currentTxtConfig.txtDateSize = sp.getInt("txtDateSize", currentTxtConfig.txtDateSize);
        currentTxtConfig.txtSlideSize = sp.getInt("txtSlideSize", currentTxtConfig.txtSlideSize);
        currentTxtConfig.fontTimePname = sp.getString("fontTimePname", currentTxtConfig.fontTimePname);
        currentTxtConfig.fontTimeName = sp.getString("fontTimeName", currentTxtConfig.fontTimeName);
        currentTxtConfig.fontDatePname = sp.getString("fontDatePname", currentTxtConfig.fontDatePname);
        currentTxtConfig.fontDateName = sp.getString("fontDateName", currentTxtConfig.fontDateName);
        currentTxtConfig.fontSlidePname = sp.getString("fontSlidePname", currentTxtConfig.fontSlidePname);
        currentTxtConfig.fontSlideName  = sp.getString("fontSlideName", currentTxtConfig.fontSlideName);
        
        // The font names must be loaded before this point, because loadFont works from the package
        // and font names just read.
        currentTxtConfig.fontDate = loadFont(ctx, currentTxtConfig.fontDatePname, currentTxtConfig.fontDateName);
        currentTxtConfig.fontTime = loadFont(ctx, currentTxtConfig.fontTimePname, currentTxtConfig.fontTimeName);
        currentTxtConfig.fontSlide = loadFont(ctx, currentTxtConfig.fontSlidePname, currentTxtConfig.fontSlideName);
    }

    /**
     * For the system package name, the font comes from the SYS_FONTS table; a name missing from
     * that table returns null from the map lookup. For any other package, it loads
     * "fonts/<fontname>" from that app's assets. If the package is not installed or the asset
     * fails, the exception is printed and Typeface.DEFAULT is returned.
     */
    private static Typeface loadFont(Context ctx, String pname, String fontname) {
        Typeface ret = Typeface.DEFAULT;
        if(TxtEdit.ANDROID_PNAME.equals(pname)) {
            ret = TxtEdit.SYS_FONTS.get(fontname);
        } else {
            try {
                PackageManager pm = ctx.getPackageManager();
                Resources fontPkg = pm.getResourcesForApplication(pname);
                AssetManager fontAsset = fontPkg.getAssets();
                ret = Typeface.createFromAsset(fontAsset, "fonts/" + fontname);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
}
