/*
 * Plain data holder that SkinSettingsParser fills from one skin.xml and hands back through
 * SkinManager.load. Each map is keyed by the name attribute of its XML element, and Preset values
 * point into those maps by key rather than holding the objects. None of the fields is ever null
 * after construction, but a missing section leaves its map empty.
 */
package com.google.code.p.slideunlocker2.skin;

import android.graphics.Point;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class SkinSettings {
    /**
     * Taken from the compatibleversion attribute of the root skin element; skinName comes from
     * that element's name attribute.
     */
    public int version;
    public String skinName;
    
    /**
     * LinkedHashMap keeps entries in document order. A repeated name replaces the earlier value
     * but keeps the first entry's position. An element without a name is stored under a null key,
     * which this map type accepts.
     */
    public Map<String, Background> backgrounds = new LinkedHashMap<String, Background>();
    public Map<String, Lcd> lcds = new LinkedHashMap<String, Lcd>();
    
    public Map<String, LcdText> lcdTimeTexts = new LinkedHashMap<String, LcdText>();
    public Map<String, LcdText> lcdDateTexts = new LinkedHashMap<String, LcdText>();
    public Map<String, SliderText> sliderTexts = new LinkedHashMap<String, SliderText>();
    public Map<String, SliderBackground> sliderBackgrounds = new LinkedHashMap<String, SliderBackground>();
    public Map<String, Slider> sliders = new LinkedHashMap<String, Slider>();
    public Map<String, Preset> presets = new LinkedHashMap<String, Preset>();
    public Map<String, StatusBackground> statusbg = new LinkedHashMap<String,StatusBackground>();
    
    /**
     * Dumps each map's toString to standard output, so every element's toString below shows up
     * here.
     */
    public void print() {
        System.out.println(backgrounds);
        System.out.println(lcds);
        
        System.out.println(lcdDateTexts);
        System.out.println(lcdTimeTexts);
        System.out.println(sliderTexts);
        System.out.println(sliderBackgrounds);
        System.out.println(sliders);
        System.out.println(statusbg);
        System.out.println(presets);
    }

    public static class Background {
        public String imageFilename;
        @Override
        public String toString() {
            // getClass().toString() yields "class " followed by the binary name. A nested class
            // shows as SkinSettings$Background, for example.
            return this.getClass().toString() + " [" + this.imageFilename + "]";
        }
    }


    public static class StatusBackground {
        public String imageFilename;
        @Override
        public String toString() {
            return this.getClass().toString() + " [" + this.imageFilename + "]";
        }
    }
    

    /**
     * Used for both the time and the date text. A parsed instance holds -1 for textSize, textColor
     * and each coordinate of pos when the attribute was absent.
     */
    public static class LcdText {
        public Point pos;
        public String fontFileName;
        public float textSize;
        public int textColor;
        
        @Override
        public String toString() {
            return this.getClass().toString() + " [" + Arrays.toString(new Object[] {
                        pos, fontFileName, textSize, textColor}) + "]";
        }
    }
    
    public static class SliderText {
        public Point pos;
        public String fontFileName;
        public float textSize;
        public int textColor;
        public String text;
        
        @Override
        public String toString() {
            return this.getClass().toString() + " [" + Arrays.toString(new Object[] {
                        pos, fontFileName, textSize, textColor, text}) + "]";
        }
    }

    public static class SliderBackground {
        public Point pos;
        public String imageFilename;
        
        @Override
        public String toString() {
            return this.getClass().toString() + " [" + Arrays.toString(new Object[] {
                    pos, imageFilename}) + "]";
        }
    }
   
    public static class Slider {
        public Point pos;
        public String imageFilename;
        /**
         * Filled from the slideEndX attribute, or 265 when the attribute is absent.
         */
        public int slideEnd;
        @Override
        public String toString() {
            return this.getClass().toString() + " [" + Arrays.toString(new Object[] {
                    pos, imageFilename, slideEnd}) + "]";
        }
    }

    public static class Lcd {
        public Point pos;
        public String imageFilename;
        
        @Override
        public String toString() {
            return this.getClass().toString() + " [" + Arrays.toString(new Object[] {
                    pos, imageFilename}) + "]";
        }
    }
    
    /**
     * Each field is a key into a sibling map: lcdTime into lcdTimeTexts, lcdDate into
     * lcdDateTexts, statusBackground into statusbg, and so on. Nothing checks that the key exists,
     * so a lookup with it may return null.
     */
    public static class Preset {
        public String background;
        public String statusBackground;
        public String lcd;

        public String lcdTime;
        public String lcdDate;
        public String sliderText;
        public String sliderBackground;
        public String slider;

        @Override
        public String toString() {
            return this.getClass().toString() + " [" + Arrays.toString(new Object[] {
                    background, statusBackground, lcd, lcdTime, lcdDate, sliderText, sliderBackground, slider}) + "]";
        }
    }

}
