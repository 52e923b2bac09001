/*
 * Presents a UClassifier as a value type, picking its unit and quantity-kind properties from the
 * classifier's structural features.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IValueType;
import com.fenralia.jude.api.inf.model.IValueTypeQuantityKindProperty;
import com.fenralia.jude.api.inf.model.IValueTypeUnitProperty;

import java.util.ArrayList;
import java.util.List;

public class ValueType extends ClassifierWrapper implements
		IValueType {

	public ValueType(UClassifier uclassifier) {
		super(uclassifier);
	}

	/**
	 * Converts the unit attributes to API elements and returns the first one, or null if there are
	 * none.
	 */
	public IValueTypeUnitProperty getUnitProperty(){
		List list = new ArrayList();
		list.addAll(filterUnitProperties(classifier.getStructuralFeatures()));
		list = ModelElementFactory.getInstance().toElements(list);
		if(list.size() > 0){
			return (IValueTypeUnitProperty)list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Every structural feature must be a UAttribute, or the cast throws ClassCastException.
	 */
	private List filterUnitProperties(List list){
		List result = new ArrayList();
		for(Object o : list){
			UAttribute uattribute = (UAttribute)o;
			if(ModelElementFactory.isUnitAttribute(uattribute)){
				result.add(uattribute);
			}
		}
		return result; 
	}

	/**
	 * Works like getUnitProperty, filtered with isQuantityKindAttribute instead.
	 */
	public IValueTypeQuantityKindProperty getQuantityKindProperty(){
		List list = new ArrayList();
		list.addAll(filterQuantityKindProperties(classifier.getStructuralFeatures()));
		list = ModelElementFactory.getInstance().toElements(list);
		if(list.size() > 0){
			return (IValueTypeQuantityKindProperty)list.get(0);
		} else {
			return null;
		}
	}
	
	private List filterQuantityKindProperties(List list){
		List result = new ArrayList();
		for(Object o : list){
			UAttribute uattribute = (UAttribute)o;
			if(ModelElementFactory.isQuantityKindAttribute(uattribute)){
				result.add(uattribute);
			}
		}
		return result; 
	}
}
