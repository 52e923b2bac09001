package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rows of the requirement tables (UModelElementTable). A table lists the requirements (classes
 * with the stereotype "requirement" or the tag "jude.require.id") under its namespace: each
 * requirement followed by the requirements nested in it, down to the given number of levels;
 * with subpackages, also those of the packages under the namespace; with parent, the namespace
 * itself first when it is a requirement. Row = UTableRowPresentation (model = requirement, text =
 * its "jude.require.text"). Table settings are styles: table.all.hierarchy,
 * table.hierarchy.value, table.parent.visibility, table.subpackage.requirements.visibility.
 */
public class ModelElementTableUtilities {

    private ModelElementTableUtilities() {
    }

    /** Whether the element is a requirement. */
    public static boolean isRequirement(Object element) {
        return element instanceof UClassifier && ClassifierTypes.isRequirement((UClassifier) element);
    }

    /** Rows for all requirements under the owner, at any depth. */
    public static List createAllChildrenRowPresentations(EntityStore store, UModelElement owner,
            boolean parentVisible, boolean subpackageVisible) {
        return createRowPresentations(store, owner, parentVisible, subpackageVisible, Integer.MAX_VALUE);
    }

    /** Rows for the requirements under the owner, nested requirements down to level levels (1 = top only). */
    public static List createRowPresentations(EntityStore store, UModelElement owner, boolean parentVisible,
            boolean subpackageVisible, int level) {
        List requirements = new ArrayList();
        if (owner != null) {
            if (parentVisible && isRequirement(owner)) {
                requirements.add(owner);
            }
            collect(owner, subpackageVisible, Math.max(level, 1), requirements);
        }
        List rows = new ArrayList();
        for (Iterator it = requirements.iterator(); it.hasNext();) {
            rows.add(createRowPresentation((UModelElement) it.next()));
        }
        return rows;
    }

    private static void collect(UModelElement owner, boolean subpackages, int level, List result) {
        if (!(owner instanceof UNamespace) || level <= 0) {
            return;
        }
        for (Iterator it = ((UNamespace) owner).getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (isRequirement(o)) {
                if (!result.contains(o)) {
                    result.add(o);
                }
                collect((UModelElement) o, subpackages, level - 1, result);
            } else if (subpackages && o instanceof UPackage) {
                collect((UModelElement) o, true, level, result);
            }
        }
    }

    /** A row for the requirement. */
    public static UTableRowPresentation createRowPresentation(UModelElement requirement) {
        UTableRowPresentation row = new UTableRowPresentation();
        row.setModel(requirement);
        UTaggedValue text = requirement.getTaggedValue(ClassifierTypes.TAG_REQUIREMENT_TEXT);
        row.setText(text == null || text.getValue() == null || text.getValue().getBody() == null ? ""
                : text.getValue().getBody());
        return row;
    }

    /**
     * Rebuilds the rows of the requirement tables of the store that may show the element (after it
     * was moved): the tables whose namespace contains it or contained it.
     */
    public static void updateRelatedRequirementTables(EntityStore store, UModelElement element) {
        if (store == null) {
            return;
        }
        List tables = new ArrayList();
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElementTable) {
                tables.add(o);
            }
        }
        for (Iterator it = tables.iterator(); it.hasNext();) {
            UModelElementTable table = (UModelElementTable) it.next();
            if (isRelated(table, element)) {
                rebuild(store, table);
            }
        }
    }

    private static boolean isRelated(UModelElementTable table, UModelElement element) {
        if (element == null) {
            return true;
        }
        for (Iterator it = table.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof UTableRowPresentation && ((UTableRowPresentation) p).getModel() == element) {
                return true;
            }
        }
        UNamespace ns = table.getNamespace();
        for (UModelElement e = element; e != null; e = e.getNamespace()) {
            if (e == ns) {
                return true;
            }
        }
        return false;
    }

    /** Recreates the rows of the table from its settings. */
    public static void rebuild(EntityStore store, UModelElementTable table) {
        boolean all = isTrue(table, "table.all.hierarchy", true);
        boolean parent = isTrue(table, "table.parent.visibility", true);
        boolean sub = isTrue(table, "table.subpackage.requirements.visibility", true);
        int level = 2;
        String v = table.getStyleMapFromKey("table.hierarchy.value");
        if (v != null) {
            try {
                level = Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                // keep 2
            }
        }
        List rows = all ? createAllChildrenRowPresentations(store, table.getNamespace(), parent, sub)
                : createRowPresentations(store, table.getNamespace(), parent, sub, level);
        SimpleUModelElementTable simple = new SimpleUModelElementTable(store, table);
        simple.removeAllPresentation();
        simple.addTableRowPresentation(table, rows);
    }

    private static boolean isTrue(UModelElementTable table, String key, boolean dflt) {
        String v = table.getStyleMapFromKey(key);
        return v == null ? dflt : "true".equals(v);
    }
}
