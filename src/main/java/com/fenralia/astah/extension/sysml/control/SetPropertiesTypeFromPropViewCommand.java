/*
 * Handles a type chosen in a property-view combo box. It resolves the typed or selected entry to
 * an existing block or value type, offers to create a value type when nothing matches, and then
 * retypes the selected attribute inside a transaction. execute first reads the current model tab
 * and turns the selection into typeName, plus the type object when the item is a TypeExpression.
 * It checks that the attribute's type would actually change before it writes anything. When the
 * stored type does change, clearConnectorBases resets the base of every connector attached to the
 * property.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AttributeTypeCommand;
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
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.AttributePropertyTable;
import com.fenralia.astah.extension.sysml.view.FlowPropertyTab;
import com.fenralia.astah.extension.sysml.view.FlowPropertyTab2;
import com.fenralia.astah.extension.sysml.view.PropertyItemsTab;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.ModelEditor;
import unnamed.ModelTab;

/** プロパティビューからプロパティのタイプを変更・設定するコマンド.
 */
public class SetPropertiesTypeFromPropViewCommand extends AbstractCommand {

    /** ModelEditor. */
    protected ModelEditor frame = null;

    /** ModelTab. */
    protected ModelTab modelTab = null;

    /** UModelElement. */
    protected UModelElement model;

    /** プロパティにセットすべき文字列タイプ. */
    protected String typeName = null;

    /** {@inheritDoc} */
    @Override
    public void execute() {
        // A transaction is opened below only when none is already running, so a caller that
        // already holds one keeps control of commit and abort; local records whether this call
        // owns it.
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        boolean local;
        local = !doc.isInTransaction();
        // SimpleUmlUtil is pointed at the current project's store before any simple-UML wrapper is
        // fetched below.
        SimpleUmlUtil.setEntityStore(doc);

        try {
            frame = AppContext.application.getMainFrame().getModelEditor();
            if (frame != null) {
                modelTab = frame.getCurrentModelTab();
            }
            // With no model editor, the command does nothing.
            if (frame == null) {
                return;
            }
            // Only property-item and attribute-property tabs are served; any other tab leaves the
            // model untouched.
            if (!(modelTab instanceof PropertyItemsTab)
                && !(modelTab instanceof AttributePropertyTable)) {
                return;
            }

            model = modelTab.getModel();
            if (model == null) {
                return;
            }

            Object getType = null;

            // A typed string gives only a name to resolve later, while a TypeExpression already
            // carries the type and so also becomes getType. Any other item stops the command. If
            // the source is not a combo box, typeName keeps whatever the field already held.
            if (event.getSource() instanceof PropertyComboBox) {
                Object obj = ((PropertyComboBox) event.getSource()).getSelectedItem();

                if (obj instanceof String) {
                    typeName = obj.toString();

                } else if (obj instanceof TypeExpression) {
                    typeName = obj.toString();
                    getType = obj;

                } else {
                    return;
                }
            }

            UAttribute targetAttr = null;

            // The attribute to retype is the tab's model when that is an attribute, otherwise the
            // row selected in an attribute-property table.
            if (model instanceof UAttribute) {
                targetAttr = ((UAttribute) model);
            } else {
                if (modelTab instanceof AttributePropertyTable) {
                    targetAttr =
                        ((AttributePropertyTable) modelTab)
                            .getSelectedAttribute();

                }
            }
            if (targetAttr == null) {
                return;
            }

            // An empty name is ignored; it does not clear the type.
            if (typeName.equals("")) {
                return;
            }

            // A name with no namespace part is searched by name, while a qualified name is looked
            // up by full path and kept only if it is an allowed kind. Flow-property tabs accept
            // blocks or value types; the other tabs accept value types only.
            if (getType == null) {
                String[] typeSt = JomtUtilities.splitClassAndNamespace(typeName);

                if (typeSt.length < 2 || typeSt[1].equals("")) {
                    if (modelTab instanceof FlowPropertyTab2
                        || modelTab instanceof FlowPropertyTab) {
                        getType =
                            SysMLUtil.getExistedTypeBlockOrValueType(typeName,
                                null);
                    } else {
                        getType =
                            SysMLUtil.getExistedTypeValueType(typeName, null);
                    }
                } else {
                    getType = JomtUtilities.getClassifierByFullName(typeName);
                    if (modelTab instanceof FlowPropertyTab2
                        || modelTab instanceof FlowPropertyTab) {
                        if (SysMLUtil.isBlock(getType)
                            || SysMLUtil.isValueType(getType)) {
                            ;
                        } else {
                            getType = null;
                        }
                    } else {
                        if (SysMLUtil.isValueType(getType)) {
                            ;
                        } else {
                            getType = null;
                        }
                    }
                }

                // If nothing matched, the user is asked whether to create a value type named after
                // the class part of the name; declining refreshes the panel and stops with no
                // change.
                if (getType == null) {
                    if (!SysMLUtil.doCreateNewValueType(JomtUtilities
                        .splitClassAndNamespace(typeName)[0])) {
                        modelTab.updatePanel();
                        return;
                    }
                }

            }
            // If the attribute already has the chosen type, either directly or as the classifier
            // inside a TypeExpression, the panel is only refreshed and no transaction is opened.
            if (targetAttr != null) {
                if (targetAttr.getType().equals(getType)) {
                    modelTab.updatePanel();
                    return;
                }
                if (getType instanceof TypeExpression) {
                    if (targetAttr.getType().equals(
                        ((TypeExpression) getType).getClassifier())) {
                        modelTab.updatePanel();
                        return;
                    }
                }
            }

            try {
                if (local) {
                    doc.beginTransaction();

                }

                // Reached only after the user agreed to create a type. The new value type goes
                // into the namespace given by the name, or into the tab model's namespace when
                // none is given. Both are then checked for well-formedness.
                if (getType == null && !typeName.equals("")) {
                    String[] typeSt =
                        JomtUtilities.splitClassAndNamespace(typeName);
                    // Only the first element of the parsed result is used as the new type's name.
                    Object[] typeVal = TypeExpression.parseType(typeSt[0]);
                    UNamespace names =
                        JomtUtilities.getNamespace(typeSt);
                    if (names == null) {
                        names = model.getNamespace();
                    }

                    getType =
                        SysMLUtil.createValueType(doc, names, (String) typeVal[0]);

                    names.ensureWellFormed();
                    ((UClassifier) getType).ensureWellFormed();
                }

                AttributeTypeCommand atCommand = AttributeTypeCommand.getInstance();

                // The attribute type command applies the raw name first; setParameters below then
                // stores the resolved type object under t2.
                atCommand.execute(targetAttr, typeName);

                // プロパリタイプの設定
                SimpleProperty sa =
                    (SimpleProperty) SimpleUmlUtil.getSimpleUml(targetAttr);
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("t2", getType);

                // The type is read before and after setParameters and compared by identity, so
                // connector bases are cleared only when the stored classifier really changes.
                UClassifier oldAttrType = targetAttr.getType();

                sa.setParameters(m);

                UClassifier newAttrType = targetAttr.getType();

                if (oldAttrType != newAttrType) {
                    clearConnectorBases(targetAttr);
                }

                UNamespace space =
                    targetAttr.getNamespace();

                // The attribute's owner is rechecked after the change when it has one.
                if (space != null) {
                    space.ensureWellFormed();
                }

                // Commit happens only when this call opened the transaction.
                if (local) {
                    doc.endTransaction();
                }

            } catch (UMLSemanticsException e) {
                // A UML semantics error is shown as a message and the panel is refreshed to drop
                // the rejected entry. Like every failure path here, it aborts only a transaction
                // this call opened and sets end state 1.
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
            // by this call at that point.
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
        // Each connector end of the property leads to its connector, whose simple-UML wrapper then
        // gets a null base.
        List<UConnectorEnd> ends = changedTarget.getConnectorEnds();

        for (UConnectorEnd end : ends) {
            SimpleConnector connector =
                (SimpleConnector) SimpleUmlUtil.getSimpleUml((UConnector) end
                    .getAssociation());

            connector.setBase(null);
        }
    }

}
