package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.license.LicenseSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/**
 * Helpers for the installation (its folder), the command log kept in the settings folder,
 * icons and text.
 */
public class JomtUtilities2 {

    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities2.class);

    /** The file of the command log in the settings folder. */
    public static final String COMMAND_LOG_FILE = "command_log.properties";

    /** Icon of attributes shown as properties. */
    public static final String ATTRIBUTE_ICON = "/JP/co/obnevio/caddies/jomt/resources/icons/attribute.png";

    /** Icon of association ends shown as properties. */
    public static final String ASSOCIATION_END_ICON = "/JP/co/obnevio/caddies/jomt/resources/icons/association_end.png";

    /**
     * The installation folder, ending with a separator: the one set for API use, else the folder
     * holding the program's classes (the jar's folder).
     */
    public static String getInstalledPath() {
        String dir = LicenseSettings.getInstallDirectory();
        if (dir == null) {
            try {
                URL location = JomtUtilities2.class.getProtectionDomain().getCodeSource().getLocation();
                File f = new File(location.toURI());
                dir = (f.isFile() ? f.getParentFile() : f).getAbsolutePath();
            } catch (URISyntaxException | RuntimeException e) {
                dir = System.getProperty("user.dir");
            }
        }
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    /** Reads the command log (command name to count) saved in the settings folder; null if none. */
    public static Map restoreCommandLog() {
        File file = new File(ResourceManager.getAstahSettingFolderPath(), COMMAND_LOG_FILE);
        if (!file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            logger.warn("cannot read the command log", e);
            return null;
        }
        Map map = new HashMap();
        for (String key : p.stringPropertyNames()) {
            try {
                map.put(key, Integer.valueOf(p.getProperty(key).trim()));
            } catch (NumberFormatException e) {
                logger.debug("bad command log entry {}", key);
            }
        }
        return map;
    }

    /** Saves the command log of the run to the settings folder. */
    public static void storeCommandLog() {
        Properties p = new Properties();
        for (Iterator it = AppContext.commandLog.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getKey() != null && e.getValue() != null) {
                p.setProperty(e.getKey().toString(), e.getValue().toString());
            }
        }
        File dir = new File(ResourceManager.getAstahSettingFolderPath());
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, COMMAND_LOG_FILE))) {
            p.store(out, "command log");
        } catch (IOException e) {
            logger.warn("cannot save the command log", e);
        }
    }

    /** Splits a text into its lines (at \r\n, \r or \n). */
    public static String[] splitStringByReturnMark(String text) {
        if (text == null) {
            return new String[0];
        }
        return text.split("\r\n|\r|\n", -1);
    }

    /**
     * The icon of a class path resource; a blank icon when the path is null or no such resource
     * exists.
     */
    public static ImageIcon getIcon(String path) {
        if (path != null) {
            String p = path.startsWith("/") ? path : "/" + path;
            URL url = JomtUtilities2.class.getResource(p);
            if (url != null) {
                return new ImageIcon(url);
            }
            logger.debug("no icon {}", path);
        }
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    /** The icon of an attribute shown as a property. */
    public static ImageIcon getIconForProperty(UAttribute attribute) {
        return getIcon(ATTRIBUTE_ICON);
    }

    /** The icon of an association end shown as a property. */
    public static ImageIcon getIconForProperty(UAssociationEnd end) {
        return getIcon(ASSOCIATION_END_ICON);
    }
}
