/*
 * Property editor whose tabs are added once, in the constructor. The language, tagged-value and
 * hyperlink tabs appear only when JomtUtilities enables them at that moment. setModel redirects an
 * attribute to its owner, so selecting an attribute shows the properties of the classifier that
 * holds it. For stereotypes, the second tab is chosen as the preferred tab.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.ConstraintTab;
import unnamed.DependencyTab;
import unnamed.DiagramTab;
import unnamed.DocumentationTab;
import unnamed.HyperlinkTab;
import unnamed.LanguageTab;
import unnamed.ModelEditor;
import unnamed.PresentationTab;
import unnamed.StereotypeTab;
import unnamed.TaggedValueTab;

public class ModelPropertiesPane extends ModelEditor {
    
    /**  @see ModelEditor#setModel */
    @Override
    public void setModel(UModelElement newModel) {
        // setModel()の引数をUModelElementからAttributeの持つownerに変える
        if (newModel instanceof UAttribute) {
            // Attributes are swapped for their owner before the superclass sees the model; every
            // other element passes through unchanged.
            newModel = ((UAttribute) newModel).getOwner();
        }
        super.setModel(newModel);
    }

    public ModelPropertiesPane() {
        super();
        addModelTabs();
    }

    protected void addModelTabs() {
        addModelTab(new ClassifierPropertyTab());
        addModelTab(new DocumentationTab());
        addModelTab(new AttributePropertyTable());
        addModelTab(new OperationsTab());
        addModelTab(new StereotypeTab());

        addModelTab(new ConstraintTab());
        addModelTab(new DependencyTab());
        addModelTab(new DiagramTab());
        addModelTab(new PresentationTab());

        // These settings are read only here, so changing them later does not add or remove tabs on
        // an existing pane.
        if (JomtUtilities.isShowLanguage()) {
            addModelTab(new LanguageTab());
        }
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
    
    /**
     * @see ModelEditor#showPreferredTab(UModelElement)
     */
    @Override
    public void showPreferredTab(UModelElement model) {
        // Only stereotypes change the selected tab. Because super is not called, other models
        // leave the selection as it is.
        if (model instanceof UStereotype) {
            // ステレオタイプの場合は2番目のタブをデフォルトでアクティブにする
            setSelectedIndex(1);
        }
    }
}
