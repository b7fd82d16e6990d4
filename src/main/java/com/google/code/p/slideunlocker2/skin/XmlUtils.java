/*
 * Helpers for driving XmlPull loops by tag name; tag names match case-insensitively.
 */
package com.google.code.p.slideunlocker2.skin;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {

    private XmlUtils() {}

    public static boolean notEndTag(String tag, int eventType, XmlPullParser xpp) {
        boolean ret = true;
        
        // Returns false on the matching end tag or at end of document, so a loop stops even if the
        // tag never closes.
        if((eventType == XmlPullParser.END_TAG) &&
                (tag.equalsIgnoreCase(xpp.getName()))) {
            ret = false;
        }
        
        if(eventType == XmlPullParser.END_DOCUMENT) {
            ret = false;
        }
        
        return ret;
    }

    public static boolean isStartTag(String tag, int eventType, XmlPullParser xpp) {
        return (eventType == XmlPullParser.START_TAG) && tag.equalsIgnoreCase(xpp.getName());
    }
}
