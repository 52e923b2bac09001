/*
 * Exposes a wrapped attribute as a flow property whose direction is stored in one tagged value
 * holding the name of a FlowDirection constant: "in", "out" or "inout". Each reader compares that
 * tagged value's body with a single constant, so at most one of them is true for a given value.
 * The three setters share one sequence: the editability check, then the modifiability check, then
 * applyDirection on the current project's entity store. Failures from that sequence are rewrapped
 * as InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IFlowProperty;

public class AttributeFlowProperty extends AttributeWrapper implements IFlowProperty {


    public AttributeFlowProperty(UAttribute aAttribute) {
        super(aAttribute);
    }

    @Override
    public UAssociationEnd getAssociationEnd() {

        // Always throws UnsupportedOperationException, whatever element is wrapped.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDirectionIn() {
        // Reads the body of the direction tag's value and compares it exactly with the constant's
        // name; for example, a body of "inout" makes only isDirectionInOut true, because equals
        // does no prefix match.
        if (attribute.getTaggedValue("jude.sysml.flowproperty.direction").getValue().getBody().equals(FlowDirection.in.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDirectionOut() {
        if (attribute.getTaggedValue("jude.sysml.flowproperty.direction").getValue().getBody().equals(FlowDirection.out.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDirectionInOut() {
        if (attribute.getTaggedValue("jude.sysml.flowproperty.direction").getValue().getBody().equals(FlowDirection.inout.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public void setDirectionIn() throws InvalidEditingException {
        // Both checks run before any write, so a rejected call leaves the tagged value unchanged.
        checkEditable();
        checkModifiable();

        // A BadTransactionException is reported under the badTransaction key; any other failure is
        // rewrapped under hasException with its own message.
        try {
            applyDirection(FlowDirection.in);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setDirectionOut() throws InvalidEditingException {
        checkEditable();
        checkModifiable();

        try {
            applyDirection(FlowDirection.out);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setDirectionInOut() throws InvalidEditingException {
        checkEditable();
        checkModifiable();

        try {
            applyDirection(FlowDirection.inout);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Writes the direction's name into the tag through an editing wrapper bound to the current
     * project's document. It uses SimpleAttribute when the attribute field is set, and otherwise
     * SimpleAssociationEnd on the association end held by the superclass.
     */
    private void applyDirection(FlowDirection direction) {
        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
        if (attribute != null) {
            SimpleAttribute sAttr = new SimpleAttribute(doc, attribute);
            sAttr.getTaggedValue("jude.sysml.flowproperty.direction");
            sAttr.setTaggedValue("jude.sysml.flowproperty.direction", direction.toString());
        } else {
            SimpleAssociationEnd end = new SimpleAssociationEnd(doc, associationEnd);
            end.getTaggedValue("jude.sysml.flowproperty.direction");
            end.setTaggedValue("jude.sysml.flowproperty.direction", direction.toString());
        }
    }

}
