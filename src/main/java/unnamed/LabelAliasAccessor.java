package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Reads and writes the aliases of elements. A model element keeps its aliases as tagged values
 * ("alias1", "alias2", "alias"; the physical name of an ER element is "alias3"); a presentation
 * (a text on a diagram) keeps them in its style map. Writers must run inside a transaction.
 */
public final class LabelAliasAccessor {

    private LabelAliasAccessor() {
    }

    // ---- model elements ----

    /**
     * The alias of the element: the physical name of an ER element, the "alias" tagged value of
     * others; "" when there is none.
     */
    public static String getAlias(Object element) {
        if (!(element instanceof UModelElement)) {
            return "";
        }
        String tag = isERElement(element) ? SimpleModelElement.ALIAS3 : SimpleModelElement.ALIAS;
        return text(((UModelElement) element).getTaggedValue(tag));
    }

    /** The alias of the element (see {@link #getAlias(Object)}). */
    public static String getAlias(UModelElement element) {
        return getAlias((Object) element);
    }

    /** The physical name (third alias) of the element, or null when it has none. */
    public static String getPhysicalName(UModelElement element) {
        UTaggedValue tv = element == null ? null : element.getTaggedValue(SimpleModelElement.ALIAS3);
        return tv == null ? null : text(tv);
    }

    /** The label (the logical name) of the element; "" when it has none. */
    public static String getLabel(UModelElement element) {
        String name = element == null ? null : element.getNameString();
        return name == null ? "" : name;
    }

    /** The text an element is labelled with on a diagram: its name (the text of other values). */
    public static String getLabelText(Object element) {
        if (element instanceof UModelElement) {
            return getLabel((UModelElement) element);
        }
        return element == null ? "" : element.toString();
    }

    public static void setAlias1(UModelElement element, String alias) {
        simple(element).setAlias1(alias);
    }

    public static void setAlias2(UModelElement element, String alias) {
        simple(element).setAlias2(alias);
    }

    /** Sets the alias of the element ("alias" tagged value; the physical name of an ER element). */
    public static void setAlias(UModelElement element, String alias) {
        SimpleModelElement simple = simple(element);
        if (isERElement(element)) {
            simple.setAlias3(alias);
        } else if (alias == null || alias.length() == 0) {
            simple.removeTaggedValue(SimpleModelElement.ALIAS);
        } else {
            simple.setTaggedValue(SimpleModelElement.ALIAS, alias);
        }
    }

    /**
     * The name as the View menu's "Diagram Shows" or "Tree Shows" setting asks (view is
     * "view.diagram" or "view.tree", keys show_name and show_id): the name, "ID:name" or the ID.
     * The ID is the "alias" tagged value SetModelElementID stores; without one "Name and ID"
     * shows the name.
     */
    public static String getNameOrId(UModelElement element, String name, String view) {
        if (!ConfigSettings.getBoolean(view + ".show_id")) {
            return name;
        }
        String id = text(element.getTaggedValue(SimpleModelElement.ALIAS));
        if (ConfigSettings.getString(view + ".show_name") != null
                && !ConfigSettings.getBoolean(view + ".show_name")) {
            return id;
        }
        return id.length() == 0 ? name : id + ":" + name;
    }

    /**
     * Gives the element the stereotype of the given name as its only stereotype; an empty name
     * removes its stereotypes.
     */
    public static void setStereotype(UModelElement element, String stereotype) {
        SimpleModelElement simple = simple(element);
        if (stereotype == null || stereotype.length() == 0) {
            simple.removeAllStereotypes();
            return;
        }
        UStereotype current = element.getStereotypes().size() == 1 ? (UStereotype) element.getStereotypes().get(0)
                : null;
        if (current != null && stereotype.equals(current.getNameString())) {
            return;
        }
        simple.removeAllStereotypes();
        simple.addStereotype(stereotype);
    }

    // ---- presentations ----

    public static String getAlias1(IUPresentation presentation) {
        return style(presentation, "alias1");
    }

    public static String getAlias2(IUPresentation presentation) {
        return style(presentation, "alias2");
    }

    public static void setAlias1(IUPresentation presentation, String alias) {
        setStyle(presentation, "alias1", alias);
    }

    public static void setAlias2(IUPresentation presentation, String alias) {
        setStyle(presentation, "alias2", alias);
    }

    /** Same as {@link #setAlias1(IUPresentation, String)} (the first alias of a text). */
    public static void setPresentationAlias1(IUPresentation presentation, String alias) {
        setAlias1(presentation, alias);
    }

    /** Same as {@link #setAlias2(IUPresentation, String)} (the second alias of a text). */
    public static void setPresentationAlias2(IUPresentation presentation, String alias) {
        setAlias2(presentation, alias);
    }

    /** Sets the alias of a text presentation. */
    public static void setAlias(IUPresentation presentation, String alias) {
        setStyle(presentation, "alias", alias);
    }

    /** Sets the stereotype shown by a text presentation. */
    public static void setStereotype(IUPresentation presentation, String stereotype) {
        setStyle(presentation, "stereotype", stereotype);
    }

    // ---- helpers ----

    private static boolean isERElement(Object element) {
        return element instanceof EREntity || element instanceof ERAttribute || element instanceof ERIndex
            || element instanceof ERRelationship;
    }

    private static String text(UTaggedValue tv) {
        if (tv == null || tv.getValue() == null) {
            return "";
        }
        return tv.getValue().toString();
    }

    private static String style(IUPresentation presentation, String key) {
        String value = presentation == null ? null : presentation.getStyleMapFromKey(key);
        return value == null ? "" : value;
    }

    private static void setStyle(IUPresentation presentation, String key, String value) {
        EntityStore.markModified(presentation);
        if (value == null || value.length() == 0) {
            presentation.removeStyleMap(key);
        } else {
            presentation.addStyleMap(key, value);
        }
    }

    private static SimpleModelElement simple(UModelElement element) {
        EntityStore store = SimpleUmlUtil.getEntityStore();
        if (store == null) {
            Project project = ProjectHolder.getCurrentProject();
            store = project == null ? null : project.doc;
        }
        return new SimpleModelElement(store, element);
    }
}
