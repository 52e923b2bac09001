package JP.co.obnevio.caddies.jomt.jsystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

/**
 * The user's settings: creating it reads the default values (resource {@value #DEFAULTS}) and the
 * settings file of the settings folder ({@link ResourceManager#getSettingsFileName()}); every
 * change is written back to that file.
 */
public class Preferences extends ConfigSettings {

    private static final Logger logger = LoggerFactory.getLogger(Preferences.class);

    /** Resource holding the default values of all settings. */
    public static final String DEFAULTS = "/JP/co/obnevio/caddies/jomt/jsystem/Jude.properties";

    public Preferences() {
        try (InputStream in = Preferences.class.getResourceAsStream(DEFAULTS)) {
            if (in != null) {
                loadDefaults(in);
            } else {
                logger.warn("no default settings resource {}", DEFAULTS);
            }
        } catch (IOException e) {
            logger.error("cannot read the default settings", e);
        }
        loadSettingsFile(new File(ResourceManager.getAstahSettingFolderPath(),
                ResourceManager.getSettingsFileName()));
    }
}
