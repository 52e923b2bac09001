package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

/**
 * The clipboard of copied presentations and model elements: the copied entities, the type and id
 * of the diagram they were copied from, how often they were pasted, and what was put on the
 * system clipboard with them.
 */
public class ClipboardTarget {

    private List contents = new ArrayList();

    /** The containers of the copied shapes at the copy (a delete after the copy cuts them). */
    private Map containers = new IdentityHashMap();

    /**
     * Their servers and clients (an activation's incoming and outgoing messages too) and the state
     * of their models at the copy (a delete cuts them too).
     */
    private Map kept = new IdentityHashMap();

    private String diagramType;

    private String diagramId;

    private int pasteCount = 0;

    private int mode = 0;

    private boolean editable = true;

    private Transferable transferable;

    /** The project the program's copy was made in. */
    private Object project;

    /** True while something copied outside the program (files, text) is newer than the program's copy. */
    private static boolean foreign = true;

    /** Owns the system clipboard for the program's copy; losing it means something else was copied. */
    private static final ClipboardOwner OWNER = (clipboard, contents) -> foreign = true;

    /** Listeners of the clipboard's properties ("isEntity": whether it holds copied entities). */
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /** Adds a copied entity. */
    public void add(StateEditable entity) {
        if (foreign) {
            setContents(new StringSelection(""));
            transferable = null;
        }
        if (!contents.contains(entity)) {
            contents.add(entity);
            if (entity instanceof IJomtPresentation) {
                containers.put(entity, ((IJomtPresentation) entity).getContainer());
            }
            if (entity instanceof IUPresentation) {
                IUPresentation p = (IUPresentation) entity;
                kept.put(p, !(p instanceof ActivationPresentation)
                        ? new List[] {new ArrayList(p.getServers()), new ArrayList(p.getClients())}
                        : new List[] {new ArrayList(p.getServers()), new ArrayList(p.getClients()),
                                ((ActivationPresentation) p).getAllIncomeMessages(), ((ActivationPresentation) p).getAllOutMessages()});
                if (p.getModel() instanceof StateEditable) {
                    Hashtable state = new Hashtable();
                    ((StateEditable) p.getModel()).storeState(state);
                    kept.put(p.getModel(), state);
                    // and of its features (a value property's stereotype) and their parameters
                    if (p.getModel() instanceof UClassifier) {
                        List features = new ArrayList(((UClassifier) p.getModel()).getFeatures());
                        for (Object o : ((UClassifier) p.getModel()).getBehavioralFeatures()) {
                            features.addAll(((UBehavioralFeature) o).getParameters());
                        }
                        for (Object f : features) {
                            Hashtable fs = new Hashtable();
                            ((StateEditable) f).storeState(fs);
                            kept.put(f, fs);
                            // and of the type it uses (a delete of a value type cuts its tagged value)
                            Object type = f instanceof UStructuralFeature ? ((UStructuralFeature) f).getType()
                                    : f instanceof UParameter ? ((UParameter) f).getType() : null;
                            if (type instanceof StateEditable) {
                                Hashtable ts = new Hashtable();
                                ((StateEditable) type).storeState(ts);
                                kept.put(type, ts);
                            }
                        }
                    }
                    // and of an object node's type (its class: a delete of the class cuts it)
                    if (p.getModel() instanceof UObjectFlowState && ((UObjectFlowState) p.getModel()).getType() != null) {
                        Hashtable ts = new Hashtable();
                        ((StateEditable) ((UObjectFlowState) p.getModel()).getType()).storeState(ts);
                        kept.put(((UObjectFlowState) p.getModel()).getType(), ts);
                    }
                }
            }
        }
    }

    /** The container of a copied shape when it was copied. */
    public IRectPresentation getContainer(Object entity) {
        return (IRectPresentation) containers.get(entity);
    }

    /** The servers and clients of a copied shape when it was copied (then an activation's incoming and outgoing messages). */
    public List[] getLinks(Object entity) {
        return (List[]) kept.get(entity);
    }

    /** The model (or feature, parameter) of a copied shape as it was at the copy: with its stereotypes, features and ends. */
    public UModelElement asCopied(UModelElement model) {
        if (!(kept.get(model) instanceof Hashtable)) {
            return model;
        }
        UModelElement copied = (UModelElement) model.clone();
        ((StateEditable) copied).restoreState((Hashtable) kept.get(model));
        return copied;
    }

    /** The copied entities. */
    public Iterator getContents() {
        return new ArrayList(contents).iterator();
    }

    public boolean isEmpty() {
        return contents.isEmpty();
    }

    /**
     * Empties the clipboard for a new copy. The type and id of the source diagram are kept: the
     * copy command sets them before it clears the old entities and adds the new ones.
     */
    public void clear() {
        contents = new ArrayList();
        containers = new IdentityHashMap();
        kept = new IdentityHashMap();
        pasteCount = 0;
        transferable = null;
    }

    public String getDiagramType() {
        return diagramType;
    }

    public void setDiagramType(String type) {
        this.diagramType = type;
    }

    public String getDiagramId() {
        return diagramId;
    }

    public void setDiagramId(String id) {
        this.diagramId = id;
    }

    public int getPasteCount() {
        return pasteCount;
    }

    public void setPasteCount(int count) {
        this.pasteCount = count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Puts the contents on the system clipboard and keeps them. */
    public void setContents(Transferable contents) {
        this.transferable = contents;
        foreign = false;
        project = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject();
        try {
            Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
            system.setContents(contents, OWNER);
        } catch (RuntimeException e) {
            // headless or no system clipboard: the contents are kept here only
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    /** Tells the listeners that the property changed (e.g. "isEntity" when the copied entities are dropped). */
    public void firePropertyChange(String property, boolean oldValue, boolean newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * Whether a paste takes the system clipboard's data; the program's own model data only when
     * copied in another project (in its own, the copied entities are pasted).
     */
    public boolean hasTransferable() {
        Transferable t = getTransferable(null);
        return t != null && (foreign || !t.isDataFlavorSupported(JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.ASTAH_FLAVOR)
                || project != JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject());
    }

    /**
     * What was put on the system clipboard with the copied entities, or what was copied outside
     * the program after them, such as copied files (the flavor is not used).
     */
    public Transferable getTransferable(Object flavor) {
        try {
            return foreign ? Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this) : transferable;
        } catch (RuntimeException e) {
            return transferable;
        }
    }
}
