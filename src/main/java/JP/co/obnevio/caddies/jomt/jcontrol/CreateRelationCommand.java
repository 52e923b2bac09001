/*
 * Base command for creating a binary relation. Subclasses supply the model element through
 * createElement, and execute wraps createInStore in an optional transaction, shows known
 * transaction, UML and ER errors, and refreshes the views. createInStore builds the element and,
 * when the relation presentation and both end presentations are set, registers the presentation,
 * binds its ends and places it on the diagram before checking that the element is well formed.
 * Subclasses can veto execution in canExecute and add work in afterCreate. Callers read
 * getCreatedElement and the failure flags after execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public abstract class CreateRelationCommand extends AbstractCommand {

    /**
     * Optional: when null, createInStore creates only the model element and nothing is drawn.
     */
    protected IBinaryRelationPresentation relationPresentation = null;

    protected UModelElement ownerElement = null;

    protected IJomtPresentation sourcePresentation;
    protected IJomtPresentation targetPresentation;

    /**
     * When set, subclasses may use it instead of the model behind the source presentation.
     */
    protected UModelElement sourceElement;
    protected UModelElement targetElement;
    protected String relationName = null;
    protected UDiagram diagram;

    /**
     * When false, the caller owns the transaction, and execute neither begins, ends nor aborts it.
     */
    protected boolean transactional = true;

    /**
     * Passed to every notifier refresh made by execute.
     */
    protected boolean notifyOnCommit = false;

    protected boolean checkOnBind = true;

    protected boolean autoCreate = true;

    /**
     * Cleared to null whenever execute aborts a transaction it opened.
     */
    protected UModelElement errorElement;

    /**
     * Holds the result of the last createElement call, which may be null.
     */
    protected UModelElement createdElement;

    /**
     * Set only for BadTransactionException.
     */
    protected boolean badTransaction = false;

    /**
     * Set when an exception gets past the specific handlers, after it is shown to the user.
     */
    protected boolean failed = false;

    /**
     * When true the model relation runs the other way: from the target end to the source end (the
     * presentation keeps its ends).
     */
    protected boolean reversed = false;

    public void setReversed(final boolean reversed) {
        this.reversed = reversed;
    }

    public UModelElement getCreatedElement() {
        return this.createdElement;
    }

    public UModelElement getErrorElement() {
        return this.errorElement;
    }

    public void setCheckOnBind(final boolean checkOnBind) {
        this.checkOnBind = checkOnBind;
    }

    public void setTransactional(final boolean transactional) {
        this.transactional = transactional;
    }

    public void setDiagram(final UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setRelationPresentation(final IBinaryRelationPresentation presentation) {
        this.relationPresentation = presentation;
    }

    public IBinaryRelationPresentation getRelationPresentation() {
        return relationPresentation;
    }

    public void setSourcePresentation(final IJomtPresentation presentation) {
        sourcePresentation = presentation;
    }

    public void setTargetPresentation(final IJomtPresentation presentation) {
        targetPresentation = presentation;
    }

    public void setNotifyOnCommit(final boolean on) {
        this.notifyOnCommit = on;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        try {
            // A false canExecute returns before any transaction begins, so no flag is set.
            if (!canExecute()) {
                return;
            }

            try {
                if (transactional) {
                    doc.beginTransaction();
                }

                // Runs between begin and end, so all store changes made by the subclass belong to
                // one transaction when transactional is true.
                createInStore(doc);

                if (transactional) {
                    doc.endTransaction();
                }
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(notifyOnCommit);
                }
                // afterCreate runs only on the success path, after the commit and the refresh.
                afterCreate();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
                // Only this case sets badTransaction; the other known exceptions roll back without
                // a flag.
                badTransaction = true;
            } catch (IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
            } catch (UMLSemanticsException ex) {
                MessageDialogs.showError("uml", ex.getMessage());
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
            } catch (ERException ex) {
                MessageDialogs.showError("er", ex.getMessage());
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
                // Unlisted exceptions are rolled back and rethrown to the outer catch, which shows
                // them and sets failed.
                throw ex;
            } finally {
                // The finally block refreshes on every path out of the inner try, so the views are
                // redrawn after a rollback as well; on success this is a second refresh.
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(notifyOnCommit);
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
            failed = true;
        }
    }

    protected void afterCreate() {
    }

    /**
     * The model element is created first so that it can be handed to addPresentation; the relation
     * presentation is added to the store before its ends are bound and it is placed on the
     * diagram.
     */
    public void createInStore(final EntityStore doc)
            throws IllegalModelTypeException {
        createdElement = createElement(doc);
        // All four values must be non-null; if any is missing, the relation exists only in the
        // model.
        if (relationPresentation != null && doc != null
                && sourcePresentation != null && targetPresentation != null) {
            doc.addEntity(relationPresentation);
            relationPresentation.setSourcePresentation(sourcePresentation);
            relationPresentation.setTargetPresentation(targetPresentation);
            SimpleDiagram sd = new SimpleDiagram(doc, diagram);
            // Default styling from PresentationInitializer is applied before the presentation is
            // placed with its model element.
            initPresentation(relationPresentation);
            sd.addPresentation(relationPresentation, createdElement);
        }
        // The well-formedness check is skipped when the subclass returned null, but the stereotype
        // tag step still receives the element, null included.
        if (createdElement != null) {
            checkWellFormed();
        }
        JomtUtilities.compareStereotypeAndsetTagValue(createdElement);
    }
    
    protected static void initPresentation(IBinaryRelationPresentation relPre) {
        PresentationInitializer.initialize(relPre);
    }

    /**
     * Model-only variant of createInStore: no presentation is touched, and checkWellFormed is
     * called unconditionally, so createElement must return a non-null element here.
     */
    public void createAndInit(EntityStore doc) {
        createdElement = createElement(doc);
        checkWellFormed();
        JomtUtilities.compareStereotypeAndsetTagValue(createdElement);
    }

    /**
     * The default allows execution; subclasses override it to stop execute before a transaction
     * starts.
     */
    protected boolean canExecute() {
        return true;
    }

    protected abstract UModelElement createElement(EntityStore doc);

    /**
     * Overridable; the default delegates to the element's own ensureWellFormed.
     */
    protected void checkWellFormed() {
        createdElement.ensureWellFormed();
    }

    public void setSourceElement(final UModelElement sourceElement) {
        this.sourceElement = sourceElement;
    }

    public void setTargetElement(final UModelElement elm) {
        this.targetElement = elm;
    }

    public void setRelationName(final String relationName) {
        this.relationName = relationName;
    }

    /**
     * Requires targetPresentation to be set; the model is read again on each call.
     */
    public UModelElement getTargetModel() {
        return targetPresentation.getModel();
    }

    public UModelElement getSourceModel() {
        return sourcePresentation.getModel();
    }

    public boolean isBadTransaction() {
        return badTransaction;
    }

    public boolean isFailed() {
        return failed;
    }

    public UModelElement getOwnerElement() {
        return ownerElement;
    }

    public void setOwnerElement(final UModelElement ownerElement) {
        this.ownerElement = ownerElement;
    }
}
