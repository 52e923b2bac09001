package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.util.ProjectSettingTags;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The mind map user icons: the program's palette (system icons, kept in the settings folder,
 * file "mmusericons.properties") and the icons of the current project (kept as tagged values
 * "jude.mm.user_icon.&lt;uuid&gt;" of its project model, see ProjectSettingTags).
 */
public class MMUserIconManager {

    public static final String TAG_PREFIX = "jude.mm.user_icon.";

    private static final String SETTINGS_FILE = "mmusericons.properties";

    private static MMUserIconManager instance;

    private final MMUserIconInfo systemInfo = new MMUserIconInfo();

    private final MMUserIconInfo projectInfo = new MMUserIconInfo();

    private boolean systemLoaded;

    private MMUserIconManager() {
    }

    public static synchronized MMUserIconManager instance() {
        if (instance == null) {
            instance = new MMUserIconManager();
        }
        return instance;
    }

    /** The program's palette. */
    public MMUserIconInfo getSystemUserIconInfo() {
        if (!systemLoaded) {
            systemLoaded = true;
            loadSystemUserIconInfo();
        }
        return systemInfo;
    }

    /** The icons of the current project. */
    public MMUserIconInfo getProjectUserIconInfo() {
        return projectInfo;
    }

    /** The icon of the id in the project, else in the palette; null when unknown. */
    public UserIcon getUserIcon(String uuid) {
        UserIcon u = projectInfo.getUserIcon(uuid);
        return u != null ? u : getSystemUserIconInfo().getUserIcon(uuid);
    }

    /** Reads the icons of the project (after open, undo, redo); they join the palette too. */
    public void initializeProjectUserIconInfo(EntityStore doc) {
        projectInfo.clear();
        Map entries = ProjectSettingTags.read(doc, TAG_PREFIX);
        MMUserIconInfo palette = getSystemUserIconInfo();
        for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String uuid = (String) e.getKey();
            UserIcon known = palette.getUserIcon(uuid);
            UserIcon icon = known != null ? known : UserIcon.fromProperties(uuid, (Properties) e.getValue());
            projectInfo.addUserIcon(icon);
            palette.addUserIcon(icon);
        }
    }

    /** Writes the project icons into the project (inside the caller's transaction) and saves the palette. */
    public void writeProjectUserIconInfo(EntityStore doc) {
        Map entries = new LinkedHashMap();
        for (Iterator it = projectInfo.getAllUserIcons().iterator(); it.hasNext();) {
            UserIcon u = (UserIcon) it.next();
            entries.put(u.getUuid(), u.toProperties());
        }
        ProjectSettingTags.write(doc, TAG_PREFIX, entries);
        saveSystemUserIconInfo();
    }

    /** Removes the icon from the project icons when no topic of the project shows it any more. */
    public void checkProjectUserIconInfoToDelete(EntityStore doc, String uuid) {
        if (uuid == null || !projectInfo.contains(uuid) || isUsed(doc, uuid)) {
            return;
        }
        projectInfo.removeUserIcon(projectInfo.getUserIcon(uuid));
        writeProjectUserIconInfo(doc);
    }

    /** Forgets the project icons (the project was closed). */
    public void clearUserIconInfo() {
        projectInfo.clear();
    }

    private static boolean isUsed(EntityStore doc, String uuid) {
        if (doc == null) {
            return false;
        }
        for (Iterator it = doc.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMMTopicPresentation && ((IMMTopicPresentation) o).getIcons().contains(uuid)) {
                return true;
            }
        }
        return false;
    }

    private File getSettingsFile() {
        try {
            String dir = ResourceManager.getJudeSettingFolderPath();
            return dir == null ? null : new File(dir, SETTINGS_FILE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void loadSystemUserIconInfo() {
        File f = getSettingsFile();
        if (f == null || !f.isFile()) {
            return;
        }
        Properties all = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            all.load(in);
        } catch (IOException e) {
            return;
        } finally {
            close(in);
        }
        String order = all.getProperty("icons", "");
        String[] uuids = order.length() == 0 ? new String[0] : order.split(",");
        for (int i = 0; i < uuids.length; i++) {
            Properties p = new Properties();
            p.setProperty("name", all.getProperty(uuids[i] + ".name", ""));
            p.setProperty("data", all.getProperty(uuids[i] + ".data", ""));
            systemInfo.addUserIcon(UserIcon.fromProperties(uuids[i], p));
        }
    }

    /** Saves the palette into the settings folder (errors are ignored). */
    public void saveSystemUserIconInfo() {
        File f = getSettingsFile();
        if (f == null || (f.getParentFile() != null && !f.getParentFile().isDirectory())) {
            return;
        }
        Properties all = new Properties();
        StringBuilder order = new StringBuilder();
        for (Iterator it = getSystemUserIconInfo().getAllUserIcons().iterator(); it.hasNext();) {
            UserIcon u = (UserIcon) it.next();
            if (order.length() > 0) {
                order.append(',');
            }
            order.append(u.getUuid());
            Properties p = u.toProperties();
            all.setProperty(u.getUuid() + ".name", p.getProperty("name"));
            all.setProperty(u.getUuid() + ".data", p.getProperty("data"));
        }
        all.setProperty("icons", order.toString());
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            all.store(out, "mind map user icons");
        } catch (IOException e) {
            // the palette stays in memory
        } finally {
            close(out);
        }
    }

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
