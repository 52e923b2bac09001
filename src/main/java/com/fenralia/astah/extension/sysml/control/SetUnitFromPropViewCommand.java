/*
 * Applies the unit picked in the property view's combo box to the selected element's unit
 * attribute, creating, retyping or deleting that attribute. execute finds the element from the
 * active ClassifierPropertyTab, resolves or creates the unit classifier, then edits the model in
 * one transaction that it opens only when none is open yet. A retype that changes the attribute's
 * type ends in detachConnectorBases, and errors are shown in dialogs.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AttributeTypeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TypeComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.ClassifierPropertyTab;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;
import unnamed.ModelEditor;
import unnamed.ModelTab;

public class SetUnitFromPropViewCommand extends AbstractCommand {

	/** Tabコンポーネント */
	protected ModelEditor activeView = null;

	/** Property表示部 */
	protected ModelTab currentModelTab = null;

	/** 選択要素 */
	protected UModelElement targetElement;

	/** 単位 */
	protected String unitText = null;


	/** コマンドを実行する。 */
	@Override
	public void execute() {
		
		Object newValue = null;
		
		EntityStore entityStore = ProjectHolder.getCurrentProject().doc;
		// Begin, end and abort below happen only when no transaction was already open, so a
		// caller's transaction is left to the caller.
		boolean isNoTransaction = !entityStore.isInTransaction();
		SimpleUmlUtil.setEntityStore(entityStore);
		try {
			activeView = AppContext.application.getViewManager().getModelEditor();
			if ( activeView != null ) currentModelTab = activeView.getCurrentModelTab();
			if ( activeView == null ) return;
			if ( !(currentModelTab instanceof ClassifierPropertyTab) ) return;
			targetElement = currentModelTab.getModel();
			if ( targetElement == null )return;

			
			//単位の取得
			if ( event.getSource() instanceof TypeComboBox ) {
				TypeComboBox comboBox = (TypeComboBox)event.getSource();
				Object obj = comboBox.getSelectedItem(); 
				// Typed text is only a name to resolve later, while a TypeExpression from the list
				// is already the unit. Any other selection ends the command.
				if( obj instanceof String) {
					unitText = obj.toString().trim();
				} else if(obj instanceof TypeExpression) {
					newValue = obj;
					unitText = obj.toString().trim();
				}else{
					return;
				}
			}

			//propertyに設定されている単位の取得。
			UAttribute unitAttr = null;
			unitAttr = SysMLUtil.getAttributeUnit(targetElement);			
						
			//単位の属性がなく、単位も空文字の場合は何もしない
			if( unitAttr == null && unitText.equals("") ){
				return;
			}
			
			// 単位の実体を取得または作成する。
			boolean isUnknownUnit = false;
			if ( !unitText.equals("") ) {
				// If 'UnknownUnit' occurs after the text's first character, the element itself
				// becomes newValue and the attribute is flagged as having an unknown type.
				if (unitText.indexOf("UnknownUnit")>0 ) {
					newValue = targetElement;
					isUnknownUnit = true;
				} else if( newValue == null ) {
					String[] splitNames = JomtUtilities.splitClassAndNamespace(unitText);
					// A non-empty namespace part means a qualified name, which is looked up by
					// full name, while a bare name is searched among existing units. A result that
					// is not a unit is dropped and treated as not found.
					if (splitNames.length >= 2 && !splitNames[1].equals("")) {
						newValue = JomtUtilities.getClassifierByFullName(unitText);
					} else {
						newValue = SysMLUtil.getExistedTypeUnit(unitText, null);
					}
					if (!SysMLUtil.isUnit(newValue)) {
						newValue = null;
					}
					if (newValue == null) {
						String[] aQualifiedNames = JomtUtilities.splitClassAndNamespace(unitText);
						// When doCreateNewUnit returns false, the panel is refreshed and the
						// command ends with no change.
						if (!SysMLUtil.doCreateNewUnit(aQualifiedNames[0])) {
							currentModelTab.updatePanel();
							return;
						}
					}
				}
				
				// An attribute already typed by the chosen unit, directly or through a
				// TypeExpression's classifier, needs no change, so the command ends before any
				// transaction.
				if ( unitAttr != null) {
					//unitAttrが作られていた場合、単位が変わっていないか確認
					if (unitAttr.getType().equals(newValue)) {
						return;
					}
					if (newValue instanceof TypeExpression) {
						if (unitAttr.getType().equals(((TypeExpression)newValue).getClassifier())) {
							return;
						}
					}
				}
			}
			
			try {
				if (isNoTransaction) entityStore.beginTransaction();
				// This is reached only after doCreateNewUnit agreed. The unit goes into the
				// namespace named in the text, or into the element's own namespace when none is
				// found.
				if( newValue == null && !unitText.equals("") ){		
					// Classifierを作成する。
					String[] args = JomtUtilities.splitClassAndNamespace(unitText);
					Object[] aObjTypes = TypeExpression.parseType(args[0]);
					UNamespace ns = JomtUtilities.getNamespace(args);
					if (ns == null) {
						ns = targetElement.getNamespace();
					}
					newValue = SysMLUtil.createUnit(entityStore, ns, (String)aObjTypes[0]);
										
					ns.ensureWellFormed();
					((UClassifier)newValue).ensureWellFormed();
				}

				//unitAttrがまだ作られていない場合、新しく作成する。
				if( unitAttr == null  && !unitText.equals("")){
					// The new attribute is typed by the unit, given the unit stereotype and tagged
					// as having a known or unknown type.
					SimpleAttribute sAttr= new SimpleAttribute(entityStore);
					if (newValue instanceof TypeExpression) {
						sAttr.createAttribute((UClassifier) targetElement , ((TypeExpression) newValue).getClassifier(), ":UnitType:");
					} else {
						// UnitAttributeを作成する。
						sAttr.createAttribute((UClassifier)targetElement, (UClassifier)newValue, ":UnitType:");
					}
					sAttr.addStereotype("unit");
					
					if (isUnknownUnit) {
						sAttr.setTaggedValue("jude.is_type_unknown", "true");
					} else {
						sAttr.setTaggedValue("jude.is_type_unknown", "false");
					}
					// 属性の順番を変える。
					unitAttr = SysMLUtil.getAttributeUnit(targetElement);
					UClassifier parent = unitAttr.getOwner();
					if (!parent.getStructuralFeatures().get(0).equals(unitAttr))
						parent.moveStructuralFeature(unitAttr, (UStructuralFeature)parent.getStructuralFeatures().get(0));

				//attributeが存在して、単位が新しい場合、単位を設定する。
				} else if( !unitText.equals("") ){
					AttributeTypeCommand typeSetter = AttributeTypeCommand.getInstance();
					typeSetter.execute(unitAttr, unitText);
					SimpleProperty sprop = (SimpleProperty)SimpleUmlUtil.getSimpleUml(unitAttr);

					//hash mapで型情報を渡す
					HashMap hashmap = new HashMap();
					hashmap.put("t2", newValue);
					if (isUnknownUnit) {
						hashmap.put("i52", Boolean.TRUE);
					} else {
						hashmap.put("i52", Boolean.FALSE);
					}

					// The type is compared by reference around setParameters, and only a real
					// change clears the bases of attached connectors.
					UClassifier oldType = unitAttr.getType();
					sprop.setParameters(hashmap);
					if (oldType != unitAttr.getType()) {
						detachConnectorBases(unitAttr);
					}
				//attributeが存在して、単位が空文字であった場合、attributeを削除する
				} else {
			        // An empty unit deletes the existing attribute, with the delete command kept
			        // out of its own transaction so that it runs in this one.
			        Set unitAttrSet = new HashSet();
			        unitAttrSet.add(unitAttr);
			        DeleteSysmlFromModelCommand command = new DeleteSysmlFromModelCommand();
			        command.setUseTransaction(false);
			        command.setElements(unitAttrSet);
		            callCommand(command);		
					ContainmentUtil.afterRemove(unitAttr);
				}
				//WellFormedを設定しなおす。
				UNamespace namespace= unitAttr.getNamespace();
				if ( namespace != null ) namespace.ensureWellFormed();
				if (isNoTransaction) entityStore.endTransaction();
			}
			catch (UMLSemanticsException ex) {
				// Each failure aborts only a transaction opened here and sets the end state to 1;
				// a semantics error also refreshes the panel.
				MessageDialogs.showError("uml",ex.getMessage() );
				currentModelTab.updatePanel();
				if (isNoTransaction) entityStore.abortTransaction();
				setEndState(1);
			}
			catch (BadTransactionException ex) {
				MessageDialogs.showException(ex);
				if (isNoTransaction) entityStore.abortTransaction();
				setEndState(1);			
			}
			catch (Exception ex) {
				MessageDialogs.showException(ex);
				if (isNoTransaction) entityStore.abortTransaction();
				setEndState(1);			
			}
		} catch (Exception e) {
			// Failures before the transaction, such as while looking up the view or the unit, are
			// only reported.
			MessageDialogs.showException(e);
		}
	}

	/**
	 * プロパティに接続するコネクタのベースを解除する。
	 */
	protected void detachConnectorBases(UProperty fromProperty) {
        // Each connector end leads to its connector through getAssociation, and that connector's
        // base is set to null.
        for (UConnectorEnd connEnd : (List<UConnectorEnd>)fromProperty.getConnectorEnds()) {
        	SimpleConnector sconnector = (SimpleConnector) SimpleUmlUtil.getSimpleUml((UConnector)connEnd.getAssociation());
        	sconnector.setBase(null);
        }
	}
}
