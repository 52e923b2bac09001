/*
 * Serves SysML frame presentations as labels: the constructor names its element
 * SysmlFramePresentation, and registerRules adds a create rule with context, abstract, model and
 * label rules.
 */
package unnamed;

import com.fenralia.astah.extension.sysml.model.ISysmlFramePresentation;
import com.fenralia.astah.extension.sysml.model.SysmlFramePresentation;

public class SysmlFramePresentationAdapter extends LabelPresentationRules {

    /**
     * There is no no-argument constructor here, unlike the block adapters.
     */
    public SysmlFramePresentationAdapter(ISysmlFramePresentation sysmlFramePresentation) {
        super(sysmlFramePresentation);
        elementName = "SysmlFramePresentation";
    }

    public static void registerRules() {

        digester.addObjectCreate("!*/SysmlFramePresentation",
                SysmlFramePresentation.class);
        ExportContext.addContextRules("SysmlFramePresentation");
        AbstractPresentationRules.addAbstractRules("SysmlFramePresentation");
        ModelPresentationRules.addModelRules("SysmlFramePresentation");
        LabelPresentationRules.addLabelRules("SysmlFramePresentation");
    }
}
