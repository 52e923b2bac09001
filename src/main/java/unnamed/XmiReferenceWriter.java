package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;

import java.io.Writer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes a part of a project: the exported elements, and the elements they refer to (their
 * namespaces, types...) as references, which an import keeps as they are when it has them.
 */
public class XmiReferenceWriter extends XmiWriter {

    private List exportElements = new ArrayList();

    private List referenceElements = new ArrayList();

    private final Map references = new IdentityHashMap();

    public XmiReferenceWriter(Writer out) {
        super(out);
    }

    public void setExportElements(List elements) {
        exportElements = elements == null ? new ArrayList() : elements;
    }

    public void setReferenceElements(List elements) {
        referenceElements = elements == null ? new ArrayList() : elements;
    }

    /** The exported elements, then the references that are not exported themselves. */
    @Override
    protected List entitiesToWrite(JomtEntityStore store) {
        references.clear();
        List result = new ArrayList();
        for (Iterator it = exportElements.iterator(); it.hasNext();) {
            Object e = it.next();
            if (e != null && store.containsEntity(e) && !result.contains(e)) {
                result.add(e);
            }
        }
        for (Iterator it = referenceElements.iterator(); it.hasNext();) {
            Object e = it.next();
            if (e != null && store.containsEntity(e) && !result.contains(e)) {
                result.add(e);
                references.put(e, Boolean.TRUE);
            }
        }
        return result;
    }

    @Override
    protected boolean isReference(Object entity) {
        return references.containsKey(entity);
    }
}
