/*
 * Builds a constraint through the superclass and, when the owner is an operation, also records it
 * as one of that operation's preconditions. For any other owner, the constraint is returned
 * without this extra link. The constraint name is supplied to the superclass through
 * getConstraintName.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * プロパティダイアログから事前条件を生成するコマンド
 * 
 * 
 */
public class CreatePreconditionFromPropViewCommand extends
		CreateConstraintFromPropViewCommand {

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateConstraintFromPropViewCommand#getConstraintName()
     */
    @Override
    protected String getConstraintName() {
        return "PRECONDITION:precondition";
    }
	
    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateConstraintFromPropViewCommand#createConstraint(JP.co.obnevio.caddies.golf.model.EntityStore, JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)
     */
    @Override
    public UConstraint createConstraint(EntityStore doc, UModelElement owner) {
		UConstraint c = super.createConstraint(doc, owner);
		// Owners that are not operations get the constraint back without it being added as a
		// precondition.
		if (owner instanceof UOperation) {
		    UOperation ope = (UOperation)owner;
		    // markModified is called on the operation before addPreCondition modifies it.
		    EntityStore.markModified(ope);
		    ope.addPreCondition(c);
		}
		// The same constraint object is returned whether or not it was attached.
		return c;
	}
}
