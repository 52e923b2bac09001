/*
 * Attaches a new stereotype to one model element inside a transaction, with subclasses choosing
 * the element through getTargetElement. execute resolves the target and calls createStereotype,
 * which creates either a fresh stereotype or a sibling of baseStereotype, names it and updates tag
 * values. execute then colors the stereotype and commits, and a caught failure aborts the
 * transaction and is reported in a dialog. getSelectedModel and isCommandTarget give subclasses a
 * ready filter that accepts a single selected diagram element only when its type may carry a
 * stereotype. The onExecuted hook runs after the loop ends by break.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UMethod;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.DiagramChecks;

import unnamed.AbstractCommand;

public abstract class CreateStereotypeCommand extends AbstractCommand {

    /**
     * Holds what createStereotype returned on the last pass; it is compared by identity with the
     * element's current stereotype to decide whether to color it.
     */
    UStereotype stereotype; // created stereotype

    /**
     * Target element; when already non-null at execute time it is reused and getTargetElement is
     * not called, and once resolved it stays set for later executions of the same command.
     */
    UModelElement modelElement;

    /**
     * Applied to the classifier view controller while the transaction is open; the controller is
     * set hidden again only after a successful commit.
     */
    private boolean visible = false;

    /**
     * When non-null, the new stereotype is created through createBrotherStereotype with this one
     * as base instead of as a plain new stereotype.
     */
    private UStereotype baseStereotype;

    /**
     * Name for the new stereotype; null makes createStereotype use the default name "stereotype",
     * which is not stored back here, so getName still returns null.
     */
    String stereotypeName = null;

    @Override
    public void execute() {

        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        try {
            // Loops until the stereotype is created or fails; a UMLSemanticsException aborts,
            // is shown and ends the loop.
            while (true) {
                if (modelElement == null) {
                    modelElement = getTargetElement();
                }
                // A null target ends execute silently, with no transaction opened and without
                // calling onExecuted.
                if (modelElement == null) {
                    return;
                }
                try {
                    doc.beginTransaction();
                    stereotype = createStereotype(doc, modelElement);
                    ClassifierViewController ope = AppContext.application.getEditorPane().getClassifierViewController();
                    ope.setVisible(visible);

                    // 色循環
                    if (stereotype == modelElement.getStereotype()) {
                        // 新しくcreateしたStereotypeがUModelへsetされた場合のみ色を変更
                        StereotypeColors.setStereotypeColor(stereotype);
                    }
                    // The color above is applied only when the element's current stereotype is the
                    // very object just created, and it is set before the commit.
                    doc.endTransaction();
                    // The controller is hidden only on the success path; the catch paths leave
                    // whatever visibility was set above.
                    ope.setVisible(false);
                    break;
                } catch (UMLSemanticsException e) {
                    // Semantic and transaction errors are shown, the transaction is aborted, and
                    // the loop ends by break, so onExecuted still runs afterwards.
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                    break;
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                    break;
                } catch (Exception e) {
                    // Other exceptions abort and propagate to the outer catch, which shows them
                    // and skips onExecuted.
                    doc.abortTransaction();
                    throw e;
                }
            }
            onExecuted();
        } catch (Exception e) {
            MessageDialogs.showException(e);
        } finally {
        }
    }

    protected UModelElement getSelectedModel() {

        DiagramView manager = AppContext.application.getDiagramView();

        // The selection qualifies only when it holds exactly one item and that item is a
        // PresentationHolder; empty, multiple or other selections yield null.
        Object[] holders = manager.getSelectedModels();
        if (holders == null || holders.length == 0)
            return null;

        if (!(holders[0] instanceof PresentationHolder)) {
            return null;
        }

        if (holders.length > 1) {
            return null;
        }

        PresentationHolder presentationHolder = (PresentationHolder) holders[0];
        // A holder with no element yields null, as does an element that isCommandTarget rejects.
        UElement element = presentationHolder.getElement();
        if (element == null) {
            return null;
        }
        
        if (isCommandTarget(element)) {
            return (UModelElement) element;
        } else {
            return null;
        }
    }

    /**
     * Decides by runtime type whether an element may receive a stereotype, taking the first
     * matching branch. Classifiers are accepted unless they are ER entities, classifier-in-state,
     * classifier roles, data types, requirements or test cases. For example, a plain UClassifier
     * gives true, while a UDataType gives false even though it is a classifier.
     */
    protected boolean isCommandTarget(UElement element) {
        if (element instanceof UClassifier) {
            if ((element instanceof EREntity)
                    || (element instanceof UClassifierInState)
                    || (element instanceof UClassifierRole)
                    || (element instanceof UDataType)
                    || ClassifierTypes.isRequirement((UClassifier) element)
                    || ClassifierTypes.isTestCase((UClassifier) element)) {
                return false;
            } else {
                return true;
            }
        } else if (element instanceof UPackage) {
            return true;
        } else if (element instanceof UMethod) {
            return true;
        } else if (element instanceof UOperation) {
            return true;
        } else if ((element instanceof UAttribute)
                && !(element instanceof ERAttribute)) {
            return true;
        } else if (element instanceof UPort) {
            return true;
        } else if (element instanceof UMessage) {
            return true;
        } else if ((element instanceof UAssociation)
                && !(element instanceof ERRelationship)
                && !(element instanceof UAssociationRole)) {
            return true;
        } else if ((element instanceof UDependency)
                && !PresentationCheck.isExcluded((UDependency) element)) {
            return true;
        } else if ((element instanceof UGeneralization)
                && !(element instanceof ERSubtypeRelationship)) {
            return true;
        } else if (element instanceof UCompositeState
                && !(element instanceof USubmachineState)) {
            return true;
        } else if (element instanceof USynchState) {
            return true;
        } else if (element instanceof UComponentInstance) {
            return true;
        } else if (element instanceof UComment) {
            return true;
        }
        // Transitions, action states and subactivity states depend on the diagram currently open
        // in the diagram view, not on the element alone.
        UDiagram diagram = AppContext.application.getDiagramView().getCurrentDiagram();
        // Transitions and action states are accepted only on activity diagrams that are neither
        // business nor data-flow diagrams; on other diagram types they reach the final false.
        if ((element instanceof UTransition || element instanceof UActionState)
                && diagram instanceof UActivityDiagram) {
            if (DiagramChecks.isBusinessDiagram(diagram) || ObjectFlowStateUtil.isDataFlowDiagram(diagram)) {
                return false;
            }
            return true;
        } else if (element instanceof USubactivityState) {
        	if (ObjectFlowStateUtil.isDataFlowDiagram(diagram)) {
        		return false;
        	}
        	return true;
        } else {
            return false;
        }
    }

    /**
     * Supplies the element to stereotype, or null to cancel; execute calls it only while
     * modelElement is still null.
     */
    protected abstract UModelElement getTargetElement();

    /**
     * Builds the stereotype through a JSimpleStereotype bound to the given store and names it
     * through that helper. It then updates the element's stereotype tag values and reorders its
     * stereotypes, and execute calls it with a transaction already open.
     */
    public UStereotype createStereotype(EntityStore manager,
            UModelElement modelElement) {
        JSimpleStereotype sUtil = new JSimpleStereotype(manager);
        UStereotype stereo = null;
        if (baseStereotype == null) {
            stereo = sUtil.createStereotype(modelElement);
        } else {
            stereo = sUtil.createBrotherStereotype(modelElement, baseStereotype);
        }
        if (stereotypeName == null) {
            sUtil.setName("stereotype");
        } else {
            sUtil.setName(stereotypeName);
        }
        JomtUtilities.compareStereotypeAndsetTagValue(modelElement);
        ProfileUtilities.changeStereotypesOrder(modelElement);
        return stereo;
    }

    /**
     * Hook run only after a successful, transaction-failed or semantics-failed pass; does nothing by default.
     */
    protected void onExecuted() {
    }

    public void setBaseStereotype(UStereotype baseStereotype) {
        this.baseStereotype = baseStereotype;
    }
    
    public String getName() {
        return stereotypeName;
    }
    
    public void setStereotypeName(String name) {
        this.stereotypeName = name;
    }
}
