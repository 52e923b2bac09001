package JP.co.obnevio.caddies.jomt.jsystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;

/**
 * The program's resources: the system resource (the edition, the version and the names of the
 * classes the program loads by name, resource {@value #SYSTEM_RESOURCE}; started with the Java
 * system property jude.edition=X, the keys of edition X's resource system-X.properties beside it
 * are read over it) and the message strings
 * (resource {@value #MESSAGE_RESOURCE}), looked up by key through one {@link PropertyCallback}; the
 * settings folders; the platform.
 */
public class ResourceManager implements PropertyCallback {

    private static final Logger logger = LoggerFactory.getLogger(ResourceManager.class);

    /** The system resource: edition, version, class names loaded by name. */
    public static final String SYSTEM_RESOURCE = "/JP/co/obnevio/caddies/jomt/jsystem/system.properties";

    /** The message strings of the user interface. */
    public static final String MESSAGE_RESOURCE = "/JP/co/obnevio/caddies/jomt/jsystem/messages.properties";

    /** The default address of the collaboration server. */
    public static final String COLLABORATION_RESOURCE = "/JP/co/obnevio/caddies/jomt/server/collaboration.properties";

    private static ResourceManager instance;

    private final Properties properties = new Properties();

    private ResourceManager() {
        load(SYSTEM_RESOURCE);
        String edition = System.getProperty("jude.edition");
        if (edition != null && edition.trim().length() > 0) {
            load(editionResource(edition.trim()));
        }
        load(MESSAGE_RESOURCE);
        load(COLLABORATION_RESOURCE);
    }

    private void load(String resource) {
        try (InputStream in = ResourceManager.class.getResourceAsStream(resource)) {
            if (in == null) {
                logger.error("resource {} is missing", resource);
                return;
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                properties.load(r);
            }
        } catch (IOException e) {
            logger.error("cannot read resource " + resource, e);
        }
    }

    /** The system resource of an edition: the keys in which it differs from the professional one. */
    public static String editionResource(String edition) {
        return SYSTEM_RESOURCE.replace("system.properties", "system-" + edition + ".properties");
    }

    /** Loads the resources; later calls do nothing. */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new ResourceManager();
        }
    }

    /** The resources (loaded on first use). */
    public static synchronized ResourceManager getInstance() {
        initialize();
        return instance;
    }

    /** The string of a key, or null when there is none. */
    @Override
    public String getString(String key) {
        return key == null ? null : properties.getProperty(key);
    }

    /** The string of a key split at commas; empty when there is none. */
    public String[] getStringArray(String key) {
        String v = getString(key);
        List list = new ArrayList();
        if (v != null) {
            StringTokenizer st = new StringTokenizer(v, ",");
            while (st.hasMoreTokens()) {
                list.add(st.nextToken().trim());
            }
        }
        return (String[]) list.toArray(new String[0]);
    }

    /** All keys, sorted. */
    @Override
    public List getKeys() {
        List keys = new ArrayList(properties.stringPropertyNames());
        Collections.sort(keys);
        return keys;
    }

    // ------------------------------------------------------------------ reports

    /** The name of the sheet listing the entities in an ER report. */
    public static String getEntities() {
        return getInstance().getString("report.entity_list.sheet_name");
    }

    /** The file name of an exported requirement table (in the user's home folder). */
    public static String getRequirementTableFileName() {
        return getInstance().getString("requirement_table.file_name");
    }

    /** The cell text of a requirement table template replaced by the project name. */
    public static String getProjectNamePlaceholder() {
        return getInstance().getString("requirement_table.placeholder.project_name");
    }

    /** The cell text of a requirement table template replaced by the table name. */
    public static String getTableNamePlaceholder() {
        return getInstance().getString("requirement_table.placeholder.table_name");
    }

    /** The cell text of a requirement table template row replaced by the row number. */
    public static String getIndexPlaceholder() {
        return getInstance().getString("requirement_table.placeholder.index");
    }

    /** The cell text of a requirement table template row replaced by the requirement id. */
    public static String getModelIdPlaceholder() {
        return getInstance().getString("requirement_table.placeholder.model_id");
    }

    /** The cell text of a requirement table template row replaced by the requirement name. */
    public static String getNamePlaceholder() {
        return getInstance().getString("requirement_table.placeholder.name");
    }

    /** The cell text of a requirement table template row replaced by the requirement text. */
    public static String getTextPlaceholder() {
        return getInstance().getString("requirement_table.placeholder.text");
    }

    // ------------------------------------------------------------------ product

    /**
     * The edition code of the system resource ("P" professional, "J" community, "U" UML, "T" think,
     * "Y" SysML, "G" GSN, ...).
     */
    public static String getEdition() {
        String edition = getInstance().getString("jude.edition");
        return edition == null ? "" : edition.trim();
    }

    /** The version of the program. */
    public static String getVersion() {
        return getInstance().getString("jude.version");
    }

    /** The product name of the edition, e.g. "astah* professional". */
    public static String getProductName() {
        return getInstance().getString("jude.product_name");
    }

    /** The product name of the licence (e.g. astah_professional). */
    public static String getLicenseProduct() {
        return getInstance().getString("jude.license_product");
    }

    /** The product code sent to the support site. */
    public static String getProductCode() {
        return getInstance().getString("jude.product_code");
    }

    /** The distribution code of this build. */
    public static String getDistributionType() {
        String v = getInstance().getString("jude.distribution_type");
        return v == null ? "" : v.trim();
    }

    /** The URL of the latest version information. */
    public static String getUpdateUrl() {
        return getInstance().getString("jude.update_url");
    }

    /** "J" when the user interface is Japanese, otherwise "E". */
    public static String getLocaleCode() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? "J" : "E";
    }

    /** Whether a feature is switched off in this edition: the system resource key is "true". */
    public static boolean isGuarded(String key) {
        return "true".equals(getInstance().getString(key));
    }

    // ------------------------------------------------------------------ platform

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
    }

    /** Whether file dialogs are the platform's own (on macOS). */
    public static boolean useNativeFileDialog() {
        return isMac();
    }

    /** Whether dialogs put the cancel button before the OK button (as on macOS). */
    public static boolean isCancelButtonFirst() {
        return isMac();
    }

    /** Whether the user interface runs right to left. */
    public static boolean isRightToLeft() {
        return !java.awt.ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
    }

    // ------------------------------------------------------------------ settings folders

    /** The folder of the settings of older versions (~/.jude). */
    public static String getJudeSettingFolderPath() {
        return System.getProperty("user.home") + File.separator + ".jude";
    }

    /**
     * The settings folder of this edition (~/.astah/&lt;folder&gt;, the folder name from the
     * system resource key jude.setting_folder).
     */
    public static String getAstahSettingFolderPath() {
        String folder = getInstance().getString("jude.setting_folder");
        if (folder == null || folder.trim().length() == 0) {
            folder = "professional";
        }
        return System.getProperty("user.home") + File.separator + ".astah" + File.separator + folder.trim();
    }

    /** The name of the settings file in the settings folder ("Jude" + edition + ".properties"). */
    public static String getSettingsFileName() {
        String edition = getEdition();
        return "J".equals(edition) ? "Jude.properties" : "Jude" + edition + ".properties";
    }
}
