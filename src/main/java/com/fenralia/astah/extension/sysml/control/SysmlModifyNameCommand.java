/*
 * Adapts the inherited rename command to SysML elements by overriding its parse, compare, apply
 * and type-creation hooks. Entered text is matched to the element's kind, such as unit, quantity
 * kind, flow property, value property, constraint parameter or property, parametric value property
 * or item flow, and most kinds get a "<<kind>>" prefix before the base parser sees it. When the
 * text names a type, findExistingType, createNewClass and createClassifierInStore run similar kind
 * tests and resolve or create SysML classifiers (blocks, value types, units, quantity kinds,
 * constraint blocks) rather than plain classes. The hooks share the inherited state modelElement,
 * newName, newClassCreated and associationEndChanged.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.model.BlockPresentationUtil;
import com.fenralia.astah.extension.sysml.model.SimpleSysmlStereotype;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SysmlModifyNameCommand extends ModifyNameCommand {

	/**
	 * プロパティの名前が変化したかどうかを判定する
	 */
	@Override
	protected boolean isPropertyNameValid(UProperty property) {
		// The branches are tested in order and the first match decides. A unit attribute with no
		// defined type whose trimmed new text equals the placeholder "UnknownUnit" returns false,
		// and quantity kinds work the same way with "UnknownQuantity".
		if(SysMLUtil.isUnitAttribute(property)
				&& newName.trim().equals(
						"UnknownUnit")
				&& ClassifierTypes.isTypeUndefined(property)){
			return false;
		}else if(SysMLUtil.isQuantityKindAttribute(property)
				&& newName.trim().equals(
						"UnknownQuantity")
				&& ClassifierTypes.isTypeUndefined(property)){
			return false;
		}else if(SysMLUtil.isFlowProperty(property)){
			// Flow properties and parametric value properties are compared with the full display
			// string from BlockPresentationUtil, not the bare name, so the result is true whenever
			// the edited text differs from what the presentation shows.
			return !BlockPresentationUtil.getFlowDisplayString(property).equals(newName);
		}else if(SysMLUtil.isParametricDgmValueProperty(property)){
			return !BlockPresentationUtil.getParametricDgmValuePropertyDisplayString((UAttribute)property).equals(newName);
		}else
		return super.isPropertyNameValid(property);
	}

	/**
	 * 属性名からプレゼンテーションの表示文字列と同名かどうかを判別するための表記に変換する
	 */
	@Override
	protected Map parseMemberSpec(UModelElement element,
			String s) {
		// Only attributes and association ends are routed here; every other element, and any
		// attribute or end that matches no branch, goes to the base parser with the text
		// unchanged.
		if (element instanceof UAttribute) {
			// Units and quantity kinds parse to a map holding only the name, with the fixed type
			// placeholder ":UnitType:" or ":QuantityType:", which is the same map that setNameOnly
			// applies.
			if (SysMLUtil.isUnitAttribute(element)) {
				return attributeMap("", s, "", "",
						":UnitType:");
			} else if (SysMLUtil.isQuantityKindAttribute(element)) {
				return attributeMap("", s, "", "",
						":QuantityType:");
			} else if(SysMLUtil.isFlowProperty(element)){
				// Each kind helper returns null for null or empty input instead of calling the
				// base parser.
				return mapFlowProperty(element, s);
			} else if(SysMLUtil.isValueProperty(element)){
				return mapValuePropertyName(element, s);
			} else if(SysMLUtil.isConstraintParameter(element)){
				return mapConstraintParameter(element, s);
			} else if(SysMLUtil.isParametricDgmValueProperty(element)){
				UAttribute supplierProperty = SysMLUtil.getSupplierValueProperty((UAttribute)element);
				if(supplierProperty != null){
					// This retargets the command at the supplier value property, so later steps
					// that read modelElement act on the supplier, and the supplier's own
					// stereotypes are kept as prefixes.
					setModelElement((UModelElement) supplierProperty);
					return mapWithStereotypes(supplierProperty, s);
				}
				else{
					// With no supplier, the input is stored in the label tagged value, but only if
					// that tag already exists. The element's current name is then parsed instead
					// of s, so the element keeps its own name.
					UTaggedValue tv = element.getTaggedValue("jude.sysml.parametric_dgm_value_property.label");
					if ( tv != null ) {
						SimpleTaggedValue sTV = new SimpleTaggedValue(AppContext.ProjectHolder.getCurrentProject().doc, tv);
						sTV.setValue(s);
					}
					return super.parseMemberSpec(element, element.getNameString());
				}
			}
		}else if(element instanceof UAssociationEnd){
			// Association ends that are not constraint properties fall through to the base parser.
			if(SysMLUtil.isConstraintProperty(element))
				return mapConstraintProperty(element, s);			
		}
		return super.parseMemberSpec(element, s);
	}

	@Override
	protected void setNameOnly(String name, SimpleUml simpleUml) {
		// The first matching kind wins, so a parametric value property is handled before the item
		// flow, unit and quantity kind checks.
		if(SysMLUtil.isParametricDgmValueProperty(simpleUml.getElement())){
			UAttribute attribute = (UAttribute)simpleUml.getElement();
			UAttribute supplier = SysMLUtil.getSupplierValueProperty(attribute);
			if(supplier != null){
				// The new name is written to the supplier attribute through a SimpleAttribute
				// wrapper on the current project's store, not to the parametric element; without a
				// supplier it goes into the label tagged value.
				SimpleAttribute sAttr = new SimpleAttribute(AppContext.ProjectHolder.getCurrentProject().doc, supplier);
				sAttr.setName(name);
			}
			else{
				((SimpleModelElement)simpleUml).setTaggedValue(
						"jude.sysml.parametric_dgm_value_property.label", name);
			}
		}
        else if (SysMLUtil.isItemFlow(simpleUml.getElement())) {
        	// The connector's own name is left alone and the name goes to its item property; if
        	// there is no item property, nothing is renamed.
        	UProperty itemProperty = SysMLUtil.getItemProperty((UConnector )simpleUml.getElement());
        	if (itemProperty != null){
        		SimpleUml simple_Uml = SimpleUmlUtil.getSimpleUml(itemProperty);
        		simple_Uml.setName(name);
        	}
        }
		else if (SysMLUtil.isUnitAttribute(simpleUml.getElement())) {
            // Units and quantity kinds set the whole parameter map, with a fixed type placeholder,
            // instead of only the name.
            simpleUml.setParameters(this.attributeMap("", name, "",
                    "", ":UnitType:"));
		}else if (SysMLUtil.isQuantityKindAttribute(simpleUml.getElement())) {
            simpleUml.setParameters(this.attributeMap("", name, "",
                    "", ":QuantityType:"));
		}else if(isValuePropertyStereotype(simpleUml.getElement())){
			// ValuePropertyStereotype
            simpleUml.setName(name);
            
            // This is non-null here because isValuePropertyStereotype has just passed the same
            // tests.
            UAttribute valueProperty = getValuePropertyOfStereotype(simpleUml.getElement());
            List<UDependency> dependencies = valueProperty.getSupplierDependencys();
            for (UDependency dependency : dependencies) {
                // After the stereotype is renamed, each dependency that the value property
                // supplies, and the first client attribute of each, is marked modified and
                // changed. Each such dependency must have at least one client, because get(0) is
                // read.
                EntityStore.markModified(dependency);
                dependency.setChanged();
                UAttribute attr = (UAttribute) dependency.getClient().get(0);
                EntityStore.markModified(attr);
                attr.setChanged();
            }
		}
		else{
			super.setNameOnly(name, simpleUml);
		}
	}
	/**
	 * True only for a stereotype that extends exactly one element which is a value property; a
	 * stereotype on zero or several elements gives false.
	 */
	private boolean isValuePropertyStereotype(UElement selectedPresentation) {
		if(selectedPresentation instanceof UStereotype){
			List extendedElements = ((UStereotype) selectedPresentation).getExtendedElements();
			if(extendedElements.size() == 1)
				{
	    		if (SysMLUtil.isValueProperty((UModelElement)extendedElements.get(0))) {
					return true;
				}
			}
		}
		return false;
	}
	  /**
	   * Runs the same tests as isValuePropertyStereotype and returns the attribute or null, so the
	   * two methods must be kept in step.
	   */
	  private UAttribute getValuePropertyOfStereotype(UElement selectedPresentation) {
	        if (selectedPresentation instanceof UStereotype) {
	            List extendedElements = ((UStereotype) selectedPresentation).getExtendedElements();
	            if (extendedElements.size() == 1) {
	                UModelElement extendedElement = (UModelElement) extendedElements.get(0);
	                if (SysMLUtil.isValueProperty(extendedElement)) {
	                    return (UAttribute) extendedElement;
	                }
	            }
	        }
	        return null;
	    }
	
	/**
	 * ModifyNameCommandの変更処理のOverride
	 * Typeを変更している場合Value Typeに該当するものを探して処理する
	 * 
	 * @param typeSimpleName
	 *            TypeのSimpleName
	 * @return --Typeに一致するClassifier
	 */
	@Override
	protected Object findExistingType(String typeSimpleName){
		// attribute or connection
		if(modelElement instanceof UAttribute){
			// The tests run in order: unit, quantity kind, flow property, then a block or value
			// type owner or a value property. For example, a flow property owned by a block stops
			// at the flow test and looks up blocks or value types. An attribute that matches none
			// of these goes to the base lookup.
			UClassifier owner = ((UAttribute) modelElement).getOwner();
			if(SysMLUtil.isUnitAttribute(modelElement)){
				return SysMLUtil.getExistedTypeUnit(typeSimpleName, modelElement);
			}
			else if(SysMLUtil.isQuantityKindAttribute(modelElement)){
				return SysMLUtil.getExistedTypeQuantityKind(typeSimpleName, modelElement);
			}
			else if(SysMLUtil.isFlowProperty(modelElement)){
				return SysMLUtil.getExistedTypeBlockOrValueType(typeSimpleName, modelElement);
			}
			else if(SysMLUtil.isBlock(owner) || 
					SysMLUtil.isValueType(owner) ||
					SysMLUtil.isValueProperty(modelElement)){
				return SysMLUtil.getExistedTypeValueType(typeSimpleName, modelElement);
			}
		}else if(this.modelElement instanceof UAssociationEnd){
			UAssociationEnd ae = (UAssociationEnd) modelElement;
			// Part ends in internal block diagrams resolve to a block or value type and parametric
			// part ends to a constraint block; other ends use the base lookup.
			if(SysMLUtil.isInternalBlockPartAssociationEnd(ae)){
				return SysMLUtil.getExistedTypeBlockOrValueType(typeSimpleName, modelElement);
			}
			else if(SysMLUtil.isParametricPartAssociationEnd(ae)){
				return SysMLUtil.getExistedTypeConstraintBlock(typeSimpleName, modelElement);
			}
		}
		return super.findExistingType(typeSimpleName);
	}

	/**
	 * ModifyNameCommandの変更処理のOverride
	 * Typeを変更している場合Value Typeを新しく作る処理を実装する
	 * 
	 * @param typeName
	 *            Typeの名前
	 */
	@Override
	protected void createNewClass(String typeName) {
		// The result goes into the inherited newClassCreated field, and no branch calls the base
		// method. For example, an attribute of a plain class that matches no SysML kind gets a new
		// Block, as does any element that is neither an attribute nor an association end.
		if(modelElement instanceof UAttribute){
			UClassifier owner = ((UAttribute) modelElement).getOwner();
			if(SysMLUtil.isUnitAttribute(modelElement)){
				newClassCreated = SysMLUtil.doCreateNewUnit(typeName);
			}
			else if(SysMLUtil.isQuantityKindAttribute(modelElement)){
				newClassCreated = SysMLUtil.doCreateNewQunantityKind(typeName);
			}
			else if(SysMLUtil.isBlock(owner) || 
					SysMLUtil.isValueType(owner) ||
					SysMLUtil.isFlowProperty(modelElement) || 
					SysMLUtil.isValueProperty(modelElement) || 
					SysMLUtil.isConstraintParameter(modelElement)){
				newClassCreated = SysMLUtil.doCreateNewValueType(typeName);
			}else {
				newClassCreated = SysMLUtil.doCreateNewBlock(typeName);
			}
		}
		else if(this.modelElement instanceof UAssociationEnd){
			UAssociationEnd ae = (UAssociationEnd) modelElement;
			if(SysMLUtil.isParametricPartAssociationEnd(ae)){
				newClassCreated = SysMLUtil.doCreateNewConstraintBlock(typeName);
			}
			else{
				newClassCreated = SysMLUtil.doCreateNewBlock(typeName);
			}		
		}else{
			newClassCreated = SysMLUtil.doCreateNewBlock(typeName);
		}
	}

	/**
	 * ModifyNameCommandの変更処理のOverride
	 * Typeを変更している場合Value TypeをNamespaceの下に作る処理を実装する
	 * Callback処理の実装もする
	 * 
	 * @param entityStore
	 *            世界観
	 * @param typeName
	 *            クラス名
	 * @param visible
	 *            作ったクラスをmodel treeで可視にするか
	 * @param classifier
	 *            UClassifier型--親namespaceを取得する用
	 */
	@Override
	protected UClassifier createClassifierInStore(JomtEntityStore entityStore,
			String typeName, boolean visible, UClassifier classifier) {
		// attribute or connection
		if(modelElement instanceof UAttribute){
			UClassifier owner = ((UAttribute) modelElement).getOwner();
			UClassifier type = null;
			// Each branch creates the type in the namespace of the given classifier, which
			// therefore must be non-null, and then calls ensureWellFormed on both that namespace
			// and the new type before returning it.
			if(SysMLUtil.isUnitAttribute(modelElement)){
				type = SysMLUtil.createUnit(entityStore, classifier.getNamespace(), typeName);
				classifier.getNamespace().ensureWellFormed();
				type.ensureWellFormed();
				return type;
			}
			else if(SysMLUtil.isQuantityKindAttribute(modelElement)){
				type = SysMLUtil.createQuantityKind(entityStore, classifier.getNamespace(), typeName);
				classifier.getNamespace().ensureWellFormed();
				type.ensureWellFormed();
				return type;
			}
			else if(SysMLUtil.isBlock(owner) || 
					SysMLUtil.isValueType(owner) ||
					SysMLUtil.isFlowProperty(modelElement) || 
					SysMLUtil.isValueProperty(modelElement) ||
					SysMLUtil.isConstraintBlock(owner)){
				type = SysMLUtil.createValueType(entityStore, classifier.getNamespace(), typeName);
				classifier.getNamespace().ensureWellFormed();
				type.ensureWellFormed();
				return type;
			}
		}else if(this.modelElement instanceof UAssociationEnd){
			UAssociationEnd ae = (UAssociationEnd) modelElement;
			UClassifier type = null;
			if(SysMLUtil.isInternalBlockPartAssociationEnd(ae)){
				type = SysMLUtil.createBlock(entityStore, classifier.getNamespace(), typeName);
				classifier.getNamespace().ensureWellFormed();
				type.ensureWellFormed();
				return type;
			}
			else if(SysMLUtil.isParametricPartAssociationEnd(ae)){
				type = SysMLUtil.createConstraintBlock(entityStore, classifier.getNamespace(), typeName);
				classifier.getNamespace().ensureWellFormed();
				type.ensureWellFormed();
				return type;
			}
		}
		// デフォルトはBlockにする
		UClassifier type = SysMLUtil.createBlock(entityStore, classifier.getNamespace(), typeName);
		// Cases that match no branch, including attributes and ends of other kinds, reach this
		// point and get a Block in the same namespace.
		classifier.getNamespace().ensureWellFormed();
		type.ensureWellFormed();
		return type;	
	}

	/**
	 * 
	 * SysMLProfile用に拡張された型を生成する
	 * ステレオタイプ"valueType" -> Value Type
	 */
	@Override
	protected UClassifier createClassifierModel(String typeName, UNamespace namespace, UStereotype stereotype) {
        // Only classifier roles and object flow states take the SysML path. A null stereotype
        // gives a Block, while an unrecognised stereotype name leaves classifier null, so the base
        // method handles it.
        if (this.modelElement instanceof UClassifierRole || this.modelElement instanceof UObjectFlowState) {
            UClassifier classifier = null;
    		JomtEntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
            if (stereotype != null) {
                String stereoName = stereotype.getNameString();
                // For example, the stereotype name "valueType" creates a value type in the given
                // namespace; names are matched exactly and are case-sensitive.
                if ("block".equals(stereoName)) {
                    classifier = SysMLUtil.createBlock(entityStore, namespace, typeName);
                }else if ("interfaceBlock".equals(stereoName)) {
                	classifier = SysMLUtil.createInterfaceBlock(entityStore, namespace, typeName);
                }else if ("constraint".equals(stereoName)) {
                	classifier = SysMLUtil.createConstraintBlock(entityStore, namespace, typeName);
                }else if ("valueType".equals(stereoName)) {
                	classifier = SysMLUtil.createValueType(entityStore, namespace, typeName);
                }else if ("unit".equals(stereoName)) {
                	classifier = SysMLUtil.createUnit(entityStore, namespace, typeName);
                }else if ("quantityKind".equals(stereoName)) {
                	classifier = SysMLUtil.createQuantityKind(entityStore, namespace, typeName);
                }
            }
            else{
	    		// デフォルトはBlockにする
	    		classifier = SysMLUtil.createBlock(entityStore, namespace, typeName);
            }
            if (classifier != null) {
                return classifier;
            }
        }
        return super.createClassifierModel(typeName, namespace, stereotype);
	}
	
	/*
	 * ValuePropertyの名前をJUDE形式に変換する
	 */
	protected Map mapValuePropertyName(UModelElement element, String userInput){
		// Example: the input "mass" is parsed as "<<valueProperty>>mass", and a null or empty
		// input returns null.
		String name = userInput;
		if (name != null && !name.equals("")) {
			return super.parseMemberSpec(
					element,
					String.format("<<%s>>%s",
							"valueProperty", name));
		}
		else return null;
	}
	/**
	 * ステレオタイプを含むように変換する。
	 * 
	 * @param element 変換対象の要素
	 * @param userInput ユーザ入力
	 * @return 変換後の文字列
	 */
	protected Map mapWithStereotypes(UModelElement element, String userInput){
		// Each stereotype's string form is prepended as "<<...>>" in iteration order, so an
		// element with two stereotypes gets two prefixes ahead of the input; null or empty input
		// returns null.
		String name = "";
		if (userInput != null && !userInput.equals("")) {
			for (Object stereotype : element.getStereotypes()) {
				name += String.format("<<%s>>", stereotype, name);
			}
			return super.parseMemberSpec(
					element,
					name+String.format("%s",
							userInput));
		}
		else return null;
	}
	
	/*
	 * User入力をLabel付きJUDE表記に変換する
	 */
	protected Map mapFlowProperty(UModelElement element, String userInput){
		// Example: "in speed : Real" sets the direction tag to "in" and is parsed as
		// "<<flowProperty>>speed : Real". By contrast, "in : Real" keeps "in" as the name, because
		// the token after it starts with ":".
		String name = userInput;
		if (name != null && !name.equals("")) {
			if(hasFlowDirection(name)){
				this.setFlowDirectionTag(element, this.extractFlowDirection(name));
				name = this.stripFlowDirection(name);
			}
			return super.parseMemberSpec(
					element,
					String.format("<<%s>>%s",
							"flowProperty", name));
		}
		else return null;
	}
	
	/*
	 * ConstraintParameterのUser入力をJUDE表記に変換する
	 */
	protected Map mapConstraintParameter(UModelElement element, String userInput){
		String name = userInput;
		if (name != null && !name.equals("")) {
			return super.parseMemberSpec(
					element,
					String.format("<<%s>>%s",
							"constraintParameter", name));
		}
		else return null;
	}
	
	/*
	 * ConstraintPropertyの名前をJUDE表記に変換する
	 */
	protected Map mapConstraintProperty(UModelElement element, String userInput){
		String name = userInput;
		if (name != null && !name.equals("")) {
			return super.parseMemberSpec(
					element,
					String.format("<<%s>>%s",
							"constraintProperty", name));
		}
		else return null;
	}
	
	/*
	 * 入力の先頭に方向指定があり、その後に名前が続くかを判定する
	 */
	protected boolean hasFlowDirection(String str){
		
		// The direction must be the first token and must be followed by a token that is not a type
		// separator. For example, "out" alone and "out :T" both give false, while "out x" gives
		// true.
		if(extractFlowDirection(str).equals("")){
			return false;
		}
		
		String[] splitted = str.trim().split("[ ]+");

		if(splitted.length < 2){
			return false;
		}

		if(splitted[1].startsWith(":")){
			return false;
		}
		
		return true;
	}
	
	protected String extractFlowDirection(String str){
		// Only the first space-separated token counts. It is compared case-insensitively with the
		// names of the in, out and inout constants and returned in lower case, so "INOUT x" gives
		// "inout"; any other first token gives "".
		String[] splitted = str.trim().split(" ");

		if(splitted[0].equalsIgnoreCase(SysMLUtil.FLOW_DIRECTION.in.toString()) ||
			splitted[0].equalsIgnoreCase(SysMLUtil.FLOW_DIRECTION.out.toString()) ||
			splitted[0].equalsIgnoreCase(SysMLUtil.FLOW_DIRECTION.inout.toString())){
			return splitted[0].toLowerCase();
		}else{
			return "";
		}
	}
	
	protected void setFlowDirectionTag(UModelElement elem, String direction){
		// Only an existing direction tagged value is updated; if the element has none, the
		// direction is not stored.
		UTaggedValue tv = elem.getTaggedValue("jude.sysml.flowproperty.direction");
		if ( tv != null ) {
			SimpleTaggedValue sTV = new SimpleTaggedValue(AppContext.ProjectHolder.getCurrentProject().doc, tv);
			sTV.setValue(direction);
		}
	}
	
	protected String stripFlowDirection(String str){
		// The direction is removed once, case-insensitively, and the rest is trimmed, so "OUT
		// flow" becomes "flow". It is called only after hasFlowDirection succeeds, so the
		// direction is never empty there.
		return str.replaceFirst("(?i)"+extractFlowDirection(str),"").trim();
	}
	
    // 操作のシグネチャが変化したかどうかを判定する処理をオーバライド
    @Override
	protected boolean isOperationSignatureChanged(UOperation operation) {
    	String signature = null;
        String oldSignature = null;
        if(isParentBlock(operation.getOwner()) ){
        	// Owners that are blocks, interface blocks or value types are formatted with
        	// BlockPresentationUtil and all others with ClassifierPresentationUtil. The signature
        	// counts as changed when this formatted text differs from the edited text in newName.
        	signature = BlockPresentationUtil.getFullSignatureMethodStr(BlockPresentationUtil.getOperationInfo(operation), true);
        }else{
	    	signature = ClassifierPresentationUtil.getFullSignatureMethodStr(ClassifierPresentationUtil.getOperationInfo(operation), true);
        }

        oldSignature = newName;
        if (!signature.equals(oldSignature)) {
            return true;
        }
        return false;
	}
	
	private boolean isParentBlock(UModelElement element){
		return (SysMLUtil.isBlock(element) || SysMLUtil.isInterfaceBlock(element) || SysMLUtil.isValueType(element));
	}
	
	@Override
	protected void clearAssociationPresentations(){
		super.clearAssociationPresentations();
		
		// This runs after the base cleanup and only when an association end changed. A constraint
		// property rebuilds its constraint parameter presentation; otherwise an element shown on
		// parts rebuilds the port presentations on those parts.
		if(associationEndChanged && SysMLUtil.isConstraintProperty(modelElement)){
				SysMLUtil.reconstructConstraintParameterPresentation((UAssociationEnd)modelElement);
		}else if(associationEndChanged && SysMLUtil.hasPartPresentation(modelElement)){
			SysMLUtil.reconstructPortPresentationOnPart(SysMLUtil.getPartPresentations(modelElement));
		}
		
	}
	
    // Checks whether setting the given names would remove a preserved stereotype of the target element
    @Override
    protected boolean hasPreservedStereotype(List names) {
        // The preserved set is computed for the current target element; if it is empty, the method
        // returns false.
        JomtEntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleSysmlStereotype sHelper = new SimpleSysmlStereotype(entityStore);
        Iterator i = sHelper.getPreservedStereotypes(modelElement).iterator();
        while (i.hasNext()) {
            Object curr_name = i.next();
            // The result is true as soon as a preserved stereotype of the target is missing from
            // the given names (the kind stereotype the rename puts in front keeps it).
            if (!names.contains(curr_name)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void addStereotype(JSimpleStereotype simple, String sName) {
    	// The stereotype is created on the target element, given the requested name, and then
    	// flagged through SysMLUtil as neither editable nor order-changeable.
    	UStereotype stereotype = simple.createStereotype(modelElement);
    	stereotype.setNameString(sName);
    	SysMLUtil.setUnEditableAndUnOrderChangeableStereotype(stereotype);
    }	
}
