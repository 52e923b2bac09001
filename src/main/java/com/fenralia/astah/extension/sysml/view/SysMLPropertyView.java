package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.mR;
import unnamed.ma;
import unnamed.mf;
import unnamed.ml;
import unnamed.mo;
import unnamed.oX;
import unnamed.ol;
import unnamed.qI;
import unnamed.qn;

public class SysMLPropertyView extends oX {

    @Override
    public void setModel(UModelElement element) {
        // An attribute is shown through its owner, so selecting a unit's attribute opens the
        // unit's tabs.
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

    /**
     * Tab order is fixed here. QuantityKindUnitTab is index 0, so index 1 is the first tab after
     * it.
     */
    protected void addDefaultTabs() {
        addModelTab(new QuantityKindUnitTab());
        addModelTab(new qn());
        addModelTab(new mf());
        addModelTab(new ma());
        addModelTab(new mo());
        addModelTab(new mR());

        // 言語を利用する場合
        if (JomtUtilities.isShowLanguage()) {

            addModelTab(new ml());
        }
        // タグ付き値を利用する場合
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new qI());
        }
        // ハイパーリンクを利用する場合
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new ol());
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
        // A stereotype selects tab 1. Any other element keeps the current tab.
        if (uModel instanceof UStereotype) {
            setSelectedIndex(1);
        }
    }
}
