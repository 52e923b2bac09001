/*
 * Builds actions of a given kind through the inherited createElement and sets the kind once the
 * action exists. The call variant also links the action and its operation in both directions.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * Editing helper of an action (the action of a message, or an entry, exit or do action).
 */
public class SimpleAction extends SimpleModelElement {

    public SimpleAction() {
    }

    public SimpleAction(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleAction(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /**
     * Every factory method below goes through here, so kind is the only thing that varies among
     * them.
     */
    private UAction create(String kind, UNamespace namespace) {
        UActionImp a = new UActionImp();
        createElement(a, namespace);
        a.setKind(kind);
        return a;
    }

    /** Creates an action (of no particular kind). */
    public UAction createAction(UNamespace namespace) {
        // Uses the same kind as a call action but links no operation.
        return create(UActionImp.CALL, namespace);
    }

    /** Creates a call action of the operation (may be null). */
    public UAction createCallAction(UNamespace namespace, UOperation operation) {
        UAction a = create(UActionImp.CALL, namespace);
        // With a null operation this gives a call action without an operation. Otherwise the link
        // is set on both sides, which is what ModelRemover undoes through removeOperationInv when
        // the action goes.
        if (operation != null) {
            a.setOperation(operation);
            operation.addOperationInv(a);
        }
        return a;
    }

    /**
     * Destroy, return and terminate actions differ only in the kind constant passed to create.
     */
    public UAction createDestroyAction(UNamespace namespace) {
        return create(UActionImp.DESTROY, namespace);
    }

    public UAction createReturnAction(UNamespace namespace) {
        return create(UActionImp.RETURN, namespace);
    }

    public UAction createTerminateAction(UNamespace namespace) {
        return create(UActionImp.TERMINATE, namespace);
    }
}
