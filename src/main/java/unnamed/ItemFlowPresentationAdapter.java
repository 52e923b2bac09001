/*
 * Serves item flow presentations as binary relations: the constructor wraps one under the element
 * name ItemFlowPresentation, and registerRules adds a create rule plus context, abstract,
 * relation, link and binary-relation rules for that element.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.IItemFlowPresentation;
import com.fenralia.astah.extension.sysml.model.ItemFlowPresentation;

public class ItemFlowPresentationAdapter
        extends BinaryRelationPresentationAdapter {

    public ItemFlowPresentationAdapter() {
        super();
    }

    public ItemFlowPresentationAdapter(IItemFlowPresentation p) {
        super(p);
        elementName = "ItemFlowPresentation";
    }

    public static void registerRules() {

        // Unlike the block adapters, no model or label rule sets are added here.
        digester.addObjectCreate("!*/ItemFlowPresentation",
                                 ItemFlowPresentation.class);
        ExportContext.addContextRules("ItemFlowPresentation");
        AbstractPresentationRules.addAbstractRules("ItemFlowPresentation");
        RelationRules.addRule("ItemFlowPresentation");
        LinkRules.addRule("ItemFlowPresentation");
        BinaryRelationPresentationAdapter.addRule("ItemFlowPresentation");
    }
}
