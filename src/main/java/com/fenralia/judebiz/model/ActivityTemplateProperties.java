/*
 * Holds two property sets of activity templates, read once when the single instance is first
 * requested: the defaults from the class-path resource and the user's from the settings folder.
 * Lookups read numbered keys from either set, with absent keys read as empty text or zero.
 * addTemplate and removeElement change only the user set in memory, so store must be called
 * afterwards to keep the change, and the default resource is never written.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The activity templates known to the program: the default ones (resource
 * "activitytemplate.properties" of this package: template_num, template.&lt;i&gt;.file =
 * resource path, template.&lt;i&gt;.enable) and the user's (file "activitytemplate.properties" in
 * the settings folder, same keys; a default template is switched off there by
 * default.template.&lt;i&gt;.enable=false).
 */
public class ActivityTemplateProperties {

    /**
     * The same name serves as the resource next to this class and as the user file in the settings
     * folder.
     */
    private static final String FILE = "activitytemplate.properties";

    private static ActivityTemplateProperties instance;

    private final Properties defaults = new Properties();

    private final Properties user = new Properties();

    /**
     * A missing resource, a missing settings folder or an unreadable file each leave the matching
     * set empty instead of failing.
     */
    private ActivityTemplateProperties() {
        InputStream in = ActivityTemplateProperties.class.getResourceAsStream(FILE);
        if (in != null) {
            try {
                defaults.load(in);
            } catch (IOException e) {
                // no default templates
            } finally {
                close(in);
            }
        }
        File f = getUserFile();
        if (f != null && f.isFile()) {
            InputStream uin = null;
            try {
                uin = new FileInputStream(f);
                user.load(uin);
            } catch (IOException e) {
                // no user templates
            } finally {
                close(uin);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build and load only one instance; later calls
     * return that same one.
     */
    public static synchronized ActivityTemplateProperties getInstance() {
        if (instance == null) {
            instance = new ActivityTemplateProperties();
        }
        return instance;
    }

    // ---- defaults ----

    public String getDefaultString(String key) {
        String v = defaults.getProperty(key);
        return v == null ? "" : v.trim();
    }

    public int getDefaultInt(String key) {
        return toInt(getDefaultString(key));
    }

    public int getDefaultTemplateNumber() {
        return getDefaultInt("template_num");
    }

    public boolean isDefaultTemplateEnable(int i) {
        // A default template is on unless the resource or the user set holds exactly "false" for
        // its index; a missing key counts as on, so with no user file it depends on the resource
        // alone.
        return !"false".equals(getDefaultString("template." + i + ".enable"))
                && !"false".equals(getString("default.template." + i + ".enable"));
    }

    public String getDefaultTemplatePath(int i) {
        return getDefaultString("template." + i + ".file");
    }

    // ---- user templates ----

    public String getString(String key) {
        String v = user.getProperty(key);
        return v == null ? "" : v.trim();
    }

    public int getTemplateNumber() {
        return toInt(getString("template_num"));
    }

    public boolean isTemplateEnable(int i) {
        return !"false".equals(getString("template." + i + ".enable"));
    }

    public String getTemplatePath(int i) {
        return getString("template." + i + ".file");
    }

    /** Adds a user template file (enabled). */
    public void addTemplate(String path) {
        // With no template_num yet, toInt gives 0, so the first added template gets index 1 and
        // the count becomes 1.
        int n = getTemplateNumber() + 1;
        user.setProperty("template." + n + ".file", path);
        user.setProperty("template." + n + ".enable", "true");
        user.setProperty("template_num", String.valueOf(n));
    }

    /** Drops the template: a user template is removed (the others move up), a default one is switched off. */
    public void removeElement(StereotypeTemplate template) {
        if (template == null) {
            return;
        }
        if (template.isDefault()) {
            // Every default index with a matching path is switched off in the user set; the
            // resource itself is left untouched.
            for (int i = 1; i <= getDefaultTemplateNumber(); i++) {
                if (getDefaultTemplatePath(i).equals(template.getPath())) {
                    user.setProperty("default.template." + i + ".enable", "false");
                }
            }
            return;
        }
        int n = getTemplateNumber();
        for (int i = 1; i <= n; i++) {
            if (getTemplatePath(i).equals(template.getPath())) {
                // Only the first user entry with that path is removed: later entries move down one
                // place and the last keys go, e.g. with 3 templates and template 1 removed, 2
                // becomes 1, 3 becomes 2, the keys of 3 are dropped and template_num becomes 2.
                for (int k = i; k < n; k++) {
                    user.setProperty("template." + k + ".file", getTemplatePath(k + 1));
                    user.setProperty("template." + k + ".enable", String.valueOf(isTemplateEnable(k + 1)));
                }
                user.remove("template." + n + ".file");
                user.remove("template." + n + ".enable");
                user.setProperty("template_num", String.valueOf(n - 1));
                return;
            }
        }
    }

    /** Saves the user templates into the settings folder. */
    public void store() {
        File f = getUserFile();
        if (f == null) {
            return;
        }
        OutputStream out = null;
        try {
            // Overwrites the user file with the whole in-memory set; on an IOException the changes
            // stay only in memory.
            out = new FileOutputStream(f);
            user.store(out, "activity templates");
        } catch (IOException e) {
            // kept in memory
        } finally {
            close(out);
        }
    }

    private static File getUserFile() {
        try {
            String dir = ResourceManager.getJudeSettingFolderPath();
            return dir == null ? null : new File(dir, FILE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text counts as 0, so a missing template_num means no templates
            // and the index loops run zero times.
            return 0;
        }
    }

    /**
     * Accepts null so that finally blocks can pass a stream whose opening failed.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
