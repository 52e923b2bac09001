/*
 * Presents a UAttribute as a SysML value property. Its name, path and initial value are read from
 * the supplier properties of its parametric value dependencies, with the label tagged value as the
 * fallback when there are no suppliers.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IValueProperty;

import java.util.ArrayList;
import java.util.List;

public class ValueProperty extends AttributeWrapper implements
		IValueProperty {

	public ValueProperty(UAttribute uattribute) {
		super(uattribute);
	}
	
	/**
	 * Joins supplier names in dependency order and adds a dot after each association end. For
	 * example, ends "car" and "engine" followed by attribute "mass" give "car.engine.mass". With
	 * no suppliers, the label tagged value is returned instead.
	 */
	public String getValuePropertyHierarchicalName(){
		StringBuilder sb = new StringBuilder();
		for(UProperty uproperty : (List<UProperty>)getSupplierProperties(attribute)){
			sb.append(uproperty.getNameString());
			if(uproperty instanceof UAssociationEnd){
				sb.append(".");
			}
		}
		if(sb.length() == 0){
			return attribute.getTaggedValue("jude.sysml.parametric_dgm_value_property.label").getValue().getBody();
		}
		return sb.toString();
	}

	public IAttribute[] getAttributeHierarchicalPath(){
		List<IAttribute> list = new ArrayList<IAttribute>();
		for(UProperty uproperty : (List<UProperty>)getSupplierProperties(attribute)){
			list.add((IAttribute)ModelElementFactory.getInstance().toElement((UElement)uproperty));
		}
		return list.toArray(new IAttribute[list.size()]);
	}
	
	/**
	 * Keeps only UDependency entries that pass isParametricValueDependency and takes the first
	 * supplier of each; that supplier must be a UProperty.
	 */
	private List getSupplierProperties(UAttribute uattr){
		List<UProperty> flatNameList = new ArrayList<UProperty>();
		List<UDependency> dependencyList = uattr.getClientDependencys();
		for(Object obj : dependencyList){
			if(!(obj instanceof UDependency)){
				continue;
			}
			UDependency udependency = (UDependency)obj;
			if(!ModelElementFactory.isParametricValueDependency(udependency)){
				continue;
			}
			flatNameList.add((UProperty)udependency.getSupplier().get(0));
		}
		return flatNameList;
	}

	/**
	 * The first supplier that is a UAttribute gives the name; association ends are passed over.
	 */
	public String getName(){
		for(UProperty uproperty : (List<UProperty>)getSupplierProperties(attribute)){
			if(uproperty instanceof UAttribute){
				return uproperty.getNameString();
			}
		}
		return attribute.getTaggedValue("jude.sysml.parametric_dgm_value_property.label").getValue().getBody();
	}
	
	/**
	 * Returns the untrimmed body of the first attribute supplier whose initial value is not blank,
	 * or "" if there is none.
	 */
	public String getInitialValue(){
		for(UProperty uproperty : (List<UProperty>)getSupplierProperties(attribute)){
			if(!(uproperty instanceof UAttribute)){
				continue;
			}
			UExpression uexpression = ((UAttribute)uproperty).getInitialValue();
			if(uexpression == null){
				continue;
			}
			if(uexpression.getBody().getBody().trim().length() == 0){
				continue;
			}
			return uexpression.getBody().getBody();
		}
		return "";
	}

	/**
	 * Resolves each connector end to its association; a null attribute falls back to the inherited
	 * result.
	 */
	public IConnector[] getConnectors() {
		if(attribute!=null){
			List l=new ArrayList();
			for(UConnectorEnd end:  (List<UConnectorEnd>)attribute.getConnectorEnds()){
				l.add(end.getAssociation());
			}
			return (IConnector[])ModelElementFactory.getInstance().
				toElements(l).toArray(new IConnector[0]);
	
		} 
		return super.getConnectors();
	}
}
