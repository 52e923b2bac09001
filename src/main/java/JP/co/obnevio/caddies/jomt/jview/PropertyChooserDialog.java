/*
 * Turns each candidate into its display text and passes these names, in candidate order, to
 * ChoiceDialog, so a position in the shown list is the same position in the candidate list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Frame;
import java.util.List;

/**
 * Asks which of some properties (parts) is meant; -1 when cancelled.
 */
public class PropertyChooserDialog extends ChoiceDialog {

    public PropertyChooserDialog(Frame owner, String titleKey, List candidates) {
        super(owner, names(candidates));
        setTitle(MessageDialogs.getString("app", titleKey));
    }

    private static List names(List candidates) {
        List names = new java.util.ArrayList();
        for (int i = 0; i < candidates.size(); i++) {
            // The false argument selects the shorter display form; ReadOnlyDialog asks for the
            // other form.
            names.add(ElementPresenter.getDisplayText(candidates.get(i), false));
        }
        return names;
    }
}
