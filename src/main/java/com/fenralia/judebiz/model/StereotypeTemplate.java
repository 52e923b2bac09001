package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

import com.fenralia.judebiz.control.CreateActionStateFromTemplateCommand;
import com.fenralia.judebiz.control.CreateObjectFlowStateFromTemplateCommand;
import com.fenralia.judebiz.control.CreateSimpleStateFromTemplateCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * An activity template: a named list of items (1-based) that create stereotyped action states
 * or object flow states with their icons. Kept in a properties file (a user file, or for a
 * default template a resource of the program):
 * <pre>
 * name=...                       use_count=n          item_num=N
 * item.&lt;i&gt;.name=...            item.&lt;i&gt;.type=action|object
 * item.&lt;i&gt;.stereotypes=a,b       item.&lt;i&gt;.stereotype_key=stereotype.X (or empty)
 * stereotype.X.icon_id=...   stereotype.X.icon=... (icon content)   stereotype.X.definition=...
 * stereotype.X.action_state=true|false
 * </pre>
 */
public class StereotypeTemplate {

    private final String path;
    private final boolean isDefault;
    private final Properties properties = new Properties();

    public StereotypeTemplate(String path, boolean isDefault) {
        this.path = path;
        this.isDefault = isDefault;
        load();
    }

    public String getPath() {
        return path;
    }

    public boolean isDefault() {
        return isDefault;
    }

    private void load() {
        InputStream in = null;
        try {
            in = open();
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // an unreadable template has no items
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    private InputStream open() throws IOException {
        if (path == null) {
            return null;
        }
        // a template shipped with the program is a resource, whoever reads it (the palette or Insert Activity Template)
        InputStream in = StereotypeTemplate.class.getResourceAsStream(path);
        if (in != null) {
            return in;
        }
        File f = new File(path);
        return f.isFile() ? new FileInputStream(f) : null;
    }

    /** Whether the template file (or resource) exists. */
    public boolean exists() {
        if (path == null) {
            return false;
        }
        if (StereotypeTemplate.class.getResource(path) != null) {
            return true;
        }
        return new File(path).isFile();
    }

    /** Same as exists(). */
    public boolean templateFileExists() {
        return exists();
    }

    /** The name of the template (its file name without extension when it has none). */
    public String getName() {
        String name = properties.getProperty("name");
        if (name != null && name.length() > 0) {
            return name;
        }
        String n = path == null ? "" : new File(path).getName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    public int getItemCount() {
        return getInt("item_num");
    }

    /** The name of item i. */
    public String getName(int index) {
        return get("item." + index + ".name");
    }

    /** Whether item i creates an action state (else an object flow state). */
    public boolean isActionState(int index) {
        return !"object".equals(get("item." + index + ".type"));
    }

    /** Whether the stereotype (key "stereotype.X") is one of action states. */
    public boolean isActionState(String stereotypeKey) {
        String v = get(stereotypeKey + ".action_state");
        if (v.length() > 0) {
            return "true".equals(v);
        }
        for (int i = 1; i <= getItemCount(); i++) {
            if (stereotypeKey.equals(getStereotypeKey(i))) {
                return isActionState(i);
            }
        }
        return true;
    }

    /** The stereotype key ("stereotype.X") of item i, or "". */
    public String getStereotypeKey(int index) {
        return get("item." + index + ".stereotype_key");
    }

    /** The icon id (stereotype name) of the stereotype key. */
    public String getStereotype(String stereotypeKey) {
        String v = get(stereotypeKey + ".icon_id");
        return v.length() > 0 ? v : stereotypeKey.startsWith("stereotype.") ? stereotypeKey.substring("stereotype.".length()) : stereotypeKey;
    }

    public String getIconContent(String stereotypeKey) {
        return get(stereotypeKey + ".icon");
    }

    public String getDefinition(String stereotypeKey) {
        return get(stereotypeKey + ".definition");
    }

    /** The stereotype names item i gives its state. */
    public String[] getStereotypes(int index) {
        List list = new ArrayList();
        StringTokenizer st = new StringTokenizer(get("item." + index + ".stereotypes"), ",");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken().trim());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    public int getUseCount() {
        return getInt("use_count");
    }

    public void setUseCount(int count) {
        properties.setProperty("use_count", String.valueOf(count));
    }

    /**
     * Puts the template into the flowchart shown: its items, one under the other, below the state
     * (at the top left without one), each made as the palette makes it, in one transaction.
     * index is the number of this use of the template.
     */
    public void insert(int index, USimpleState state) {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        IRectPresentation at = state == null || state.getPresentations().isEmpty() ? null
                : (IRectPresentation) state.getPresentations().get(0);
        double x = at == null ? 50 : at.getMinX(), y = at == null ? 50 : at.getMaxY() + 40;
        store.beginTransaction();
        for (int i = 1; i <= getItemCount(); i++, y += 80) {
            CreateSimpleStateFromTemplateCommand command = isActionState(i)
                    ? new CreateActionStateFromTemplateCommand() : new CreateObjectFlowStateFromTemplateCommand();
            command.setTemplate(this);
            command.setTemplateIndex(i);
            command.setLocation(new Pnt2d(x, y));
            command.setKeepDefaultCommand(true);
            command.setUseTransaction(false);
            command.execute();
        }
        if (store.isInTransaction()) {
            store.endTransaction();
        }
    }

    /** Writes the template back to its file (a template shipped with the program is not written). */
    public void save() {
        if (path == null || StereotypeTemplate.class.getResource(path) != null) {
            return;
        }
        OutputStream out = null;
        File tmp = new File(path + ".tmp");
        try {
            out = new FileOutputStream(tmp);
            properties.store(out, "activity template");
            out.close();
            out = null;
            File file = new File(path);
            if (!tmp.renameTo(file) && !(file.delete() && tmp.renameTo(file))) {
                throw new IOException("cannot replace " + path);
            }
        } catch (IOException e) {
            // the template stays unchanged on disk
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            tmp.delete();
        }
    }

    private String get(String key) {
        String v = properties.getProperty(key);
        return v == null ? "" : v.trim();
    }

    private int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StereotypeTemplate && path != null && path.equals(((StereotypeTemplate) o).path)
                && isDefault == ((StereotypeTemplate) o).isDefault;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
