package JP.co.obnevio.caddies.jomt.jutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * Reads and edits the hyperlinks of model elements and presentations. A presentation keeps its
 * {@link Hyperlink} objects in its own list; a model element keeps each link as a "jude.hyperlink"
 * tagged value whose value is {@link Hyperlink#getTaggedValueString()}. The order of the links is
 * the order of that list or of those tagged values. Edits must run in a transaction.
 */
public class HyperlinkUtil {

    /** The tag of the tagged values that hold the hyperlinks of a model element. */
    public static final String HYPERLINK_TAG = "jude.hyperlink";

    private HyperlinkUtil() {
    }

    /**
     * The hyperlinks of a model element or presentation, in order, each with its owner set. The
     * links of a model element are copies read from its tagged values.
     */
    public static List getHyperlinks(IExObservable owner) {
        List result = new ArrayList();
        if (owner instanceof IUPresentation && ((IUPresentation) owner).getModel() != null) {
            // the links of a presentation of a model element are kept by the element
            return getHyperlinks(((IUPresentation) owner).getModel());
        } else if (owner instanceof IUPresentation) {
            List links = ((IUPresentation) owner).getHyperlinks();
            for (int i = 0; i < links.size(); i++) {
                Object link = links.get(i);
                if (link instanceof Hyperlink) {
                    ((Hyperlink) link).setOwner(owner);
                    result.add(link);
                }
            }
        } else if (owner instanceof UModelElement) {
            List tags = getHyperlinkTags((UModelElement) owner);
            for (int i = 0; i < tags.size(); i++) {
                result.add(toHyperlink((UTaggedValue) tags.get(i)));
            }
        }
        return result;
    }

    /** Reads the hyperlink kept in a "jude.hyperlink" tagged value; its owner is the tag's owner. */
    public static Hyperlink toHyperlink(UTaggedValue tag) {
        UUninterpreted value = tag.getValue();
        String body = value == null || value.getBody() == null ? "" : value.getBody();
        Hyperlink link = Hyperlink.fromTaggedValueString(body);
        link.setOwner(tag.getInvTaggedValue());
        return link;
    }

    /**
     * Adds the hyperlink to its owner ({@link Hyperlink#getOwner()}): a presentation without a
     * model element keeps the object itself, a model element (also that of a presentation) gets a
     * new "jude.hyperlink" tagged value. A link equal to one the owner already has is not added twice.
     */
    public static void addHyperlink(Hyperlink hyperlink) {
        IExObservable owner = linkOwner(hyperlink.getOwner());
        if (owner instanceof IUPresentation) {
            ((IUPresentation) owner).addHyperlink(hyperlink);
        } else if (owner instanceof UModelElement) {
            UModelElement element = (UModelElement) owner;
            if (getHyperlinks(element).contains(hyperlink)) {
                return;
            }
            new SimpleModelElement(getStore(), element).addTaggedValue(HYPERLINK_TAG,
                    hyperlink.getTaggedValueString());
        }
    }

    /**
     * Makes a new hyperlink on the owner and returns it for the caller to fill in (type, name,
     * path). A presentation without a model element keeps the returned object, so what the caller
     * sets is kept; a model element keeps the values the link has when it is made.
     */
    public static Hyperlink createHyperlink(IExObservable owner) {
        Hyperlink hyperlink = new Hyperlink();
        hyperlink.setOwner(owner);
        addHyperlink(hyperlink);
        return hyperlink;
    }

    /**
     * Replaces the link at the given index of its owner's links with the values of the hyperlink
     * (the owner is {@link Hyperlink#getOwner()}). An index outside the list adds the link.
     */
    public static void update(Hyperlink hyperlink, int position) {
        IExObservable owner = linkOwner(hyperlink.getOwner());
        if (owner instanceof IUPresentation) {
            List links = new ArrayList(getHyperlinks(owner));
            if (position < 0 || position >= links.size()) {
                addHyperlink(hyperlink);
                return;
            }
            Hyperlink old = (Hyperlink) links.get(position);
            if (old == hyperlink) {
                // edited in place: record the change of the owner
                EntityStore.markModified(owner);
                return;
            }
            links.set(position, hyperlink);
            setPresentationLinks((IUPresentation) owner, links);
        } else if (owner instanceof UModelElement) {
            List tags = getHyperlinkTags((UModelElement) owner);
            if (position < 0 || position >= tags.size()) {
                addHyperlink(hyperlink);
                return;
            }
            ((UTaggedValue) tags.get(position)).setValue(
                    new UUninterpreted(hyperlink.getTaggedValueString()));
        }
    }

    /**
     * Removes the owner's links at the given indices. count is the number of links the caller's
     * list showed (0 when unknown); indices at or past it, or past the owner's links, are ignored.
     */
    public static void removeHyperlinks(IExObservable owner, int[] indices, int count) {
        if (indices == null || indices.length == 0) {
            return;
        }
        int[] sorted = indices.clone();
        Arrays.sort(sorted);
        owner = linkOwner(owner);
        if (owner instanceof IUPresentation) {
            IUPresentation presentation = (IUPresentation) owner;
            List links = getHyperlinks(owner);
            for (int i = sorted.length - 1; i >= 0; i--) {
                int index = sorted[i];
                if (isRemovable(index, count, links.size())) {
                    presentation.removeHyperlink(links.get(index));
                }
            }
        } else if (owner instanceof UModelElement) {
            UModelElement element = (UModelElement) owner;
            List tags = getHyperlinkTags(element);
            EntityStore store = getStore();
            for (int i = sorted.length - 1; i >= 0; i--) {
                int index = sorted[i];
                if (isRemovable(index, count, tags.size())) {
                    UTaggedValue tag = (UTaggedValue) tags.get(index);
                    element.removeTaggedValue(tag);
                    tag.setInvTaggedValue(null);
                    if (store != null && store.containsEntity(tag)) {
                        store.removeEntity(tag);
                    }
                }
            }
        }
    }

    /**
     * Moves the links of the selected rows one place up and returns the row of the first moved
     * link (the row to select). Nothing moves when the first selected row is already the top one.
     */
    public static int moveUp(IExObservable owner, int[] selectedRows, int column) {
        int[] rows = selectedRows.clone();
        Arrays.sort(rows);
        List links = getHyperlinks(owner);
        if (rows[0] <= 0 || rows[rows.length - 1] >= links.size()) {
            return rows[0];
        }
        for (int i = 0; i < rows.length; i++) {
            Object moved = links.remove(rows[i]);
            links.add(rows[i] - 1, moved);
        }
        setLinks(owner, links);
        return rows[0] - 1;
    }

    /**
     * Moves the links of the selected rows one place down and returns the row of the last moved
     * link (the row to select). Nothing moves when the last selected row is already the bottom one.
     */
    public static int findDownRow(IExObservable owner, int[] selectedRows, int column) {
        int[] rows = selectedRows.clone();
        Arrays.sort(rows);
        List links = getHyperlinks(owner);
        int last = rows[rows.length - 1];
        if (rows[0] < 0 || last >= links.size() - 1) {
            return last;
        }
        for (int i = rows.length - 1; i >= 0; i--) {
            Object moved = links.remove(rows[i]);
            links.add(rows[i] + 1, moved);
        }
        setLinks(owner, links);
        return last + 1;
    }

    /** The owner that keeps the links: the model element of a presentation that has one. */
    private static IExObservable linkOwner(IExObservable owner) {
        if (owner instanceof IUPresentation && ((IUPresentation) owner).getModel() != null) {
            return ((IUPresentation) owner).getModel();
        }
        return owner;
    }

    private static boolean isRemovable(int index, int count, int size) {
        return index >= 0 && index < size && (count <= 0 || index < count);
    }

    /** The "jude.hyperlink" tagged values of the element, in order. */
    private static List getHyperlinkTags(UModelElement element) {
        List result = new ArrayList();
        List tags = element.getTaggedValue();
        if (tags == null) {
            return result;
        }
        for (int i = 0; i < tags.size(); i++) {
            Object o = tags.get(i);
            if (o instanceof UTaggedValue) {
                UTaggedValue tag = (UTaggedValue) o;
                if (tag.getTag() != null && HYPERLINK_TAG.equals(tag.getTag().getName())) {
                    result.add(tag);
                }
            }
        }
        return result;
    }

    /** Writes the owner's links in the given order. */
    private static void setLinks(IExObservable owner, List links) {
        owner = linkOwner(owner);
        if (owner instanceof IUPresentation) {
            setPresentationLinks((IUPresentation) owner, links);
        } else if (owner instanceof UModelElement) {
            List tags = getHyperlinkTags((UModelElement) owner);
            for (int i = 0; i < tags.size() && i < links.size(); i++) {
                ((UTaggedValue) tags.get(i)).setValue(
                        new UUninterpreted(((Hyperlink) links.get(i)).getTaggedValueString()));
            }
        }
    }

    private static void setPresentationLinks(IUPresentation presentation, List links) {
        Object[] old = presentation.getHyperlinks().toArray();
        for (int i = 0; i < old.length; i++) {
            presentation.removeHyperlink(old[i]);
        }
        for (int i = 0; i < links.size(); i++) {
            presentation.addHyperlink(links.get(i));
        }
    }

    /** The store of the open transaction, else the store of the current project. */
    static EntityStore getStore() {
        EntityStore store = EntityStore.getCurrentStore();
        if (store == null) {
            Project project = ProjectHolder.getCurrentProject();
            store = project == null ? null : project.doc;
        }
        return store;
    }
}
