package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Frame;
import java.util.Collection;
import java.util.List;

/**
 * Asks which of the selected elements are converted to another kind (class to entity, entity to
 * data store, external entity to actor, ...). Result 1 is OK.
 */
public class EntityMappingDialog extends ConversionDialog {

    public EntityMappingDialog(Frame owner, Collection elements, Object target, String kind) {
        super(owner, elements, target, kind);
    }

    /** The checked elements. */
    public List getSelectedElements() {
        return getSelectedObjects();
    }
}
