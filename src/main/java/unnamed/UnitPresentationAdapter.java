/*
 * Serves unit presentations as blocks: the constructor wraps one under the element name
 * UnitPresentation, and registerRules5 adds a create rule for UnitPresentation followed by the
 * context, abstract, model, label and presentation rule sets.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.IUnitPresentation;
import com.fenralia.astah.extension.sysml.model.UnitPresentation;

public class UnitPresentationAdapter extends BlockPresentationDigester {

    public UnitPresentationAdapter() {
        super();
    }

    /**
     * Only this constructor sets elementName.
     */
    public UnitPresentationAdapter(IUnitPresentation p) {
        super(p);
        elementName = "UnitPresentation";
    }
    public static void registerRules5(){
        digester.addObjectCreate("!*/UnitPresentation",
                UnitPresentation.class);
        ExportContext.addContextRules("UnitPresentation");
        AbstractPresentationRules.addAbstractRules("UnitPresentation");
        ModelPresentationRules.addModelRules("UnitPresentation");
        LabelPresentationRules.addLabelRules("UnitPresentation");
        PresentationRules.addPresentationRules("UnitPresentation");
    }
}
