/*
 * Serves value type presentations as blocks: the constructor wraps one under the element name
 * ValueTypePresentation, and registerRules6 registers a create rule for ValueTypePresentation and
 * then the context, abstract, model, label and presentation rule sets.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;
import com.fenralia.astah.extension.sysml.model.ValueTypePresentation;

public class ValueTypePresentationAdapter extends BlockPresentationDigester {

    public ValueTypePresentationAdapter() {
        super();
    }

    public ValueTypePresentationAdapter(IValueTypePresentation p) {
        super(p);
        elementName = "ValueTypePresentation";
    }
    public static void registerRules6(){
        // The create rule comes before the shared rule sets for the same name.
        digester.addObjectCreate("!*/ValueTypePresentation",
                ValueTypePresentation.class);
        ExportContext.addContextRules("ValueTypePresentation");
        AbstractPresentationRules.addAbstractRules("ValueTypePresentation");
        ModelPresentationRules.addModelRules("ValueTypePresentation");
        LabelPresentationRules.addLabelRules("ValueTypePresentation");
        PresentationRules.addPresentationRules("ValueTypePresentation");
    }
}
