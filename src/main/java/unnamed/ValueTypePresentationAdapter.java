package unnamed;

import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;
import com.fenralia.astah.extension.sysml.model.ValueTypePresentation;

public class ValueTypePresentationAdapter extends BlockPresentationDigester {

    public ValueTypePresentationAdapter() {
        super();
    }

    /**
     * typeName is assigned after super(p), so this value wins over anything set by the superclass
     * constructor.
     */
    public ValueTypePresentationAdapter(IValueTypePresentation p) {
        super(p);
        typeName = "ValueTypePresentation";
    }
    public static void registerRules6(){
        // Maps any ValueTypePresentation element to a new ValueTypePresentation and registers the
        // block-style presentation rules for it.
        digester.addObjectCreate("!*/ValueTypePresentation",
                ValueTypePresentation.class);
        ExportContext.addExport("ValueTypePresentation");
        BasePresentationRules.addRule("ValueTypePresentation");
        CommonPresentationRules.addRule("ValueTypePresentation");
        LabelPresentationRules.addRule("ValueTypePresentation");
        PresentationRules.addRule("ValueTypePresentation");
    }
}
