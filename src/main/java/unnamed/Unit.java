/*
 * Presents a classifier as a unit. Its quantity kind is the type of the first structural feature
 * that is a quantity-kind attribute with a defined type. Its symbol and definition URI are read
 * from tagged values.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IQuantityKind;
import com.fenralia.jude.api.inf.model.IUnit;
import com.fenralia.jude.api.inf.model.IValueTypeQuantityKindProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Unit extends ClassifierWrapper implements IUnit{

    public Unit(UClassifier elem){
        super(elem);
    }

    @Override
    public IQuantityKind getQuantityKind(){
	final List attributes = new ArrayList();
	// Only attributes that pass filterValidAttributes are converted, so features that are not
	// quantity-kind, or that have no defined type, never reach the check below.
	attributes.addAll(filterValidAttributes(classifier.getStructuralFeatures()));
        List attrs = ModelElementFactory.getInstance().toElements(attributes);
        // Only the first qualifying attribute is consulted. With none, or when its type is null,
        // the result is null.
        if(attrs.size()>0 && ((IValueTypeQuantityKindProperty)attrs.get(0)).getType()!=null){
            return (IQuantityKind)((IValueTypeQuantityKindProperty)attrs.get(0)).getType();
        }
        return null;
    }
    
    private List filterValidAttributes(List attributes) {
	List validAttributes = new ArrayList();
	for (final Iterator iter = attributes.iterator(); iter.hasNext();) {
	    // Every structural feature is cast to UAttribute, so the classifier's feature list must
	    // hold attributes only.
	    final UAttribute _attr = (UAttribute) iter.next();
	    if (ModelElementFactory.isQuantityKindAttribute(_attr) && !ClassifierTypes.isTypeUndefined(_attr)) {
		validAttributes.add(_attr);
	    }
	}
	return validAttributes;
    }

    @Override
    public String getSymbol(){
        return this.getTaggedValue("jude.sysml.unit.symbol");
    }

    @Override
    public String getDefinitionURI(){
	return this.getTaggedValue("jude.sysml.unit.definitionuri");
    }
}
