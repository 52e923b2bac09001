/*
 * Offers selected process-box presentations for conversion through the shared conversion dialog
 * base. Only the panel's kind label differs, taken from the process-box conversion resource.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.ConvertDialogBase;
import JP.co.obnevio.caddies.jomt.view.ConvertPanelBase;

import java.util.List;

import javax.swing.JFrame;

/**
 * Converts process boxes (subactivity states) to use cases: which elements, and how.
 */
public class SubactivityConversionDialog extends ConvertDialogBase {

    public SubactivityConversionDialog(JFrame owner, List presentations) {
        super(owner, presentations);
    }

    @Override
    protected void createConvertPanel(List list) {
        // The anonymous panel overrides only initKindLabel, which sets kindLabel to the localized
        // process-box kind text.
        convertPanel = new ConvertPanelBase(list) {
            @Override
            protected void initKindLabel() {
                kindLabel = localize("ui.process_box_convert.kind");
            }
        };
    }
}
