package JP.co.obnevio.caddies.golf.util;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import unnamed.ColorValue;

/**
 * String helpers for settings and style values: splitting lists, copying and writing style maps,
 * parsing and writing colors ("#rrggbb"), encoding paths for property files.
 */
public class ColorParser {

    /** Splits a comma separated list; empty parts are dropped, parts are trimmed. */
    public static String[] split(String value) {
        return split(value, ",");
    }

    /** Splits a list at any of the delimiter characters; empty parts are dropped, parts are trimmed. */
    public static String[] split(String value, String delimiters) {
        List list = new ArrayList();
        if (value != null) {
            StringTokenizer st = new StringTokenizer(value, delimiters);
            while (st.hasMoreTokens()) {
                String t = st.nextToken().trim();
                if (t.length() > 0) {
                    list.add(t);
                }
            }
        }
        return (String[]) list.toArray(new String[0]);
    }

    /** A copy of a map (null gives an empty map). */
    public static Map copy(Map map) {
        return map == null ? new HashMap() : new HashMap(map);
    }

    /** Writes a map as "key=value" entries separated by ";" (sorted by key). */
    public static String mapToString(Map map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Iterator it = new TreeMap(map).entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Parses a color: "#rrggbb", "#aarrggbb", "r,g,b" or a number; null when the text is no
     * color.
     */
    public static Color parseColor(String text) {
        if (text == null) {
            return null;
        }
        String v = text.trim();
        try {
            if (v.startsWith("#")) {
                String hex = v.substring(1);
                if (hex.length() == 8) {
                    return new Color((int) Long.parseLong(hex, 16), true);
                }
                return new Color(Integer.parseInt(hex, 16));
            }
            String[] parts = split(v, ",");
            if (parts.length >= 3) {
                return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }
            return Color.decode(v);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Writes a color as "#rrggbb" (empty for null). */
    public static String toColorString(ColorValue color) {
        if (color == null) {
            return "";
        }
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The class of an object, or Object.class for null. */
    public static Class classOf(Object obj) {
        return obj == null ? Object.class : obj.getClass();
    }

    /** The class of a table cell value, for table models; Object.class for null. */
    public static Class getValueClass(Object value) {
        return classOf(value);
    }

    /** Encodes a path so it can be a property key (URL encoding, UTF-8). */
    public static String encode(String path) {
        try {
            return path == null ? null : URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes a path encoded with {@link #encode(String)}. */
    public static String decode(String path) {
        try {
            return path == null ? null : URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the main window is up (long commands then run with its progress display). */
    public static boolean isActive() {
        return AppContext.application != null && !AppContext.isBatchMode();
    }

    /** Whether the property views are shown in color (setting ui.property_view.color). */
    public static boolean isColorEnabled() {
        return ConfigSettings.getBoolean("ui.property_view.color");
    }
}
