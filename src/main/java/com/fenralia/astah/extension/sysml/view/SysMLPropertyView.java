/*
 * A property editor whose first tab is QuantityKindUnitTab, followed by stereotype, diagram,
 * presentation, documentation and constraint tabs. Language, tagged value and hyperlink tabs are
 * appended when their settings are on. When an attribute is passed as the model, its owner is
 * edited instead.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.ConstraintTab;
import unnamed.PresentationTab;
import unnamed.DiagramTab;
import unnamed.LanguageTab;
import unnamed.DocumentationTab;
import unnamed.ModelEditor;
import unnamed.HyperlinkTab;
import unnamed.TaggedValueTab;
import unnamed.StereotypeTab;

public class SysMLPropertyView extends ModelEditor {

    @Override
    public void setModel(UModelElement element) {
        if(element instanceof UAttribute){
            element = ((UAttribute) element).getOwner();
        }
        super.setModel(element);
    }
    /**
     * コンストラクタ。
     */
    public SysMLPropertyView() {
        addDefaultTabs();
    }

    protected void addDefaultTabs() {
        addModelTab(new QuantityKindUnitTab());
        addModelTab(new StereotypeTab());
        addModelTab(new DiagramTab());
        addModelTab(new PresentationTab());
        addModelTab(new DocumentationTab());
        addModelTab(new ConstraintTab());

        // 言語を利用する場合
        if (JomtUtilities.isShowLanguage()) {

            addModelTab(new LanguageTab());
        }
        // タグ付き値を利用する場合
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        // ハイパーリンクを利用する場合
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

    /**
     * タブのインデックス選択を実装する
     * 
     * @param uModel
     *            対象モデル
     */
    @Override
    public void showPreferredTab(UModelElement uModel) {
        // Index 1 is the StereotypeTab, given the order in addDefaultTabs. For any other element
        // the selected tab is left unchanged.
        if (uModel instanceof UStereotype) {
            setSelectedIndex(1);
        }
    }
}
