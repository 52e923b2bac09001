/*
 * Creates an association whose two ends are typed by the role types of the connector shown in the
 * current property-view tab, then selects it and opens its property view. Creation runs in one
 * store transaction: on success the association is checked for well-formedness and the transaction
 * ended. On a transaction or UML semantics error the user is told, the transaction is aborted and
 * the association field cleared. Other exceptions also abort, then reach the outer handler, which
 * shows them. openPropertyView returns at once on a null association, so a failed creation opens
 * nothing; canCreate is a hook that lets subclasses refuse creation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ElementModelTab;
import unnamed.ModelTab;

public class CreateNewTypeForConnectorCommand extends AbstractCommand {

    /**
     * Result of the last execute; null after a failure, which also keeps the property view from
     * opening.
     */
    protected UAssociation association;
    /**
     * Aggregation kinds for ends 0 and 1 of the new association, NONE by default.
     */
    private UAggregationKind aggregation1 = UAggregationKind.NONE;
    private UAggregationKind aggregation2 = UAggregationKind.NONE;
    /**
     * Navigable type names for ends 0 and 1, set on each end as it is created.
     */
    private String navigableName1 = "unspecified navigable";
    private String navigableName2 = "unspecified navigable";

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            if (!canCreate()) {
                return;
            }
            try {
                store.beginTransaction();
                association = createAssociation(store);
                if (association != null) {
                    association.ensureWellFormed();
                }
                store.endTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                store.abortTransaction();
                association = null;
            } catch (UMLSemanticsException ex) {
                MessageDialogs.showError("uml", ex.getMessage());
                store.abortTransaction();
                association = null;
            } catch (Exception ex) {
                store.abortTransaction();
                association = null;
                // The association is cleared before rethrowing, so openPropertyView does nothing
                // and the outer handler shows the error.
                throw ex;
            } 
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
        // Runs after failures as well; a null association makes it return at once.
        openPropertyView();
    }

    protected void openPropertyView() {
        if (null == association) {
            return;
        }
        // The current model tab must be an ElementModelTab, otherwise the cast throws.
        ElementModelTab view = (ElementModelTab)getCurrentModelTab();
        view.clearSelection();
        view.selectModel(association);
        OpenNewAssociationPropertyViewCommand cmd =
                new OpenNewAssociationPropertyViewCommand();
        cmd.setModelElement(association);
        callCommand(cmd);
    }

    /**
     * Builds the association from the connector's two role types, then wraps connections 0 and 1
     * in SimpleAssociationEnd objects. End 0 gets the values whose names end in 1, and end 1 gets
     * those ending in 2.
     */
    protected UAssociation createAssociation(EntityStore store) {
        UClassifier[] types = classifiersOf(getConnector());
        UAssociation newAssoc = new SimpleAssociation(store
                ).createAssociation(types);

        SimpleAssociationEnd simpleAssocEnd = new SimpleAssociationEnd(
                store, newAssoc.getConnection(0));
        simpleAssocEnd.setNavigableType(navigableName1);
        simpleAssocEnd.setAggregation(aggregation1);

        simpleAssocEnd = new SimpleAssociationEnd(
                store, newAssoc.getConnection(1));
        simpleAssocEnd.setNavigableType(navigableName2);
        simpleAssocEnd.setAggregation(aggregation2);

        return newAssoc;
    }

    protected boolean canCreate() {
        return true;
    }

    protected ModelTab getCurrentModelTab() {
        return AppContext.application.getPropertyView()
                .getCurrentModelTab();
    }

    /**
     * Reads only the first two connector ends. Each role must be a UProperty, and its type fills
     * the matching array slot, so slot 0 corresponds to connection 0 of the new association.
     */
    private UClassifier[] classifiersOf(UConnector linkEnd) {
        UClassifier[] types = new UClassifier[2];
        List connections = linkEnd.getConnections();
        UConnectorEnd le1 = (UConnectorEnd)connections.get(0);
        UConnectorEnd le2 = (UConnectorEnd)connections.get(1);
        UClassifier type1 = ((UProperty)le1.getRole()).getType();
        UClassifier type2 = ((UProperty)le2.getRole()).getType();
        types[0] = type1;
        types[1] = type2;
        return types;
    }

    /**
     * The connector is whatever model the current element tab shows.
     */
    private UConnector getConnector() {
        return (UConnector)((ElementModelTab)getCurrentModelTab()).getModel();
    }
}
