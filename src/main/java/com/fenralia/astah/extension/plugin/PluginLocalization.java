/*
 * Reads locale-specific plugin.properties from plugin bundles and resolves "%"-prefixed keys
 * against them. getMessageProperties searches a bundle for the most specific name the default
 * locale allows, loads it, and caches the result per bundle in a static map. getString then
 * resolves keys against such a Properties object. The locale suffix list is computed on first use
 * and shared by all bundles. The two ResourceBundle getters load this package's own message and
 * menu bundles.
 */
package com.fenralia.astah.extension.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ロケールに依存したPluginの設定ファイルから値を読み取ります.
 */
public class PluginLocalization {

    private static final Logger logger = LoggerFactory.getLogger(PluginLocalization.class);

    /**
     * Keyed by Bundle with no eviction, so each bundle's properties are read at most once while
     * the class is loaded.
     */
    private static final Map bundleProperties = new HashMap();

    /**
     * Built on the first call and never rebuilt, so a later change of the default locale is not
     * picked up.
     */
    private static String[] localeSuffixes;

    public static ResourceBundle getMessageBundle() {
        return ResourceBundle.getBundle("com.fenralia.astah.extension.plugin.messages");
    }

    public static ResourceBundle getMenuBundle() {
        return ResourceBundle.getBundle("com.fenralia.astah.extension.plugin.plugin");
    }

    /**
     * ロケールに対応したPluginの設定ファイルを読み取ったものを返します.
     *
     * @param bundle
     * @return ロケールに対応したPluginの設定ファイル
     * @throws BundleException
     * @throws IOException
     */
    public static Properties getMessageProperties(Bundle bundle) throws BundleException, IOException {
        if (bundle == null) {
            return null;
        }

        // キャッシュを確認する.
        if (bundleProperties.containsKey(bundle)) {
            return (Properties) bundleProperties.get(bundle);
        }

        Properties properties = new Properties();
        try {
            String[] resources = localizedResourceNames("plugin");
            URL url = null;
            for (String resource : resources) {
                url = bundle.getResource(resource);
                if (url != null) {
                    break;
                }
            }

            // ロケールに対応したファイルがない場合は空のPropertiesを返す.
            if (url == null) {
                // This empty result is returned before the cache step, so the search is repeated
                // on the next call for the same bundle.
                return properties;
            }

            InputStream in = url.openStream();
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (MalformedURLException e) {
            throw new BundleException("Bundle not found.", e);
        } catch (MissingResourceException e) {
            // Execution continues, and whatever was loaded so far is cached and returned.
            logger.warn("can't load plugin resource. Maybe it is occurred by pom.xml issues." +
                            "Please check 'pom.xml' and run astah-build. [plugin:{}]",
                    bundle.getSymbolicName());
        }

        // キャッシュ
        bundleProperties.put(bundle, properties);

        return properties;
    }

    public static String getString(Properties properties, String key) {
        if (properties == null) {
            return key;
        }

        // Keys without a leading "%" are returned unchanged. Example: "%menu.title" is looked up
        // as "menu.title", while "menu.title" comes back as is.
        String value = key;
        if (isLocalizationKey(key)) {
            String normalizedKey = key.substring(1, key.length());
            try {
                // Properties.getProperty returns null for an absent key, so a missing entry yields
                // null rather than the key.
                value = properties.getProperty(normalizedKey);
            } catch (MissingResourceException e) {
                value = normalizedKey;
            }
        }
        return value;
    }

    /**
     * ロケールの名前を作成します.
     * 各ロケールに対応するPluginの設定ファイルの名前を作成します.
     *
     * 例えば、plugin_ja_JP.propertiesのロケールに対応する文字列は_ja_JPです.
     *
     *
     * @param baseName
     * @return ロケールに対応するPluginの設定ファイルの名前
     */
    private static String[] localizedResourceNames(String baseName) {
        // 初回なら実行する.
        // ロケールの名前を作成する.
        if (localeSuffixes == null) {
            String locale = Locale.getDefault().toString();
            List clist = new ArrayList(4);
            while (true) {
                //_ja_JP.properties
                clist.add('_' + locale + ".properties");
                int index = locale.lastIndexOf('_');
                if (index == -1) {
                    //.properties
                    clist.add(".properties");
                    String[] suffixes = (String[]) clist.toArray(new String[clist.size()]);
                    localeSuffixes = suffixes;
                    break;
                }
                locale = locale.substring(0, index);
            }
        }

        // 各ロケールに対応するPluginの設定ファイルの名前を作成する.
        baseName = baseName.replace('.', '/');
        String[] names = new String[localeSuffixes.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = baseName + localeSuffixes[i];
        }

        return names;
    }

    /**
     * ローカライズ対象のキーかどうかを判定します.
     *
     * @param key
     * @return ローカライズを行うならtrue
     */
    private static boolean isLocalizationKey(String key) {
        return key != null && key.startsWith("%");
    }
}
