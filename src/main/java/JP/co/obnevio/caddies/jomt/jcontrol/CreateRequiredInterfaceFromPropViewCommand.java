/*
 * Creates a new interface for the port shown in the property view and links the port to it with a
 * usage, all inside one transaction that this command always opens. The interface is made by a
 * sub-command that is told not to use its own transaction. Its namespace comes from the port's
 * owner, from the port itself or from the project model. When setUsage has supplied an existing
 * usage, the new usage is created as its brother; otherwise a plain usage is made.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import unnamed.AbstractCommand;

public class CreateRequiredInterfaceFromPropViewCommand extends AbstractCommand {
    /**
     * Optional usage set through setUsage; when non-null, new usages are created as its brothers.
     */
    protected UUsage usage;

    @Override
    public void execute() {
        // Only a UPort in the property view starts the command; anything else returns before a
        // transaction begins.
        UPort source = findSelectedPort();
        if (source == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleUmlUtil.setEntityStore(doc);
        try {
            doc.beginTransaction();
            UNamespace ns = findNamespace(source);
            CreateInterfaceFromPrjCommand createIf = createInterfaceCommand();
            createIf.setUseTransaction(false);
            createIf.setNamespace(ns);
            createIf.setAutoName(true);
            callCommand(createIf);
            // createUsage runs after the sub-command, so getClassifier returns the interface that
            // was just created.
            createUsage(source, createIf
                    .getClassifier(), doc);

            doc.endTransaction();
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        } catch (Exception ex) {
            // A failure in either step aborts the whole transaction, so neither the interface nor
            // the usage is kept.
            doc.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }
    protected CreateInterfaceFromPrjCommand createInterfaceCommand() {
        return new CreateInterfaceFromPrjCommand();
    }

    /**
     * Prefers the namespace of the port's owner, then the port's own namespace, then the project
     * model.
     */
    private UNamespace findNamespace(final UPort source) {
        UNamespace ns;
        if (source.getOwner() != null) {
            ns = source.getOwner().getNamespace();
        } else {
            if (source.getNamespace() != null) {
                ns = source.getNamespace();
            } else {
                ns = ModelAccess.getProjectModel();
            }
        }
        return ns;
    }

    private UPort findSelectedPort() {
        UModelElement currentElement = findSelectedElement();
        return (currentElement instanceof UPort) ? 
                ((UPort) currentElement)
                : null;
    }

    private UModelElement findSelectedElement() {
        // The element is read before the active diagram view is refreshed.
        UModelElement elm = AppContext.application.getPropertyView().getModelElement();
        DiagramView view = AppContext.application.getActiveDiagramView();
        if (view != null) {
            view.refresh();
        }
        return elm;
    }

    /**
     * A preset usage is passed to createBrotherUsage along with the port and the new classifier.
     */
    protected UDependency createUsage(final UPort source,
            final UClassifier target, final EntityStore doc) {
        SimpleUsage simpleUsage = new SimpleUsage(doc);
        if (usage != null) {
            return simpleUsage.createBrotherUsage(source, target, usage);
        } else {
            return simpleUsage.createUsage(source, target);
        }
    }

    public void setUsage(final UUsage usage) {
        this.usage = usage;
    }
}
