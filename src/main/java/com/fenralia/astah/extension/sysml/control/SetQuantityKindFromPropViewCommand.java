/*
 * Handles a quantity kind chosen in a property-view combo box for a classifier. It finds the
 * classifier's quantity-kind attribute, resolves the name to an existing quantity kind or offers
 * to create one, and then creates, retypes or deletes that attribute inside a transaction. An
 * empty name deletes an existing attribute. A non-empty name with no attribute creates one and
 * moves it to the first feature slot. Otherwise the attribute is retyped, and clearConnectorBases
 * runs when its type changes.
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
import JP.co.obnevio.caddies.jomt.jview.PropertyComboBox;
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
import com.fenralia.astah.extension.sysml.view.QuantityKindUnitTab;
import com.fenralia.astah.extension.sysml.view.ClassifierPropertyTab;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AbstractCommand;
import unnamed.ModelEditor;
import unnamed.ModelTab;

/** プロパティビューから量の種類（QuantityKind）を変更・設定するコマンド.
 */
public class SetQuantityKindFromPropViewCommand extends AbstractCommand {

    /** ModelEditor. */
    protected ModelEditor frame = null;

    /** ModelTab. */
    protected ModelTab modelTab = null;

    /** UModelElement. */
    protected UModelElement model;

    /** セットすべき文字列タイプ. */
    protected String typeName = null;

    /** {@inheritDoc} */
    @Override
    public void execute() {
        // A transaction is opened below only when none is running yet; local remembers whether
        // this call must commit or abort it.
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        boolean local;
        local = !doc.isInTransaction();
        SimpleUmlUtil.setEntityStore(doc);

        try {
            frame = AppContext.application.getMainFrame().getModelEditor();
            if (frame != null) {
                modelTab = frame.getCurrentModelTab();
            }
            if (frame == null) {
                return;
            }
            // Only classifier-property and quantity-kind/unit tabs are served.
            if (!(modelTab instanceof ClassifierPropertyTab)
                && !(modelTab instanceof QuantityKindUnitTab)) {
                return;
            }

            model = modelTab.getModel();
            if (model == null) {
                return;
            }

            Object getType = null;

            if (event.getSource() instanceof PropertyComboBox) {
                Object obj = ((PropertyComboBox) event.getSource()).getSelectedItem();

                // Names are trimmed, so an entry of only spaces counts as empty below.
                if (obj instanceof String) {
                    typeName = obj.toString().trim();
                } else if (obj instanceof TypeExpression) {
                    typeName = obj.toString().trim();
                    getType = obj;
                } else {
                    return;
                }
            }

            // The classifier's existing quantity-kind attribute, or null when it has none.
            UAttribute targetAttr =
                SysMLUtil.getAttributeQuantityKind(model);

            // With no attribute and an empty name there is nothing to create or delete.
            if (targetAttr == null) {
                if (typeName.equals("")) {
                    return;
                }
            }
            boolean isUnknownAttribute = false;
            if (!typeName.equals("")) {

                // indexOf greater than 0 matches UnknownQuantity only after the first character. A
                // name like :UnknownQuantity sets the unknown flag and uses the model itself as
                // the type, while UnknownQuantity alone goes through the normal lookup.
                if (typeName.indexOf("UnknownQuantity") > 0) {
                    isUnknownAttribute = true;
                    getType = model;
                } else {

                    // Without a TypeExpression, a name with no namespace part is searched by name
                    // and a qualified name by full path. The result is kept only if it is a
                    // quantity kind.
                    if (getType == null) {
                        String[] typeSt =
                            JomtUtilities.splitClassAndNamespace(typeName);

                        if (typeSt.length < 2 || typeSt[1].equals("")) {

                            getType =
                                SysMLUtil.getExistedTypeQuantityKind(typeName, null);

                        } else {
                            getType =
                                JomtUtilities.getClassifierByFullName(typeName);
                        }

                        if (SysMLUtil.isQuantityKind(getType)) {
                            ;
                        } else {
                            getType = null;
                        }

                        // If nothing matched, the user is asked whether to create a quantity kind
                        // from the class part of the name; declining refreshes the panel and
                        // stops.
                        if (getType == null) {
                            if (!SysMLUtil.doCreateNewQunantityKind(JomtUtilities
                                .splitClassAndNamespace(typeName)[0])) {
                                modelTab.updatePanel();
                                return;
                            }
                        }
                    }
                }
                // If the attribute already has the chosen type, directly or as a TypeExpression's
                // classifier, the command returns without a transaction or a panel refresh.
                if (targetAttr != null) {
                    if (targetAttr.getType().equals(getType)) {
                        return;
                    }
                    if (getType instanceof TypeExpression) {
                        if (targetAttr.getType().equals(
                            ((TypeExpression) getType).getClassifier())) {
                            return;
                        }
                    }
                }
            }

            try {
                if (local) {
                    doc.beginTransaction();

                }

                // Reached only after the user agreed to create a quantity kind. It is made in the
                // namespace named by the entry, or in the model's namespace when none is given,
                // and both are then checked.
                if (getType == null && !typeName.equals("")) {
                    String[] typeSt =
                        JomtUtilities.splitClassAndNamespace(typeName);
                    Object[] typeVal = TypeExpression.parseType(typeSt[0]);
                    UNamespace names =
                        JomtUtilities.getNamespace(typeSt);
                    if (names == null) {
                        names = model.getNamespace();
                    }

                    getType =
                        SysMLUtil.createQuantityKind(doc, names, (String) typeVal[0]);

                    names.ensureWellFormed();
                    ((UClassifier) getType).ensureWellFormed();
                }
                // A missing attribute is created on the model, which is cast to a classifier. It
                // is typed with the quantity kind, or with the TypeExpression's classifier, and
                // given the quantityKind stereotype; a tagged value records whether the type is
                // unknown.
                if (targetAttr == null && !typeName.equals("")) {

                    SimpleAttribute attrUML =
                        new SimpleAttribute(doc);
                    if (getType instanceof TypeExpression) {
                        attrUML.createAttribute((UClassifier) model,
                            ((TypeExpression) getType).getClassifier(),
                            ":QuantityType:");
                    } else {
                        attrUML.createAttribute((UClassifier) model,
                            (UClassifier) getType,
                            ":QuantityType:");
                    }
                    attrUML.addStereotype(
                        "quantityKind");
                    if (isUnknownAttribute) {
                        attrUML.setTaggedValue(
                            "jude.is_type_unknown", "true");
                    } else {
                        attrUML.setTaggedValue(
                            "jude.is_type_unknown", "false");
                    }
                    // The new attribute is fetched again through the same lookup as above, so
                    // targetAttr refers to the stored attribute.
                    targetAttr =
                        SysMLUtil.getAttributeQuantityKind(model);

                    UClassifier cl = targetAttr.getOwner();
                    // Unless it is already first, the attribute is moved to the place of the
                    // owner's first structural feature.
                    UStructuralFeature struct =
                        (UStructuralFeature) cl.getStructuralFeatures().get(0);

                    if (!(struct).equals(targetAttr)) {
                        cl.moveStructuralFeature(targetAttr, struct);
                    }

                } else {
                    if (!typeName.equals("")) {
                        AttributeTypeCommand atCommand =
                            AttributeTypeCommand.getInstance();
                        // The name is applied through the attribute type command first.
                        // setParameters then stores the resolved type under t2 and the unknown
                        // flag under i52.
                        atCommand.execute(targetAttr, typeName);

                        // プロパリタイプの設定
                        SimpleProperty sp =
                            (SimpleProperty) SimpleUmlUtil.getSimpleUml(targetAttr);
                        Map<String, Object> m = new HashMap<String, Object>();
                        m.put("t2", getType);
                        if (isUnknownAttribute) {
                            m.put("i52", Boolean.TRUE);
                        } else {
                            m.put("i52", Boolean.FALSE);
                        }

                        // The type is compared by identity before and after, so connector bases
                        // are cleared only on a real change.
                        UClassifier oldAttrType = targetAttr.getType();

                        sp.setParameters(m);

                        UClassifier newAttrType = targetAttr.getType();

                        if (oldAttrType != newAttrType) {
                            clearConnectorBases(targetAttr);
                        }
                    } else {
                        // An empty name removes the attribute through the SysML delete command,
                        // which runs without its own transaction so it joins this one.
                        // ContainmentUtil.afterRemove is called after the removal.
                        Set<UModelElement> atMod =
                            new HashSet<UModelElement>();
                        atMod.add(targetAttr);

                        DeleteSysmlFromModelCommand deleteSysmlCommand =
                            new DeleteSysmlFromModelCommand();
                        deleteSysmlCommand.setUseTransaction(false);

                        deleteSysmlCommand.setElements(atMod);
                        callCommand(deleteSysmlCommand);
                        ContainmentUtil.afterRemove(targetAttr);
                    }
                }

                // The namespace is read from targetAttr even after a deletion, and checked when
                // present.
                UNamespace space = targetAttr.getNamespace();

                if (space != null) {
                    space.ensureWellFormed();
                }

                // Commit happens only when this call opened the transaction.
                if (local) {
                    doc.endTransaction();
                }

            } catch (UMLSemanticsException e) {
                // Every failure reports the error, aborts only a transaction this call opened, and
                // sets end state 1; semantics errors also refresh the panel.
                MessageDialogs.showError(
                    "uml",
                    e.getMessage());
                modelTab.updatePanel();
                if (local) {
                    doc.abortTransaction();
                }
                setEndState(1);
            } catch (BadTransactionException be) {
                MessageDialogs.showException(be);
                if (local) {
                    doc.abortTransaction();
                }
                setEndState(1);
            } catch (Exception ev) {
                MessageDialogs.showException(ev);
                if (local) {
                    doc.abortTransaction();
                }
                setEndState(1);
            }

        } catch (Exception e) {
            // Failures before the inner try are only shown, since no transaction has been opened
            // by then.
            MessageDialogs.showException(e);
        }
    }

    /**
     * 設定済みのコネクター終点の関連線をクリアします。
     * 
     * @param changedTarget
     * タイプが変更される可能性のあるプロパティ
     */
    protected void clearConnectorBases(UProperty changedTarget) {
        // Each connector end of the property leads to its connector, whose simple-UML wrapper gets
        // a null base.
        List<UConnectorEnd> ends = changedTarget.getConnectorEnds();

        for (UConnectorEnd end : ends) {
            SimpleConnector connector =
                (SimpleConnector) SimpleUmlUtil.getSimpleUml((UConnector) end
                    .getAssociation());

            connector.setBase(null);
        }
    }

}
