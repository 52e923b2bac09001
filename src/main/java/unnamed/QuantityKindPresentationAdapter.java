package unnamed;

import com.fenralia.astah.extension.sysml.model.IQuantityKindPresentation;
import com.fenralia.astah.extension.sysml.model.QuantityKindPresentation;

public class QuantityKindPresentationAdapter extends BlockPresentationDigester {

    public QuantityKindPresentationAdapter() {
        super();
    }

    /**
     * typeName is assigned after super(p), so this value replaces whatever the superclass
     * constructor set.
     */
    public QuantityKindPresentationAdapter(IQuantityKindPresentation p) {
        super(p);
        typeName = "QuantityKindPresentation";
    }

    public static void registerRules4() {
        // Maps any element named QuantityKindPresentation to a new QuantityKindPresentation and
        // adds the same rule set that the other block-based adapters use.
        digester.addObjectCreate("!*/QuantityKindPresentation",
                                 QuantityKindPresentation.class);
        ExportContext.addExport("QuantityKindPresentation");
        BasePresentationRules.addRule("QuantityKindPresentation");
        CommonPresentationRules.addRule("QuantityKindPresentation");
        LabelPresentationRules.addRule("QuantityKindPresentation");
        PresentationRules.addRule("QuantityKindPresentation");
    }
}
