/*
 * Lets the user pick model element tables. The base project dialog lists elements, and isCandidate
 * keeps only tables.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JFrame;

/**
 * Lets the user check model element tables (for printing).
 */
public class TableChooserDialog extends AbstractProjectDialog {

    public TableChooserDialog(JFrame owner) {
        super(owner);
        // The content is built only after the base constructor has run.
        buildContent();
    }

    @Override
    protected boolean isCandidate(UModelElement element) {
        // Every element that is not a UModelElementTable is left out.
        return element instanceof UModelElementTable;
    }
}
