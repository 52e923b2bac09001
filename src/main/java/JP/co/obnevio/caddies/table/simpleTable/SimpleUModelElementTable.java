package JP.co.obnevio.caddies.table.simpleTable;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.UModelElementTableImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Editing helper of an element table (a requirement table): one row presentation per element.
 */
public class SimpleUModelElementTable extends SimpleDiagram {

    public SimpleUModelElementTable() {
    }

    public SimpleUModelElementTable(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleUModelElementTable(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new UModelElementTableImp();
    }

    /** Creates an empty table owned by the namespace. */
    public UModelElementTable createTable(UNamespace namespace) {
        UModelElementTable t = (UModelElementTable) createDiagram(namespace);
        setDiagramType("Requirement Table");
        t.setIdVisible(true);
        t.setNameVisible(true);
        t.setTextVisible(true);
        return t;
    }

    /** Creates a table owned by the namespace with the row presentations. */
    public UModelElementTable createTable(UNamespace namespace, List rows) {
        UModelElementTable t = createTable(namespace);
        addTableRowPresentation(t, rows);
        return t;
    }

    /** Adds the row presentations (in order) to the table. */
    public void addTableRowPresentation(UModelElementTable table, List rows) {
        for (Iterator it = rows.iterator(); it.hasNext();) {
            IUPresentation row = (IUPresentation) it.next();
            try {
                addPresentation(row, row.getModel());
            } catch (IllegalModelTypeException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Removes all rows of the table. */
    public void removeAllPresentation() {
        Object[] all = diagram.getPresentations().toArray();
        for (int i = 0; i < all.length; i++) {
            removePresentation((IUPresentation) all[i]);
        }
    }

    /** Adds the display settings to the table's style map. */
    public void addStyleMap(Map styles) {
        if (styles == null) {
            return;
        }
        for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            diagram.addStyleMap(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
        }
    }
}
