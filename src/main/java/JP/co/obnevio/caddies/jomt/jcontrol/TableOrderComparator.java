/*
 * Sorts requirement-table rows by a string read from each row's model element: a requirement id
 * tagged value, a requirement text tagged value, or the element's name. The constructor parses the
 * order string once into a key and a direction, and compare negates the natural string order when
 * descending. Rows with no model, and missing values, compare as empty strings.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Comparator;

/**
 * Orders the rows of a requirement table by the table's "table.order" style: "id", "name" or
 * "text" of the rows' requirements, each with "_asc" or "_desc" (default: name ascending).
 */
class TableOrderComparator implements Comparator {

    final ExportRequirementTableCommand command;

    private final String key;

    private final boolean descending;

    TableOrderComparator(ExportRequirementTableCommand command, String order) {
        this.command = command;
        String o = order == null ? "name_asc" : order;
        // Splits at the last underscore, so "id_desc" gives key "id" and descending; "text" with
        // no underscore keeps the whole string as key, ascending.
        int i = o.lastIndexOf('_');
        this.key = i < 0 ? o : o.substring(0, i);
        this.descending = o.endsWith("_desc");
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Plain case-sensitive String ordering.
        int c = value(o1).compareTo(value(o2));
        return descending ? -c : c;
    }

    private String value(Object row) {
        UModelElement model = row instanceof IUPresentation ? ((IUPresentation) row).getModel() : null;
        if (model == null) {
            return "";
        }
        if ("id".equals(key)) {
            return tag(model, ClassifierTypes.TAG_REQUIREMENT_ID);
        }
        if ("text".equals(key)) {
            return tag(model, ClassifierTypes.TAG_REQUIREMENT_TEXT);
        }
        // Any key other than "id" or "text" falls back to sorting by name.
        return model.getNameString() == null ? "" : model.getNameString();
    }

    private static String tag(UModelElement model, String key) {
        UTaggedValue tv = ClassifierTypes.getTaggedValue(model, key);
        if (tv == null || tv.getValue() == null || tv.getValue().getBody() == null) {
            return "";
        }
        return String.valueOf(tv.getValue().getBody());
    }
}
