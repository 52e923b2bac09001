/*
 * Changes one property of the ER relationship selected in the current diagram editor: identifying
 * or non-identifying, or the multiplicity of its ends, as chosen by the argument string. execute
 * first records which of these values the relationship already has and skips the change when the
 * argument is among them. Otherwise it applies the change through SimpleERRelationship wrappers
 * inside a transaction and checks that the element is well formed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.List;


public class SetERRelationshipPropertyCommand extends AbstractCommand {


    /**
     * Set by execute from the editor selection and read again by collectProperties and
     * applyProperty, which reach the child and parent ends through it.
     */
    UModelElement targetElement;

    protected String argumentString;
    
    /**
     * Property values the selected relationship already has, filled by collectProperties and
     * checked by canAddProperty.
     */
    private List selectedProperties = new ArrayList(0);

    /**
     * Argument values this command recognises; applyProperty and collectProperties compare against
     * them with equals.
     */
    private String identifyingValue = "Identifying";

    private String nonIdentifyingValue = "NonIdentifying";

    private String zeroOrMoreValue = "0orMore";

    private String oneOrMoreValue = "1orMore";

    private String zeroOrOneValue = "0or1";

    private String constantValue = "Constant";


    // Records the properties the relationship already has.
    private void collectProperties(ERRelationship relationShip) {
        // At most one of the two kinds is recorded; a relationship that is neither adds nothing
        // here.
        if(relationShip.isIdentifying()){
            selectedProperties.add(identifyingValue);    
        }else if(relationShip.isNonIdentifying()){
            selectedProperties.add(nonIdentifyingValue);
        }
        String childRelationshipEnd = 
            new SimpleERRelationshipEnd(null,
                    ((ERRelationship)targetElement).getChildRelationshipEnd()).
                        getMultiplicityRangeString();
        
        // The child end's range string is mapped to its argument value, for example "1..*" to
        // oneOrMoreValue.
        if (childRelationshipEnd.equals("0..*")) {
            selectedProperties.add(zeroOrMoreValue);
        }else if(childRelationshipEnd.equals("1..*")){
            selectedProperties.add(oneOrMoreValue);
        }else if(childRelationshipEnd.equals("0..1")){
            selectedProperties.add(zeroOrOneValue);
        }else{
            selectedProperties.add("property_Constant");
        }
    }
    

    @Override
    public void execute() {
        try {
            setArgumentString(argumentString);
            targetElement = getSelectedElement();

            if (!isERRelationship(targetElement)) {
                return;
            }
            collectProperties((ERRelationship)targetElement);
            
            JomtEntityStore store =
                AppContext.ProjectHolder.getCurrentProject().doc;
            ERRelationship entity = (ERRelationship) targetElement;

            try {
                // Example: an identifying relationship whose child range is 0..* records
                // Identifying and 0orMore; argument 0orMore then opens no transaction, while
                // 1orMore is applied.
                if (canAddProperty(entity)) {

                    store.beginTransaction();
                    SimpleERRelationship ae = 
                        toSimpleRelationship(store, entity);
                    applyProperty(ae);
                    // Runs inside the transaction, so an exception from the check reaches the
                    // catches below and the whole change is aborted.
                    targetElement.ensureWellFormed();
                    store.endTransaction();
                }
            } catch (ERException e) {
                MessageDialogs.showErrorMessage("er", e.getMessage());
                store.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                store.abortTransaction();
            } catch (Exception e) {
                // Unexpected exceptions abort here and are rethrown, so the outer catch shows them
                // after the rollback.
                store.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }

    }

    /**
     * Matches the argument against the recognised values in order and changes only the matching
     * property; an unrecognised argument changes nothing, yet the transaction opened by execute is
     * still ended normally.
     */
    private void applyProperty(SimpleERRelationship element) {
        if (argumentString.equals(identifyingValue)) {
            element.setIdentifying();

        } else if (argumentString.equals(nonIdentifyingValue)) {
            // Making the relationship non-identifying also marks the parent as required.
            element.setNonIdentifying();
            element.setParentRequired(true);
        } else if (argumentString.equals(zeroOrOneValue)) {
            // Each multiplicity case wraps the child end through SimpleUmlUtil and writes the
            // range string.
            SimpleERRelationshipEnd end = 
                (SimpleERRelationshipEnd) SimpleUmlUtil
                    .getSimpleUml(((ERRelationship) targetElement).
                            getChildRelationshipEnd());
            end.setMultiplicity("0..1");
        } else if (argumentString.equals(zeroOrMoreValue)) {
            SimpleERRelationshipEnd end = 
                (SimpleERRelationshipEnd) SimpleUmlUtil
                    .getSimpleUml(((ERRelationship) targetElement).
                            getChildRelationshipEnd());
            end.setMultiplicity("0..*");
        } else if (argumentString.equals(oneOrMoreValue)) {
            SimpleERRelationshipEnd end = 
                (SimpleERRelationshipEnd) SimpleUmlUtil
                    .getSimpleUml(((ERRelationship) targetElement).
                            getChildRelationshipEnd());
            end.setMultiplicity("1..*");
        } else if (argumentString.equals(constantValue)) {
            // Constant fixes both ends to exactly one, the child end first, then the parent end.
            SimpleERRelationshipEnd end = 
                (SimpleERRelationshipEnd) SimpleUmlUtil
                    .getSimpleUml(((ERRelationship) targetElement).
                            getChildRelationshipEnd());
            end.setMultiplicity("1");
            
            SimpleERRelationshipEnd endParent = 
                (SimpleERRelationshipEnd) SimpleUmlUtil
                    .getSimpleUml(((ERRelationship) targetElement).
                            getParentRelationshipEnd());
            endParent.setMultiplicity("1");
        } 
    }

    private SimpleERRelationship toSimpleRelationship(
        JomtEntityStore store,
        ERRelationship ea) {
        return new SimpleERRelationship(store, ea);
    }

    private boolean canAddProperty(ERRelationship eEntity) {
       
        if (selectedProperties.contains(argumentString)) {
            return false;
        }

        return true;
    }

    private boolean isERRelationship(UModelElement uModel) {
        if (uModel instanceof ERRelationship) {
            return true;
        } else {
            return false;
        }

    }

    protected UModelElement getSelectedElement() {

        // Only the first selected item counts: it must be a PresentationHolder whose element is a
        // UModelElement, else null is returned; an empty or null selection also gives null, which
        // execute treats as not a relationship.
        Object[] selected =
            AppContext.application.getCurrentDocument().getSelectedModels();

        if (selected == null || selected.length == 0) {
            return null;
        }

        if (selected[0] instanceof PresentationHolder) {
            PresentationHolder ph = (PresentationHolder) selected[0];
            UElement model = ph.getElement();
            if (model instanceof UModelElement) {
                return (UModelElement) model;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void setArgumentString(String arg) {
        argumentString = arg;
    }

}
