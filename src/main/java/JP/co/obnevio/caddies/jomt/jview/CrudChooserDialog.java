/*
 * Narrows the base project dialog's candidates to UMatrixDiagram elements through isCandidate and
 * builds its content at construction.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JFrame;

/**
 * Lets the user check CRUD matrices (for printing).
 */
public class CrudChooserDialog extends AbstractProjectDialog {

    public CrudChooserDialog(JFrame owner) {
        super(owner);
        buildContent();
    }

    @Override
    protected boolean isCandidate(UModelElement element) {
        return element instanceof UMatrixDiagram;
    }
}
