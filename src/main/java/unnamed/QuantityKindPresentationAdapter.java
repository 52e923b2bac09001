/*
 * Serves quantity kind presentations as blocks: the constructor wraps one under the element name
 * QuantityKindPresentation, and registerRules4 has the shared digester create
 * QuantityKindPresentation objects and apply the context, abstract, model, label and presentation
 * rule sets.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.IQuantityKindPresentation;
import com.fenralia.astah.extension.sysml.model.QuantityKindPresentation;

public class QuantityKindPresentationAdapter extends BlockPresentationDigester {

    public QuantityKindPresentationAdapter() {
        // Leaves elementName as the superclass sets it.
        super();
    }

    public QuantityKindPresentationAdapter(IQuantityKindPresentation p) {
        super(p);
        elementName = "QuantityKindPresentation";
    }

    public static void registerRules4() {
        digester.addObjectCreate("!*/QuantityKindPresentation",
                                 QuantityKindPresentation.class);
        ExportContext.addContextRules("QuantityKindPresentation");
        AbstractPresentationRules.addAbstractRules("QuantityKindPresentation");
        ModelPresentationRules.addModelRules("QuantityKindPresentation");
        LabelPresentationRules.addLabelRules("QuantityKindPresentation");
        PresentationRules.addPresentationRules("QuantityKindPresentation");
    }
}
