package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import unnamed.ColorValue;

/**
 * The built-in notation of a stereotype of action states (notation type 1), from the settings
 * stereotype.icon.NAME.size ("width,height"), .auto_size, .fixed_aspect and .body_color.
 */
public class StereotypeDef {

    /** The prefix of the settings of a stereotype notation. */
    public static final String PREFIX = "stereotype.icon.";

    private final String name;

    private StereotypeDef(String name) {
        this.name = name;
    }

    /**
     * The definition for the stereotype (or the first of several stereotypes "a,b" that has one);
     * null when none has one.
     */
    public static StereotypeDef find(String stereotypes) {
        if (stereotypes == null) {
            return null;
        }
        String[] names = stereotypes.split(",");
        for (int i = 0; i < names.length; i++) {
            String n = names[i].trim();
            if (n.length() > 0 && parseSize(ConfigSettings.getString(PREFIX + n + ".size")) != null) {
                return new StereotypeDef(n);
            }
        }
        return null;
    }

    private static Pnt2d parseSize(String value) {
        if (value == null) {
            return null;
        }
        String[] wh = value.split(",");
        if (wh.length != 2) {
            return null;
        }
        try {
            return new Pnt2d(Double.parseDouble(wh[0].trim()), Double.parseDouble(wh[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The size of the shape (x: width, y: height). */
    public Pnt2d getSize() {
        return parseSize(ConfigSettings.getString(PREFIX + name + ".size"));
    }

    public boolean isAutoSize() {
        return ConfigSettings.getBoolean(PREFIX + name + ".auto_size");
    }

    public boolean isFixedAspect() {
        return ConfigSettings.getBoolean(PREFIX + name + ".fixed_aspect");
    }

    /** The fill color; null: the default fill. */
    public ColorValue getBodyColor() {
        return ConfigSettings.getColor(PREFIX + name + ".body_color");
    }
}
