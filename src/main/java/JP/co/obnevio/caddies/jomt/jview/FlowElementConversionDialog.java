/*
 * Conversion dialog for flow chart elements over the given presentations; it differs from its base
 * only in the panel it builds, whose kind label comes from the key "ui.flow_element_convert.kind".
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.ConvertDialogBase;
import JP.co.obnevio.caddies.jomt.view.ConvertPanelBase;

import java.util.List;

import javax.swing.JFrame;

/**
 * Converts flow chart elements (action states) to use cases: which elements, and how.
 */
public class FlowElementConversionDialog extends ConvertDialogBase {

    public FlowElementConversionDialog(JFrame owner, List presentations) {
        super(owner, presentations);
    }

    @Override
    protected void createConvertPanel(List list) {
        convertPanel = new ConvertPanelBase(list) {
            @Override
            protected void initKindLabel() {
                kindLabel = localize("ui.flow_element_convert.kind");
            }
        };
    }
}
