package JP.co.obnevio.caddies.uml.Foundation.Core;

import unnamed.ColorValue;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.golf.util.MessageLogger;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Base class of the presentations: the diagram-side view of a model element. A presentation
 * belongs to a diagram, shows a model element (or none, for notes and texts), depends on other
 * presentations (its servers, for example the two ends of a line) and is depended on by others
 * (its clients). It observes its model element and carries a map of display styles.
 */
public class UPresentation extends ExObservable implements IUPresentation, Observer {

    private static final long serialVersionUID = 1L;

    /** Prefix of the style keys that hold the font colour of one feature shown in a compartment. */
    public static final String SUB_ITEM_FONT_COLOR = "font.color.subitem.";

    /** Where consistency errors found by isValid are reported (set during a model check). */
    public static MessageLogger errorWriter;

    protected String id;
    protected UModelElement model;
    protected UDiagram diagram;
    protected List servers = new ArrayList();
    protected List clients = new ArrayList();

    /** Set while this presentation passes a change on to its clients (a cycle of clients ends there). */
    private transient boolean notifyingClients;
    protected HashMap styleMap = new HashMap();
    protected List miniIcons = new ArrayList();
    protected boolean stereotypeVisibility = true;
    protected List invisibleStereotypes = new ArrayList();
    protected List hyperlinks = new ArrayList();

    public UPresentation() {
        id = IdGenerator.generateId();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        modify();
        this.id = id;
    }

    @Override
    public UModelElement getModel() {
        return model;
    }

    /** Shows the given model element; this presentation observes it from now on. */
    @Override
    public void setModel(UModelElement model) {
        modify();
        if (this.model != null) {
            this.model.deleteObserver(this);
        }
        this.model = model;
        if (model != null) {
            model.addObserver(this);
        }
    }

    @Override
    public UDiagram getDiagram() {
        return diagram;
    }

    @Override
    public void setDiagram(UDiagram diagram) {
        modify();
        this.diagram = diagram;
    }

    /** The text shown for this presentation: the name of its model element. */
    @Override
    public String getName() {
        return model == null ? "" : model.getNameString();
    }

    // ---- servers and clients ----

    @Override
    public List getServers() {
        return servers;
    }

    @Override
    public IUPresentation getServer(int index) {
        return index >= 0 && index < servers.size() ? (IUPresentation) servers.get(index) : null;
    }

    @Override
    public int getServerNum() {
        return servers.size();
    }

    /**
     * Makes the given presentation the server at the index (this one becomes its client). A
     * presentation still being prepared outside the store and outside a transaction (a mode's
     * draft, such as CreateMessageCLMode's message on a link) only records its server: the stored
     * server may not change outside a transaction, and the command that adds the draft sets its
     * servers again.
     */
    @Override
    public void addServer(IUPresentation server, int index) {
        modify();
        servers.remove(server);
        servers.add(Math.max(0, Math.min(index, servers.size())), server);
        if (server != null && !isDraft()) {
            server.addClient(this);
        }
    }

    /** Whether this is not in the current store while no transaction is open. */
    private boolean isDraft() {
        EntityStore store = EntityStore.getCurrentStore();
        return store != null && !store.isInTransaction() && !store.containsEntity(this);
    }

    @Override
    public void removeServer(IUPresentation server) {
        modify();
        servers.remove(server);
        if (server != null && server.getClients().contains(this)) {
            server.removeClient(this);
        }
    }

    @Override
    public List getClients() {
        return clients;
    }

    @Override
    public void addClient(IUPresentation client) {
        modify();
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    @Override
    public void removeClient(IUPresentation client) {
        modify();
        clients.remove(client);
    }

    /** Replaces the old presentation by the new one among the servers and clients (after a copy). */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        modify();
        replace(servers, oldPresentation, newPresentation);
        replace(clients, oldPresentation, newPresentation);
    }

    private static void replace(List list, Object oldValue, Object newValue) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == oldValue) {
                list.set(i, newValue);
            }
        }
    }

    /**
     * Deletes this presentation: the presentations that depend on it are deleted too, it is
     * detached from its servers, its model element and its diagram, and taken out of the entity
     * store.
     */
    @Override
    public void remove() {
        Object[] dependents = clients.toArray();
        for (int i = 0; i < dependents.length; i++) {
            IUPresentation c = (IUPresentation) dependents[i];
            if (c != this && c.getServers().contains(this)) {
                c.remove();
            }
        }
        isolate();
        if (model != null) {
            model.removePresentation(this);
            model.deleteObserver(this);
        }
        if (diagram != null) {
            diagram.removePresentation(this);
        }
        EntityStore store = EntityStore.getCurrentStore();
        if (store != null && store.containsEntity(this)) {
            store.removeEntity(this);
        }
    }

    /** Cuts all links to servers and clients, in both directions. */
    @Override
    public void isolate() {
        modify();
        Object[] s = servers.toArray();
        for (int i = 0; i < s.length; i++) {
            ((IUPresentation) s[i]).removeClient(this);
        }
        Object[] c = clients.toArray();
        for (int i = 0; i < c.length; i++) {
            IUPresentation p = (IUPresentation) c[i];
            if (p.getServers().contains(this)) {
                p.removeServer(this);
            }
        }
        servers.clear();
        clients.clear();
    }

    /**
     * Whether the links of this presentation hold together: it is on its diagram and its model
     * element knows it. A broken link is reported to the error writer.
     */
    @Override
    public boolean isValid() {
        String error = null;
        if (diagram == null) {
            error = "presentation has no diagram";
        } else if (!diagram.getPresentations().contains(this)) {
            error = "presentation is not on its diagram";
        } else if (model != null && !model.getPresentations().contains(this)) {
            error = "model element does not know its presentation";
        }
        if (error != null && errorWriter != null) {
            errorWriter.error(getClass().getName() + " " + id + ": " + error);
        }
        return error == null;
    }

    /** A change of the observed model element is passed on to the observers of this presentation. */
    @Override
    public void update(Observable observable, Object arg) {
        super.setChanged();
        notifyObservers(arg);
    }

    /**
     * Tells the observers of a change, then the clients (the lines and labels attached to this
     * presentation follow it: a moved shape takes its relations along).
     */
    @Override
    public void notifyObservers(Object arg) {
        boolean changed = hasChanged();
        super.notifyObservers(arg);
        if (!changed || notifyingClients || clients.isEmpty()) {
            return;
        }
        notifyingClients = true;
        try {
            Object[] cs = clients.toArray();
            for (int i = 0; i < cs.length; i++) {
                if (cs[i] instanceof Observer && cs[i] != this) {
                    ((Observer) cs[i]).update(this, arg);
                }
            }
        } finally {
            notifyingClients = false;
        }
    }

    // ---- styles ----

    @Override
    public Map getStyleMap() {
        return styleMap;
    }

    @Override
    public void setStyles(Map styles) {
        modify();
        styleMap = styles == null ? new HashMap() : new HashMap(styles);
    }

    @Override
    public void addStyleMap(String key, String value) {
        modify();
        styleMap.put(key, value);
    }

    @Override
    public String getStyleMapFromKey(String key) {
        Object v = styleMap.get(key);
        return v == null ? null : v.toString();
    }

    @Override
    public void removeStyleMap(String key) {
        modify();
        styleMap.remove(key);
    }

    @Override
    public void clearStyleMap() {
        modify();
        styleMap.clear();
    }

    /**
     * Whether the style key applies to this kind of presentation. Every presentation has a font
     * and line colour; shapes with fills and compartments widen this.
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return key != null && (key.equals("font") || key.startsWith("font.name") || key.startsWith("font.size")
                || key.startsWith("font.style") || key.equals("font.color") || key.equals("line.color"));
    }

    /** All styles of this presentation; the default ("auto") values are those not in the map. */
    @Override
    public Map getAllStylesWithAuto() {
        return new HashMap(styleMap);
    }

    @Override
    public void replaceSubItemFontColorId(UFeature oldFeature, UFeature newFeature) {
        if (oldFeature == null || newFeature == null) {
            return;
        }
        Object color = styleMap.get(SUB_ITEM_FONT_COLOR + oldFeature.getId());
        if (color != null) {
            modify();
            styleMap.remove(SUB_ITEM_FONT_COLOR + oldFeature.getId());
            styleMap.put(SUB_ITEM_FONT_COLOR + newFeature.getId(), color);
        }
    }

    @Override
    public void removeSubItemFontColorId(UFeature feature) {
        if (feature != null && styleMap.containsKey(SUB_ITEM_FONT_COLOR + feature.getId())) {
            modify();
            styleMap.remove(SUB_ITEM_FONT_COLOR + feature.getId());
        }
    }

    // ---- mini icons ----

    @Override
    public List getMiniIcons() {
        return miniIcons;
    }

    @Override
    public void addMiniIcon(String iconId) {
        modify();
        miniIcons.add(iconId);
    }

    @Override
    public String getMiniIconIDFromIndex(int index) {
        return index >= 0 && index < miniIcons.size() ? (String) miniIcons.get(index) : null;
    }

    @Override
    public void removeMiniIconFromIndex(int index) {
        if (index >= 0 && index < miniIcons.size()) {
            modify();
            miniIcons.remove(index);
        }
    }

    // ---- stereotypes ----

    /** The stereotypes of the model element that are shown by this presentation. */
    @Override
    public List getVisibleStereotypes() {
        List result = new ArrayList();
        if (model == null || !stereotypeVisibility) {
            return result;
        }
        for (Iterator it = model.getStereotypes().iterator(); it.hasNext();) {
            Object s = it.next();
            if (!invisibleStereotypes.contains(s)) {
                result.add(s);
            }
        }
        return result;
    }

    @Override
    public boolean isStereotypeVisible(UStereotype stereotype) {
        return stereotypeVisibility && !invisibleStereotypes.contains(stereotype);
    }

    @Override
    public void setStereotypeVisibility(UStereotype stereotype, boolean visible) {
        modify();
        invisibleStereotypes.remove(stereotype);
        if (!visible) {
            invisibleStereotypes.add(stereotype);
        }
    }

    @Override
    public boolean getStereotypeVisibility() {
        return stereotypeVisibility;
    }

    @Override
    public void setStereotypeVisibility(boolean visible) {
        modify();
        stereotypeVisibility = visible;
    }

    /** Lines are drawn after the shapes; the presentations that must come last override this. */
    @Override
    public boolean shouldBeTail() {
        return false;
    }

    /** A presentation without a shape has no size to fit; shapes override this. */
    @Override
    public void resize() {
        setChanged();
    }

    @Override
    public List getHyperlinks() {
        return hyperlinks;
    }

    /**
     * A copy with a new id: same model, diagram, servers, clients (the caller re-points them with
     * resetPReference), styles, icons and stereotype settings; no observers.
     */
    @Override
    public Object clone() {
        try {
            UPresentation copy = getClass().getDeclaredConstructor().newInstance();
            for (Class<?> c = getClass(); c != null && c != ExObservable.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m)) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object v = f.get(this);
                    if (v instanceof Collection) {
                        Collection col = (Collection) v.getClass().getDeclaredConstructor().newInstance();
                        col.addAll((Collection) v);
                        v = col;
                    } else if (v instanceof Map) {
                        Map map = (Map) v.getClass().getDeclaredConstructor().newInstance();
                        map.putAll((Map) v);
                        v = map;
                    }
                    if (Modifier.isFinal(m)) {
                        continue;
                    }
                    f.set(copy, v);
                }
            }
            copy.id = IdGenerator.generateId();
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot clone " + getClass().getName(), e);
        }
    }

    /** After loading, the presentation observes its model element again. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (model != null) {
            model.addObserver(this);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName() + "]";
    }

    /** Sets the colour of the name. */
    @Override
    public void setNameFontColor(ColorValue color) {
        addStyleMap("font.color", color == null ? null : color.toString());
    }

    /** Sets the colour of all the items shown in the compartments. */
    @Override
    public void setSubItemFontColor(ColorValue color) {
        modify();
        Object[] keys = styleMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            if (String.valueOf(keys[i]).startsWith(SUB_ITEM_FONT_COLOR)) {
                styleMap.remove(keys[i]);
            }
        }
        styleMap.put("font.color.subitem", color == null ? null : color.toString());
    }

    /** Sets the colour of one item (an attribute, operation...) shown in a compartment. */
    @Override
    public void setSubItemFontColor(UElement element, ColorValue color) {
        if (element == null) {
            return;
        }
        addStyleMap(SUB_ITEM_FONT_COLOR + element.getId(), color == null ? null : color.toString());
    }

    /**
     * Checks the presentation against the store: it is in it, and so are its model element,
     * diagram, servers and clients. Errors go to the error writer; true when none were found.
     */
    @Override
    public boolean validate(EntityStore store) {
        boolean ok = isValid();
        ok &= check(store, this, "presentation");
        if (model != null) {
            ok &= check(store, model, "model element");
        }
        if (diagram != null) {
            ok &= check(store, diagram, "diagram");
        }
        for (Iterator it = servers.iterator(); it.hasNext();) {
            IUPresentation s = (IUPresentation) it.next();
            ok &= check(store, s, "server");
            if (!s.getClients().contains(this)) {
                ok &= report("server does not list the presentation as client");
            }
        }
        for (Iterator it = clients.iterator(); it.hasNext();) {
            ok &= check(store, it.next(), "client");
        }
        return ok;
    }

    private boolean check(EntityStore store, Object entity, String what) {
        if (store != null && !store.containsEntity(entity)) {
            return report(what + " is not in the entity store");
        }
        return true;
    }

    private boolean report(String error) {
        if (errorWriter != null) {
            errorWriter.error(getClass().getName() + " " + id + ": " + error);
        }
        return false;
    }

    @Override
    public void addHyperlink(Object hyperlink) {
        modify();
        if (!hyperlinks.contains(hyperlink)) {
            hyperlinks.add(hyperlink);
        }
    }

    @Override
    public void removeHyperlink(Object hyperlink) {
        modify();
        hyperlinks.remove(hyperlink);
    }

    /**
     * The default of a style key not set on the presentation: the value in the style map of its
     * diagram, else the system default (StyleSupportAccessor), else null.
     */
    public String getDefaultStyleFromSystem(String key) {
        if (key == null) {
            return null;
        }
        if (diagram != null && diagram != this) {
            String value = diagram.getStyleMapFromKey(key);
            if (value != null) {
                return value;
            }
        }
        return StyleSupportAccessor.getSystemStyle(getClass().getSimpleName(), key);
    }

    /** The style value of the key: the one set on the presentation, else its default (getDefaultStyleFromSystem). */
    public String getValueStringWithAuto(String key) {
        String v = getStyleMapFromKey(key);
        return v != null ? v : getDefaultStyleFromSystem(key);
    }

    /** Adds the server after the others. */
    @Override
    public void addServer(IUPresentation server) {
        addServer(server, servers.size());
    }

    /** Detaches all clients: this presentation is taken out of their servers. */
    public void removeAllClients() {
        Object[] cs = clients.toArray();
        for (int i = 0; i < cs.length; i++) {
            IUPresentation c = (IUPresentation) cs[i];
            if (c.getServers().contains(this)) {
                c.removeServer(this);
            }
            removeClient(c);
        }
    }
}
