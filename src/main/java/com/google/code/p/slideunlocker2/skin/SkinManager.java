package com.google.code.p.slideunlocker2.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads, lists and deletes skins under the app's private files directory. There are separate
 * "skin" and "battery" trees, and each skin is a subfolder named after it.
 */
public class SkinManager {
    private static String SKIN_BASE = "skin";
    private static String BATTERY_BASE = "battery";
    
    private File skinBase;
    private File batteryBase;
    
    private SkinSettingsParser skinParser;
    private Context ctx;
    
    public SkinManager(Context ctxRef) {
        this.ctx = ctxRef;
        this.skinBase = new File(ctx.getFilesDir(), SKIN_BASE);
        this.batteryBase = new File(ctx.getFilesDir(), BATTERY_BASE);
        // If the parser factory cannot be created, the error is only logged and skinParser stays
        // null, so load() cannot be used.
        try {
            this.skinParser = new SkinSettingsParser();
        } catch (XmlPullParserException e) {
            Log.e(this.getClass().toString(), e.getMessage(), e);
        }
    }
    
    /**
     * loads a skin drawable
     * 
     * @param skinName name of the skin
     * @param name name in skin
     * @return the loaded drawable
     */
    public Drawable loadSkinDrawable(String skinName, String name) {
        // Drawable.createFromPath returns null when the file is missing or cannot be decoded.
        return Drawable.createFromPath(new File(new File(skinBase, skinName), name).getAbsolutePath());
    }
    public Drawable loadBatteryDrawable(String skinName, String name) {
        return Drawable.createFromPath(new File(new File(batteryBase, skinName), name).getAbsolutePath());
    }

    /**
     * loads skin config file
     * @param skinName skin name
     * @return skin settings loaded
     * @throws SkinSettingsParser.SettingParseException
     */
    public SkinSettings load(String skinName) throws SkinSettingsParser.SettingParseException {
        return skinParser.parseSettingsFile(new File(new File(skinBase, skinName), "skin.xml").getAbsolutePath());
    }

    /**
     * obtain list of available skins
     * @return skin names found in the assets
     * @throws IOException 
     */
    public String[] listSkins() throws IOException {
        // Lists the asset folder, not the skins installed under getFilesDir(); populateSkinList
        // reads those.
        return ctx.getAssets().list(SKIN_BASE);
    }
    
    
    /**
     * delete a skin
     * @param dirName skin to delete
     * @return true if succesfull
     */
    public boolean deleteSkin(String dirName) {
        // The "default" skin, in any letter case, is never deleted; false is returned without
        // touching preferences.
        if(!"default".equalsIgnoreCase(dirName)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.ctx);
            // automatically set as default if current skin get deleted
            if(dirName.equals(sp.getString("skin", "")) ) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("skin", "default");
                edit.commit();
            }
            
            // Runs after the preference reset, so the selection falls back to "default" even if
            // the deletion fails part way.
            return deleteFolder(new File(skinBase, dirName));
        }
        return false;
    }
    
    /**
     * delete a skinbattery
     * @param dirName skin to delete
     * @return true if succesfull
     */
    public boolean deleteBatterySkin(String dirName) {
        if(!"default".equalsIgnoreCase(dirName)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.ctx);
            // automatically set as default if current skin get deleted
            if(dirName.equals(sp.getString("battery", "")) ) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("battery", "default");
                edit.commit();
            }
            return deleteFolder(new File(batteryBase, dirName));
        }
        return false;
    }

    private static final FilenameFilter DIR_FILTER = new FilenameFilter() {
        
        @Override
        public boolean accept(File dir, String filename) {
            return new File(dir, filename).isDirectory();
        }
    };
    
    /**
     * Clears the list first. Folder names follow File.list order, which is unspecified, and the
     * fixed install entry always comes last, so callers can treat the last index as that action.
     */
    private void populateList(List<String> list, File base) {
        list.clear();
        for(String name : base.list(DIR_FILTER)) {
            list.add(name);
        }
        list.add("Install skins from SD card ..."); 
    }
    /**
     * populate skins list <br />
     * <p>last item will be "Install skins from SD card ..."</p>
     * @param dirs
     */
    public void populateSkinList(List<String> dirs) {
        populateList(dirs, skinBase);
    }
    
    public void populateBatteryList(List<String> dirs) {
        populateList(dirs, batteryBase);
    }
    
    /**
     * Deletes depth first, since File.delete cannot remove a non-empty folder. It stops at the
     * first failure and prints that path; anything already removed stays removed.
     */
    private boolean deleteFolder(File base) {
        for(File f : base.listFiles()) {
            boolean done = f.isDirectory() ? deleteFolder(f) : f.delete();
            if(!done) { 
                System.out.println(f.getAbsolutePath());
                return false; 
            }
        }
        
        return base.delete();
    }

}
