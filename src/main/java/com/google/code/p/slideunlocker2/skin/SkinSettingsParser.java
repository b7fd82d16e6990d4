/*
 * Turns a skin.xml file into a SkinSettings in a single forward pass of an XmlPull parser. The
 * outer loop walks events until the closing skin tag. Each recognised section start tag then hands
 * control to an inner loop, which consumes events up to that section's end tag and stores each
 * matching child element in the section's map. Attribute values go through a few helpers that fill
 * in -1 or fixed defaults when an attribute is missing. parseSettingsFile wraps every failure in
 * SettingParseException.
 */
package com.google.code.p.slideunlocker2.skin;

import android.graphics.Color;
import android.graphics.Point;

import com.android.common.CommonsUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SkinSettingsParser {
    /**
     * Created once per parser object; each parseSettingsFile call then gets a fresh XmlPullParser
     * from it.
     */
    private XmlPullParserFactory parserFactory;

    public SkinSettingsParser() throws XmlPullParserException {
        this.parserFactory = XmlPullParserFactory.newInstance();
    }

    /**
     * Runs the same parse on a parser the caller has already positioned. Unlike parseSettingsFile,
     * it lets XML, I/O and number-format errors through unwrapped.
     */
    public SkinSettings testParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        return this.parseSettings(parser);
    }

    public SkinSettings parseSettingsFile(String absolutePath) throws SettingParseException {
        InputStream is = null;
        try {
            SkinSettings ret;
            try {
                // Everything that can throw sits in this block, so a missing file, malformed XML,
                // a bad number or an unknown color all end up as one SettingParseException with
                // the cause attached.
                XmlPullParser xpp = parserFactory.newPullParser();
                is = new FileInputStream(absolutePath);
                // The reader decodes with the platform default charset, so an encoding declared in
                // the XML prolog does not change how the bytes are read.
                xpp.setInput(new InputStreamReader(is));

                ret = parseSettings(xpp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new SettingParseException("Parse Failed", e);
            }
            return ret;
        } finally {
            // Runs on success and failure alike. is is still null if creating the parser or
            // opening the file failed.
            CommonsUtils.closeQuietly(is);
        }

    }

    /**
     * A missing coordinate becomes -1 on its own, so posX="10" with no posY gives Point(10, -1). A
     * value that is present but not an integer throws NumberFormatException.
     */
    private Point getPoint(XmlPullParser xpp) {
        String x = xpp.getAttributeValue(null, "posX");
        String y = xpp.getAttributeValue(null, "posY");
        
        return new Point(
                (x == null) ? -1 : Integer.parseInt(x), 
                (y == null) ? -1 : Integer.parseInt(y) 
        );
    }
    
    private SkinSettings.LcdText getLcdText(XmlPullParser xpp) {
        SkinSettings.LcdText ret = new SkinSettings.LcdText();
        ret.fontFileName = xpp.getAttributeValue(null, "fontFileName");
        ret.pos = this.getPoint(xpp);
        String color = xpp.getAttributeValue(null, "textColor");
        // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a named color and throws
        // IllegalArgumentException otherwise. As an ARGB int, -1 equals 0xFFFFFFFF, so a missing
        // color and an explicit opaque white come out identical.
        ret.textColor = (color == null) ? -1 : Color.parseColor(color);
        
        String ts = xpp.getAttributeValue(null, "textSize");
        // textSize is a float; an absent attribute gives -1.0f.
        ret.textSize = (ts == null) ? -1 : Float.parseFloat(ts);
        return ret;

    }
    
    /**
     * Same attribute handling as getLcdText, plus the label text.
     */
    private SkinSettings.SliderText getSliderText(XmlPullParser xpp) {
        SkinSettings.SliderText ret = new SkinSettings.SliderText();

        ret.fontFileName = xpp.getAttributeValue(null, "fontFileName");
        ret.pos = this.getPoint(xpp);
        String color = xpp.getAttributeValue(null, "textColor");
        ret.textColor = (color == null) ? -1 : Color.parseColor(color);
                                
        String ts = xpp.getAttributeValue(null, "textSize");
        ret.textSize = (ts == null) ? -1 : Float.parseFloat(ts);

        ret.text = xpp.getAttributeValue(null, "text");
        
        if(ret.text == null) {
            // Fixed default label used when the element has no text attribute.
            ret.text = "slide to unlock";
        }                            
        return ret;
    }

    private SkinSettings parseSettings(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SkinSettings ret = new SkinSettings();
        // Example trace for <skin name="s" compatibleversion="2"><lcds><lcd
        // name="a"/></lcds></skin>. The skin start tag sets the name and version. The lcds start
        // tag enters the inner loop, which stores "a" and stops on </lcds>. The for-update then
        // steps past that end tag, and the loop ends at </skin>. The condition also stops at
        // END_DOCUMENT, so a file that never closes skin still returns.
        for(int eventType = xpp.getEventType(); XmlUtils.notEndTag("skin", eventType, xpp); eventType = xpp.next()) {
            if(XmlUtils.isStartTag("skin", eventType, xpp)) {
                ret.skinName = xpp.getAttributeValue(null, "name");
                // Throws NumberFormatException when compatibleversion is missing or not an
                // integer, which aborts the whole parse.
                ret.version = Integer.parseInt(xpp.getAttributeValue(null, "compatibleversion"));
            } else if(XmlUtils.isStartTag("lcds", eventType, xpp)) {
                // lcds
                while(XmlUtils.notEndTag("lcds", eventType, xpp)) {
                    // The first pass through this loop sees the lcds start tag itself. That tag
                    // does not match "lcd" exactly, so nothing is stored until a real child
                    // arrives.
                    if(XmlUtils.isStartTag("lcd", eventType, xpp)) {
                        SkinSettings.Lcd lcd = new SkinSettings.Lcd();
                        lcd.pos = this.getPoint(xpp);
                        lcd.imageFilename = xpp.getAttributeValue(null, "imageFilename");
                        
                        ret.lcds.put(xpp.getAttributeValue(null, "name"), lcd);
                    }
                    eventType = xpp.next();
                }
            } else if(XmlUtils.isStartTag("lcd_times", eventType, xpp)) {
                while(XmlUtils.notEndTag("lcd_times", eventType, xpp)) {
                    if(XmlUtils.isStartTag("lcd_txt", eventType, xpp)) {
                        // The lcd_txt element name is shared with the lcd_dates section below;
                        // only the enclosing section decides which map receives the entry.
                        ret.lcdTimeTexts.put(xpp.getAttributeValue(null, "name"), getLcdText(xpp));
                    }
                    eventType = xpp.next();
                }
            } else if(XmlUtils.isStartTag("lcd_dates", eventType, xpp)) {
                while(XmlUtils.notEndTag("lcd_dates", eventType, xpp)) {
                    if(XmlUtils.isStartTag("lcd_txt", eventType, xpp)) {
                        ret.lcdDateTexts.put(xpp.getAttributeValue(null, "name"), getLcdText(xpp));
                    }
                    eventType = xpp.next();
                }
            } else if(XmlUtils.isStartTag("slider_texts", eventType, xpp)) {
                while(XmlUtils.notEndTag("slider_texts", eventType, xpp)) {
                    if(XmlUtils.isStartTag("slider_text", eventType, xpp)) {
                        ret.sliderTexts.put(xpp.getAttributeValue(null, "name"), getSliderText(xpp));
                    }
                    eventType = xpp.next();
                }
            } else if(XmlUtils.isStartTag("slider_backgrounds", eventType, xpp)) {
                while(XmlUtils.notEndTag("slider_backgrounds", eventType, xpp)) {
                    if(XmlUtils.isStartTag("slider_background", eventType, xpp)) {
                        SkinSettings.SliderBackground sliderBackground = new SkinSettings.SliderBackground();
                        sliderBackground.pos = this.getPoint(xpp);
                        sliderBackground.imageFilename = xpp.getAttributeValue(null, "imageFilename");
                        ret.sliderBackgrounds.put(xpp.getAttributeValue(null, "name"), sliderBackground);
                        
                    }
                    eventType = xpp.next();
                }
            } else if(XmlUtils.isStartTag("sliders", eventType, xpp)) {
                while(XmlUtils.notEndTag("sliders", eventType, xpp)) {
                    if(XmlUtils.isStartTag("slider", eventType, xpp)) {
                        SkinSettings.Slider slider = new SkinSettings.Slider();
                        slider.pos = this.getPoint(xpp);
                        slider.imageFilename = xpp.getAttributeValue(null, "imageFilename");
                        
                        String slideEnd = xpp.getAttributeValue(null, "slideEndX");
                        // When slideEndX is present it must parse as an integer, or the parse
                        // fails.
                        slider.slideEnd = (slideEnd != null) ? Integer.parseInt(slideEnd) : 265;
                        
                        ret.sliders.put(xpp.getAttributeValue(null, "name"), slider);
                    }
                    eventType = xpp.next();
                }
            } else if(XmlUtils.isStartTag("backgrounds", eventType, xpp)) {
                while(XmlUtils.notEndTag("backgrounds", eventType, xpp)) {
                    if(XmlUtils.isStartTag("background", eventType, xpp)) {
                        SkinSettings.Background bgInfo = new SkinSettings.Background();
                        
                        bgInfo.imageFilename = xpp.getAttributeValue(null, "imageFilename");

                        ret.backgrounds.put(xpp.getAttributeValue(null, "name"), bgInfo);
                    }
                    eventType = xpp.next();
                }
            } else if(XmlUtils.isStartTag("status_backgrounds", eventType, xpp)) {
                while(XmlUtils.notEndTag("status_backgrounds", eventType, xpp)) {
                    if(XmlUtils.isStartTag("status_background", eventType, xpp)) {
                        SkinSettings.StatusBackground bgInfo = new SkinSettings.StatusBackground();
                        
                        bgInfo.imageFilename = xpp.getAttributeValue(null, "imageFilename");

                        ret.statusbg.put(xpp.getAttributeValue(null, "name"), bgInfo);
                    }
                    eventType = xpp.next();
                }
            } else if(XmlUtils.isStartTag("presets", eventType, xpp)) {
                while(XmlUtils.notEndTag("presets", eventType, xpp)) {
                    if(XmlUtils.isStartTag("preset", eventType, xpp)) {
                        // Only reference names are copied here. They are resolved against the
                        // other maps later, if at all, and a missing *Ref attribute leaves that
                        // field null.
                        SkinSettings.Preset ps = new SkinSettings.Preset();
                        ps.background = xpp.getAttributeValue(null, "backgroundRef");
                        ps.statusBackground = xpp.getAttributeValue(null, "statusBackgroundRef");
                        ps.lcd = xpp.getAttributeValue(null, "lcdRef");
                        ps.lcdTime = xpp.getAttributeValue(null, "lcdTimeRef");
                        ps.lcdDate = xpp.getAttributeValue(null, "lcdDateRef");
                        ps.sliderText = xpp.getAttributeValue(null, "sliderTextRef");
                        ps.sliderBackground = xpp.getAttributeValue(null, "sliderBackgroundRef");
                        ps.slider = xpp.getAttributeValue(null, "sliderRef");

                        ret.presets.put(xpp.getAttributeValue(null, "name"), ps);
                    }
                    eventType = xpp.next();
                }
            }
        }

        return ret;
    }

    /**
     * The single checked failure type callers of parseSettingsFile see; the underlying exception
     * is kept as the cause.
     */
    public static class SettingParseException extends Exception {
        private static final long serialVersionUID = 20090227L;

        public SettingParseException(String string) {
            super(string);
        }

        public SettingParseException(String string, Throwable throwable) {
            super(string, throwable);
        }
    }


}
