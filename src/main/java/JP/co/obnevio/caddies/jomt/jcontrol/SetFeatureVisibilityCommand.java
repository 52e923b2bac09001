/*
 * Lets the user choose which structural and behavioral features of a classifier presentation are
 * shown on the diagram. execute takes its targets from the presentations field, or from the
 * current diagram selection when that field is null, and acts only on the first one. It saves and
 * clears the diagram selection, shows a modal FeatureVisibilityDialog and reads the choices back
 * as a two-slot array. It writes to the model only when that array differs from what is currently
 * shown, and does so inside one EntityStore transaction. Once filled, the presentations field
 * keeps its value for later calls to execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.FeatureVisibilityDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import java.util.List;

import javax.swing.JFrame;

import unnamed.FrameProvider;

/**
 * Lets the user choose which features of a classifier presentation are visible.
 */

public class SetFeatureVisibilityCommand extends unnamed.AbstractCommand {
    /**
     * Presentations the command works on.
     */
    protected IUPresentation[] presentations = null;

    /**
     * execute command.
     */
    @Override
	public void execute() {

        // The store is fetched before the try block so that both catch branches can abort the
        // transaction on it.
        EntityStore docEntityStore = AppContext.ProjectHolder.getCurrentProject().doc;

        
        try {
            DiagramView view = AppContext.application.getCurrentDiagramView();

            if (view == null) {
                return;
            }

            // A caller may preset presentations; the diagram selection is only a fallback, and the
            // value it supplies is kept in the field afterwards.
            if (presentations == null) {
                presentations = view.getSelectedPresentations();
            }

            if (presentations == null || presentations.length == 0) {
                return;
            }
            
            // Only presentations[0] is checked and edited; any further selected presentations are
            // ignored.
            if(!isClassifierSelected()){
            	return;
            }

            IClassifierPresentation presentation
            	= (IClassifierPresentation) presentations[0];

            // The selection is saved before it is cleared so it can be restored after a cancel,
            // after no change, and after the transaction block.
            List selection = view.getPresentationHolder().getSelection();

            // clear selection.
            view.getPresentationHolder().clearSelection();

            try {
                JFrame parent = (JFrame) ((FrameProvider)AppContext.application.getMainPanel().getComponent()).getComponent();
                FeatureVisibilityDialog dialog = createVisibilityDialog(parent, (IClassifierPresentation) presentations[0]);
                dialog.setSize(500, 400);
                dialog.setLocationRelativeTo(parent);
                dialog.setVisible(true);
                if(!dialog.isOk()){
                	view.getPresentationHolder().setSelection(selection);
                	return;
                }

                Object[] res = collectSelectedFeatures(dialog);
                if(!hasVisibilityChange(presentation, res)){
                	view.getPresentationHolder().setSelection(selection);
                	return;
                }

                // First every feature is made visible again, then each feature left unticked is
                // hidden, so the final state matches the dialog exactly.
                docEntityStore.beginTransaction();
                presentation.removeAllInvlisibleFeatures();
                applyVisibility(presentation,res);

                docEntityStore.endTransaction();
            } catch (BadTransactionException e) {
            	MessageDialogs.showError(e);
                // After the abort, control falls through to restore the saved selection.
                docEntityStore.abortTransaction();
            } catch (Exception e) {
                docEntityStore.abortTransaction();
                // Other failures are aborted and rethrown to the outer catch, which shows them;
                // the selection is not restored on this path.
                throw e;
            }


            view.getPresentationHolder().setSelection(selection);

        } catch (Exception e) {
        	MessageDialogs.showError(e);
        }
    }

    /**
     * Returns true if any ticked structural feature is currently hidden, or any unticked one is
     * still visible. Example: features a and b, ret = [a], b visible gives true.
     */
    protected boolean hasStructuralVisibilityChange(IClassifierPresentation presentation, List ret) {
    	// check the attributes/associations
		for (int i = 0; i < ret.size(); i++) {
			if (!presentation.isFeatureVisible((UFeature) ret.get(i))) {
				return true;
			}
		}

		// any other feature still visible
		for (UFeature feature : (List<UFeature>) ((UClassifier) presentation.getModel()).getStructuralFeatures()){
			if (!ret.contains(feature) && presentation.isFeatureVisible(feature)){
				return true;
			}
		}
		return false;
	}

    /**
     * Behavioral counterpart of hasStructuralVisibilityChange, run against getBehavioralFeatures
     * with the same two checks.
     */
    private boolean hasBehavioralVisibilityChange(IClassifierPresentation presentation, List ret) {
    	// check the methods
		for (int i = 0; i < ret.size(); i++) {
			if (!presentation.isFeatureVisible((UFeature) ret.get(i))) {
				return true;
			}
		}

		// any other feature still visible
		for (UFeature feature : (List<UFeature>) ((UClassifier) presentation.getModel()).getBehavioralFeatures()){
			if (!ret.contains(feature) && presentation.isFeatureVisible(feature)){
				return true;
			}
		}

		return false;
	}

	protected FeatureVisibilityDialog createVisibilityDialog(JFrame parent, IClassifierPresentation presentation) {
        FeatureVisibilityDialog dialog =
            new FeatureVisibilityDialog(parent , presentation);
        dialog.setTitle(localize("ui.dialog.multi_feature_visibility_chooser.title"));
        return dialog;
    }

	/**
	 * If the resource has no entry for the key, the key itself is returned and used as the text.
	 */
	protected String localize(String key) {
        String title = ResourceManager.getInstance().getString(key);
        if (title == null) {
            return key;
        } else {
            return title;
        }
    }


	/**
	 * Requires presentations to be non-null and non-empty, which execute checks before calling
	 * this.
	 */
	protected boolean isClassifierSelected(){
		return presentations[0] instanceof IClassifierPresentation;
	}
	
	/**
	 * ret[0] holds the structural list and ret[1] the behavioral list; the behavioral check is
	 * skipped once the structural one finds a change.
	 */
	protected boolean hasVisibilityChange(IClassifierPresentation presentation, Object[] ret){
		return hasStructuralVisibilityChange(presentation, (List)ret[0]) ||
		hasBehavioralVisibilityChange(presentation, (List)ret[1]);
	}
	
	protected void applyVisibility(IClassifierPresentation presentation, Object[] ret){
		List structuralSelectedFeatures = (List)ret[0];
		List behavioralSelectedFeatures = (List)ret[1];
		
		hideFeaturesNotIn(presentation, structuralSelectedFeatures, ((UClassifier) presentation.getModel()).getStructuralFeatures());
		hideFeaturesNotIn(presentation, behavioralSelectedFeatures, ((UClassifier) presentation.getModel()).getBehavioralFeatures());
	}
	
	/**
	 * Fills the slot layout that hasVisibilityChange and applyVisibility read: index 0 for
	 * structural, index 1 for behavioral.
	 */
	protected  Object[] collectSelectedFeatures(FeatureVisibilityDialog dialog){
		Object[] ret = new Object[2];
		ret[0] =  dialog.getSelectedStructuralFeatures();
		ret[1] = dialog.getSelectedBehavioralFeatures();
		
		return ret;
	}
	
	/**
	 * Only hides features, never shows them, so it depends on removeAllInvlisibleFeatures having
	 * run first.
	 */
	protected void hideFeaturesNotIn(IClassifierPresentation presentation, List selected, List all){
		for (UFeature feature : (List<UFeature>) all){
			if (!selected.contains(feature)){
				presentation.setFeatureVisibility(feature, false);
			}
		}
	}

}
