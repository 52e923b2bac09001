/*
 * Specializes the feature visibility dialog for ER entity presentations and passes on the parent's
 * chosen structural and behavioral features under shorter names for its callers.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

import java.util.List;

import javax.swing.JFrame;

/**
 * Chooses which attributes an ER entity presentation shows.
 */
public class ERAttributeVisibilityDialog extends FeatureVisibilityDialog {

    public ERAttributeVisibilityDialog(JFrame owner, IEREntityPresentation presentation) {
        super(owner, presentation);
    }

    public List getStructuralSelection() {
        return getSelectedStructuralFeatures();
    }

    public List getBehavioralSelection() {
        return getSelectedBehavioralFeatures();
    }
}
