/*
 * Adds a required interface to the port or classifier selected in the active diagram. It draws a
 * new interface classifier to the left of the selection and a usage dependency from the interface
 * to the selection, using two sub-commands that run inside one transaction. Both sub-commands are
 * told not to manage their own transactions, so a failure in either aborts everything. Protected
 * factory methods let subclasses change the interface command, notation type, styling, dependency
 * presentation and relation command. After a successful run, getInterfacePresentation returns the
 * new interface presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.AbstractCommand;

public class CreateRequiredInterfaceFromEditorCommand extends AbstractCommand {
    /**
     * When false, the caller's transaction is used, and this command neither begins, ends nor
     * aborts one.
     */
    private boolean transactional = true;
    /**
     * When set, it is passed to the interface command through setClassifier.
     */
    protected UClassifier classifier = null;

    public void setTransactional(final boolean on) {
        this.transactional = on;
    }

    /**
     * Assigned only after both sub-commands finish, so it keeps its earlier value, initially null,
     * when execute fails.
     */
    protected IClassifierPresentation interfacePresentation;

    public IClassifierPresentation getInterfacePresentation() {
        return interfacePresentation;
    }

    @Override
    public void execute() {
        ILabelPresentation presentation = findSelectedPresentation();
        if (presentation == null) {
            return;
        }
        // Taken before anything is added, so the new shapes get depths relative to the diagram's
        // existing minimum.
        int minDepth = PresentationUtil.getMinDepth(
                presentation.getDiagram());
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // Sets the store used by the SimpleUML helpers before any sub-command builds model
        // elements.
        SimpleUmlUtil.setEntityStore(doc);
        try {
            if (transactional) {
                doc.beginTransaction();
            }
            IClassifierPresentation presentationInterface =
                new ClassifierPresentation();
            // Placed 100 units left of the selection at the same y; for a selection at (300, 200),
            // the interface goes to (200, 200).
            presentationInterface.setLocation(new Pnt2d(
                    presentation.getLocation().x - 100.0,
                    presentation.getLocation().y));
            // The interface gets minDepth - 1 and the dependency minDepth - 2, so with a minimum
            // of 5 they receive 4 and 3, both lower than any existing depth on the diagram.
            presentationInterface.setDepth(minDepth - 1);
            presentationInterface.setNotationType(getNotationType());
            presentationInterface.setBodyColor(
                    AppContext.ExternalTools.getColor("interface"));

            styleInterface(presentationInterface);

            CreateInterfaceCommand command = createInterfaceCommand();
            if (classifier != null) {
                command.setClassifier(classifier);
            }
            // The sub-command joins this command's transaction instead of opening its own.
            command.setUseOwnTransaction(false);
            command.setPresentation((IUPresentation) presentationInterface);
            command.setAutoName(true);
            command.setDiagram(presentation.getDiagram());
            callCommand(command);

            IDependencyPresentation presentationUsage = createDependencyPresentation();
            presentationUsage.setDepth(minDepth - 2);
            // End anchors are set on the presentation before the relation command binds the ends.
            this.adjustSourceEnd(presentationUsage, presentationInterface);
            this.adjustTargetEnd(presentationUsage, presentation);
            // The interface is the source and the selection is the target, so the usage runs from
            // the new interface to the selected port or classifier.
            CreateRelationCommand command1 = createRelationCommand();
            command1.setRelationPresentation(presentationUsage);
            command1.setDiagram(presentation.getDiagram());
            command1.setTargetPresentation(presentation);
            command1.setSourcePresentation(presentationInterface);
            command1.setTransactional(false);
            callCommand(command1);
            // Called only after the usage has been placed on the diagram.
            presentationInterface.changeEndPointForIF();

            this.interfacePresentation = presentationInterface;
            if (transactional) {
                doc.endTransaction();
            }
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            // Both handlers abort only when this command opened the transaction, so a transaction
            // held by the caller is left to the caller.
            if (transactional) {
                doc.abortTransaction();
            }
        } catch (Exception ex) {
            if (transactional) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(ex);
        }
    }

    protected void styleInterface(final IClassifierPresentation clsPresentation) {
        ClassifierFactory.initPresentation(clsPresentation);
    }

    protected CreateInterfaceCommand createInterfaceCommand() {
        return new CreateInterfaceCommand();
    }

    /**
     * Notation type given to the new interface presentation; subclasses override this to change
     * it.
     */
    protected int getNotationType() {
        return 3;
    }

    protected IDependencyPresentation createDependencyPresentation() {
        return new UsagePresentation();
    }

    protected CreateRelationCommand createRelationCommand() {
        return new CreateUsageCommand();
    }

    /**
     * Returns the first selected presentation that is a port or a classifier, or null when no
     * diagram view is active or no selection matches.
     */
    private ILabelPresentation findSelectedPresentation() {
        DiagramView view = AppContext.application.getActiveDiagramView();
        if (view == null) {
            return null;
        }
        for (int i = 0; i < view.getSelectedPresentations().length; i++) {
            if ((view.getSelectedPresentations()[i] instanceof IPortPresentation)
                    || (view.getSelectedPresentations()[i] instanceof IClassifierPresentation)) {
                // Both ports and classifier presentations are returned as label presentations.
                return (ILabelPresentation) view.getSelectedPresentations()[i];
            }
        }
        return null;
    }
    
    
    /**
     * Both ends follow the same rule through isEndOffsetNeeded: anchor (0.5, 0.3) when an offset
     * is needed, otherwise (0.5, 0.5).
     */
    private void adjustTargetEnd(IBinaryRelationPresentation rel, IRectPresentation targetPres) {
    	if (isEndOffsetNeeded(targetPres)) {
    		rel.setTargetEnd(0.5, 0.3);
    	} else {
    		rel.setTargetEnd(0.5, 0.5);
    	}
    }
    
    private void adjustSourceEnd(IBinaryRelationPresentation rel, IRectPresentation sourcePres) {
    	if (isEndOffsetNeeded(sourcePres)) {
    		rel.setSourceEnd(0.5, 0.3);
    	} else {
    		rel.setSourceEnd(0.5, 0.5);
    	}
    }
    
	/**
	 * Only classifier presentations with notation type 1 or 3 are checked against their model;
	 * every other presentation gets no offset.
	 */
	private boolean isEndOffsetNeeded(IRectPresentation presentation) {
		if (presentation instanceof IClassifierPresentation) {
			if (presentation.getNotationType() == 1
					|| presentation.getNotationType() == 3) {
				return PresentationCheck.isOffsetNeeded(presentation.getModel());
			}
		}
		return false;
	}
}
