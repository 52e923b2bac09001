/*
 * Reads plugin metadata from a jar file on disk for a plugin that is not yet installed. The
 * constructor opens the jar, keeps its manifest main attributes and loads every
 * OSGI-INF/l10n/bundle*.properties entry into a map keyed by language tag. It closes the jar
 * before returning, so later getters work only from the cached attributes and properties. Manifest
 * values starting with % are looked up in those properties, with the untagged default file as
 * fallback. The state methods return fixed values that mark the file as an install candidate.
 */
package com.fenralia.astah.extension.plugin.model;

import com.fenralia.astah.extension.plugin.PluginConfigurationState;
import com.fenralia.astah.extension.plugin.exception.PluginFormatException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

public class PluginFile implements PluginInformation {

    /**
     * Group 1 captures the suffix after "bundle": bundle_ja.properties gives "_ja", and
     * bundle.properties gives an empty tag.
     */
    private static final Pattern bundlePropertiesPattern = Pattern.compile("OSGI-INF/l10n/bundle(.*)\\.properties");

    private JarFile jarFile;

    private File file;

    private Attributes manifestAttributes;

    /**
     * Maps language tag to Properties in jar entry order; the empty tag holds the default file.
     */
    private Map localizedProperties = new LinkedHashMap();

    public PluginFile(File file) throws PluginFormatException {
        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }
        try {
            this.file = file;
            jarFile = new JarFile(file);
            // A jar that has no manifest has no attributes: refused below.
            manifestAttributes = jarFile.getManifest() == null ? null : jarFile.getManifest().getMainAttributes();
        } catch (IOException ex) {
            // Closing here covers a jar that opened but whose manifest read failed; a null jarFile
            // is skipped.
            closeJarFile();
            throw new PluginFormatException("The file isn't jar file.", ex);
        }

        try {
            if (manifestAttributes == null) {
                throw new PluginFormatException("The file isn't plugin file.");
            }

            loadLocalizedProperties();
        } finally {
            // The jar is closed whether validation succeeds or not; nothing after construction
            // reads its entries again.
            closeJarFile();
        }
    }

    private void closeJarFile() {
        if (jarFile != null) {
            try {
                jarFile.close();
            } catch (IOException ex) {
                // nothing more can be done here
            }
        }
    }

    /**
     * @return true if this plugin file is valid jar file and plugin format.
     */
    public boolean isValid() {
        String bundleSymbolicName ;
        try {
            bundleSymbolicName = getSymbolicName();
        } catch (PluginFormatException ex) {
            return false;
        }
        // Only the name of the already closed jar is used. A header such as ";singleton:=true"
        // passes getSymbolicName but is cut to an empty name, which the isEmpty check rejects.
        return jarFile.getName().endsWith(".jar") && negate(bundleSymbolicName.isEmpty());
    }

    @Override
    public String getSymbolicName() throws PluginFormatException {
        String bundleSymbolicName = getManifestValue("Bundle-SymbolicName");

        if (bundleSymbolicName == null || bundleSymbolicName.isEmpty()) {
            throw new PluginFormatException("Symbolic Name is null or empty.");
        } else {
            // Drops directives after the first semicolon, e.g. "a.b;singleton:=true" becomes
            // "a.b".
            if (bundleSymbolicName.indexOf(";") != -1) {
                bundleSymbolicName = bundleSymbolicName.substring(0, bundleSymbolicName.indexOf(";"));
            }
            return bundleSymbolicName;
        }
    }

    @Override
    public String getVersion() {
        return getManifestValue("Bundle-Version");
    }

    @Override
    public String getBundleName() {
        return getDefaultValue("Bundle-Name");
    }

    @Override
    public String getTargetAstahVersion() {
        String targetAstahVersion = getManifestValue("Astah-Version");
        if (targetAstahVersion == null || targetAstahVersion.isEmpty()) {
            return "6.6.0";// default Target Astah Version
        } else {
            return targetAstahVersion;
        }
    }

    @Override
    public String getTargetAstahEdition() {
        String targetAstahEdition = getManifestValue("Astah-Edition");
        if (targetAstahEdition == null || targetAstahEdition.isEmpty()) {
            return "all";// default Target Astah Edition
        } else {
            return targetAstahEdition;
        }
    }

    @Override
    public String getDocURL() {
        return getDefaultValue("Bundle-DocURL");
    }

    @Override
    public URI toURI() {
        return file.toURI();
    }

    public String getLocalizedDocURL(String localeLanguage) {
        return getLocalizedValue(localeLanguage, "Bundle-DocURL");
    }

    public String getLocalizedName(String localeLanguage) {
        return getLocalizedValue(localeLanguage, "Bundle-Name");
    }

    @Override
    public String getDescription() {
        return getDefaultValue("Bundle-Description");
    }

    public String getLocalizedDescription(String localeLanguage) {
        return getLocalizedValue(localeLanguage, "Bundle-Description");
    }

    public boolean isLocalized() {
        // True when more than one properties file was found, e.g. the default file plus one
        // language file.
        return localizedProperties.size() > 1;
    }

    private void loadLocalizedProperties() {
        for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();){
            JarEntry jarEntry = (JarEntry) entries.nextElement();
            String name = jarEntry.getName();
            Matcher m = bundlePropertiesPattern.matcher(name);
            if (m.matches()) {
                String languageTag = m.group(1);
                // Strips the separator so the map key is the bare tag, e.g. "ja".
                if (languageTag.startsWith("_")) {
                    languageTag = languageTag.substring(1);
                }
                Properties properties = loadProperties(jarEntry);
                localizedProperties.put(languageTag, properties);
            }
        }
    }

    private String getManifestValue(String key) {
        return manifestAttributes.getValue(key);
    }

    private boolean negate(boolean value) {
        return !value;
    }

    private String getDefaultValue(String key) {
        // The empty tag selects the default properties file directly.
        return getLocalizedValue("",key);
    }

    /**
     * Values without a leading % are returned as literals. For "%name" with language "ja", the
     * "ja" properties are tried first, then the default ones, and property "name" is returned; the
     * result is null if that key is absent. With no properties at all, the manifest key itself,
     * e.g. "Bundle-Name", is returned.
     */
    private String getLocalizedValue(String localeLanguage, String key) {
        String value = getManifestValue(key);
        if (value == null) {
            return "";
        } else if (negate(value.startsWith("%"))) {
            return value;
        } else {
            Properties properties = (Properties) localizedProperties.get(localeLanguage);
            if (properties == null){
                properties = (Properties) localizedProperties.get("");
            }
            if (properties == null){
                return key;
            }
            return properties.getProperty(value.substring(1));
        }
    }

    private Properties loadProperties(ZipEntry jarEntry) {
        Properties properties = new Properties();
        InputStream in;
        try {
            in = jarFile.getInputStream(jarEntry);
            properties.load(in);
            return properties;
        } catch (IOException ex) {
            // A read failure is rethrown unchecked, which aborts construction from
            // loadLocalizedProperties.
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String getTargetAstah() {
        // Both getters fall back to non-empty defaults, so the result here is always "version -
        // edition".
        String version = getTargetAstahVersion();
        String edition = getTargetAstahEdition();
        if (!version.isEmpty() && !edition.isEmpty()){
            return String.format("%s - %s", version, edition);
        } else if (!version.isEmpty()) {
            return version;
        }else if (!edition.isEmpty()){
            return edition;
        } else {
            return "";
        }
    }

    @Override
    public String getStateString() {
        // These are fixed values: a file on disk is reported as an install candidate that is not
        // enabled, not in error and not a system bundle.
        return "INSTALL";
    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public String getConfiurationState() {
        return PluginConfigurationState.INSTALL.getStatus();
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public boolean isSystem() {
        return false;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        // getSymbolicName throws PluginFormatException when the name is missing, so this can throw
        // for such a file.
        return "PluginFile [getSymbolicName()=" + getSymbolicName() + ", getVersion()=" + getVersion() + "]";
    }

}
