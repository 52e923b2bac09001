/*
 * Project dialog whose only candidates are use cases, because isCandidate accepts only UUseCase
 * elements. The constructor calls buildContent after the superclass constructor has finished.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JFrame;

/**
 * Lets the user check use cases (for printing their descriptions).
 */
public class UseCaseChooserDialog extends AbstractProjectDialog {

    public UseCaseChooserDialog(JFrame owner) {
        super(owner);
        buildContent();
    }

    @Override
    protected boolean isCandidate(UModelElement element) {
        return element instanceof UUseCase;
    }
}
