/*
 * Colors shapes by the stereotype of their model element, using a modal dialog that yields a map
 * from lower-case stereotype name to color. After OK, the elements of each listed kind in the
 * project store are walked. Objects, node instances, classifier roles and object flow states take
 * the stereotype of their classifier, base or type instead of their own. Each rectangular
 * presentation whose body color differs gets the new color, either everywhere or only in the
 * current diagram, depending on the dialog's apply-to-all choice. All writes share one
 * transaction, followed by a view refresh.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.ColorValue;
import unnamed.ComponentUtil;
import unnamed.AppWindow;

/**
 * Command to set stereotype colors. 
 */
public class SetStereotypeColorCommand extends AbstractCommand {

	/**
	 * Brings up the stereotype color dialog and sets colors according to the settings
	 * made there.
	 */
	@Override
	public void execute() {
		try {
			Project project = AppContext.ProjectHolder.getCurrentProject();
			// Without an open project there is nothing to color, so the command returns before
			// showing any dialog.
			if (project == null) {
				// Irregular situation
				return;
			}
			EntityStore doc = project.doc;
	
	        AppWindow parent = (AppWindow)AppContext.application
							      .getMainFrame()
								  .getComponent();
			// Any edit in progress in the main window is finished before the modal dialog opens.
			ComponentUtil.finishEditing(parent);
			StereotypeColorDialog dialog = AppContext.ExternalTools.createStereotypeColorDialog(parent);
			dialog.setVisible(true);
	
			// After Default resets the dialog it is shown again, so the loop leaves only on OK,
			// which goes on to apply, or on Cancel, which returns without changes.
			while (true) {
				if (dialog.getSelectedOption() == dialog.getOkOption()) {
					// 'OK' button pressed
					break;
				}
				if (dialog.getSelectedOption() == dialog.getDefaultOption()) {
					// 'Default' button pressed
					dialog.resetToDefaults();
					dialog.setVisible(true);
					continue;
				}
				if (dialog.getSelectedOption() == dialog.getCancelOption()) {
					// 'Cancel' button pressed
					return;
				}
			}
	
			Map colorMap = dialog.getColorMap();
			boolean apply = dialog.isApplyToAll();
	
			// presentations stays null when no diagram is open, and applyColors then changes
			// nothing unless apply-to-all is set.
			List presentations = null;
			DiagramView view = AppContext.application.getCurrentDiagramView();
		    if (view != null) {
		    	presentations = view.getDiagram().getPresentations();
		    }
		    
			// Perform the update.
			try {
				doc.beginTransaction();
	
				// Each call repeats the same pass for one element kind, so coloring another kind
				// needs another call here.
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getClassElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getInterfaceElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getUseCaseElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getActorElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getComponentElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getNodeElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getNodeInstanceElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getObjectElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getClassifierRoleElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getPackageElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getSubsystemElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getStateElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getActionStateElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getObjectFlowStateElements());
				applyColors(colorMap, apply, presentations, ((JomtEntityStore)doc).getPartitionElements());

	
				doc.endTransaction();
	
				// Views refresh only after a successful commit.
				AppContext.Notifier.refresh(false);
			} catch (BadTransactionException ex) {
				// Transaction errors are shown and rolled back here. Other exceptions are rolled
				// back and rethrown to the outer catch, which displays them.
				MessageDialogs.showError(ex);
				doc.abortTransaction();
			} catch (Exception ex) {
				doc.abortTransaction();
				throw ex;
			}
		} catch (Exception ex) {
			MessageDialogs.showError(ex);
		}
	}
	
	private ColorValue getStereotypeColor(Map colorMap, UModelElement element) {
		// A missing stereotype becomes "" and the name is lower-cased before lookup. Only
		// lower-case map keys can match, and an element with no stereotype gets the color stored
		// under "".
		String stereotypeString = SimpleModelElement.getStereotypeString(element);
		if (stereotypeString == null)
			stereotypeString = "";
		Object obj = colorMap.get(stereotypeString.toLowerCase());
		return (ColorValue)obj;
	}

    /**
     * 
     * @param colorMap A hash table mapping stereotype name to color
     * @param apply Indicates whether the color should be applied to all the model elements of
     *              the project
     * @param diagramElements A list of presentations in the current diagram.  Only used when
     *                        apply is false: then only the presentations in this list will be
     *                        assigned new colors, and nothing is changed if it is null.
     * @param modelElements The model elements whose presentations are colored
     */
	private void applyColors(Map colorMap, boolean apply, List diagramElements, List modelElements) {
		for (Object obj : modelElements) {
			// Entries that are not model elements are skipped.
			if ( !(obj instanceof UModelElement)) continue;
			UModelElement element = (UModelElement)obj;
			// target decides which stereotype picks the color, while the presentations still come
			// from the original element. For example, an object whose first classifier is a class
			// stereotyped «entity» takes the «entity» color.
			UModelElement target = element;
			if (element instanceof UObject) {
				List classifiers = ((UObject)element).getAllClassifiers();
				if (!classifiers.isEmpty())
					target = (UModelElement)classifiers.get(0);
			} else if (element instanceof UClassifierRole) {
				target = ((UClassifierRole)element).getBase();
			} else if (element instanceof UNodeInstance) {
				List classifiers = ((UNodeInstance)element).getAllClassifiers();
				if (!classifiers.isEmpty())
					target = (UModelElement)classifiers.get(0);
			} else if (element instanceof UObjectFlowState) {
				// The type of an object flow state is cast to a classifier in state, and that
				// classifier's type decides the color.
				UClassifierInState classifierInState = (UClassifierInState)((UObjectFlowState)element).getType();
				if (classifierInState != null)
					target = classifierInState.getType();
			}
			ColorValue color = getStereotypeColor(colorMap, target);
			// When the stereotype has no color, all of this element's shapes are left as they are.
			if (color == null)
				continue;
			
			for (Object presentationObj : element.getPresentations()) {
				// Only rectangular presentations have their body color set; lines and other shapes
				// are skipped.
				if ( !(presentationObj instanceof IRectPresentation))
					continue;
				IRectPresentation rect = (IRectPresentation)presentationObj;
				if (apply) {
					if (!rect.getBodyColor().equals(color)) {
						rect.setBodyColor(color);
					}
				}
				else {
					// Without apply-to-all, a shape changes only when it appears in the current
					// diagram's presentation list.
					if (diagramElements == null) continue;
					if (!diagramElements.contains(rect)) continue;
					if (rect.getBodyColor().equals(color)) continue;
					rect.setBodyColor(color);
				}
			}
		}
	}
}
