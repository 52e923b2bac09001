/*
 * Serves interface block presentations: the constructor wraps one under the element name
 * InterfaceBlockPresentation, and registerRules3 has the shared digester create
 * InterfaceBlockPresentation objects and fill them through the common context, abstract, model,
 * label and presentation rule sets.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.InterfaceBlockPresentation;

public class InterfaceBlockPresentationAdapter extends BlockPresentationDigester {

    public InterfaceBlockPresentationAdapter() {
        super();
    }

    public InterfaceBlockPresentationAdapter(IInterfaceBlockPresentation p) {
        super(p);
        elementName = "InterfaceBlockPresentation";
    }

    public static void registerRules3() {
        // The create rule is registered before the shared rule sets for the same name.
        digester.addObjectCreate("!*/InterfaceBlockPresentation",
                                 InterfaceBlockPresentation.class);
        ExportContext.addContextRules("InterfaceBlockPresentation");
        AbstractPresentationRules.addAbstractRules("InterfaceBlockPresentation");
        ModelPresentationRules.addModelRules("InterfaceBlockPresentation");
        LabelPresentationRules.addLabelRules("InterfaceBlockPresentation");
        PresentationRules.addPresentationRules("InterfaceBlockPresentation");
    }
}
