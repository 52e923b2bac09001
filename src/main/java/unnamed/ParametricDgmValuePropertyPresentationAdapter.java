/*
 * Serves value property presentations on parametric diagrams through the property rules: the
 * constructor wraps one under the element name ParametricDgmValuePropertyPresentation, and
 * registerRules adds a create rule followed by the context, abstract, model, label and property
 * rule sets for that name.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;

public class ParametricDgmValuePropertyPresentationAdapter extends PropertyPresentationRules {

    public ParametricDgmValuePropertyPresentationAdapter() {
        super();
    }

    public ParametricDgmValuePropertyPresentationAdapter(ParametricDgmValuePropertyPresentation p) {
        super(p);
        elementName = "ParametricDgmValuePropertyPresentation";
    }

    public static void registerRules() {
        digester.addObjectCreate("!*/ParametricDgmValuePropertyPresentation",
                ParametricDgmValuePropertyPresentation.class);
        ExportContext.addContextRules("ParametricDgmValuePropertyPresentation");
        AbstractPresentationRules.addAbstractRules("ParametricDgmValuePropertyPresentation");
        ModelPresentationRules.addModelRules("ParametricDgmValuePropertyPresentation");
        LabelPresentationRules.addLabelRules("ParametricDgmValuePropertyPresentation");
        // Property rules take the place of the presentation rules that the block adapters add
        // last.
        PropertyPresentationRules.addPropertyRules("ParametricDgmValuePropertyPresentation");
    }
}
