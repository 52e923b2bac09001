/*
 * Creates a new component from the property view and shows it there. getComponentTab narrows the
 * current property-view tab to a ComponentHolder or null, and both getSelectedNamespace and
 * afterCreate rely on it. getSelectedNamespace takes the parent package of the component instance
 * held by that tab, createClassifier builds the component in that namespace, and afterCreate loads
 * the result into the tab before running OpenComponentPropertyViewCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;

import unnamed.ComponentHolder;
import unnamed.ModelTab;

/**
 * コンポーネントプロパティビュー（新規）表示コマンドクラス。
 */
public class OpenNewComponentPropertyViewCommand
    extends CreateComponentFromPrjCommand {

// インスタンス変数 /////////////////////////////////////////////////////////////////

    // なし

// コンストラクタ ////////////////////////////////////////////////////////////////////

    // なし

// アクセス ////////////////////////////////////////////////////////////////////////

    //====================================
    //  設定
    //====================================

    @Override
    protected UNamespace getSelectedNamespace() {
        // A missing tab, another tab type or a tab without a model all give a null namespace; the
        // wrapper is built with a null store only to reach the parent package.
        ModelTab tab = getComponentTab();

        if (tab != null && tab instanceof ComponentHolder) {
            UComponentInstance uci = ((UComponentInstance) tab.getModel());
            if (uci != null) {
                return new SimpleComponentInstance(null, uci).getParentPackage();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the current tab only when it is a ComponentHolder, so callers can treat null as
     * meaning that no component tab is open.
     */
    protected ModelTab getComponentTab() {
        ModelTab tab = getCurrentModelTab();
        if (tab instanceof ComponentHolder) {
            return tab;
        } else {
            return null;
        }
    }

    /**
     * Reads the tab currently shown in the application's property view, with no filtering by type.
     */
    protected ModelTab getCurrentModelTab() {
        return AppContext.application.getPropertyView().getCurrentModelTab();
    }

    @Override
    protected UClassifier createClassifier(EntityStore store, UNamespace parent) {
        return ClassifierFactory.createComponent(store, parent);
    }

    //====================================
    //  処理
    //====================================

    /**
     * オブジェクト生成後に表示すべきプロパティビューを表示する。
     */
    @Override
    protected void afterCreate() {
        // Nothing is shown when no component was created or no ComponentHolder tab is current.
        if (classifier == null) {
            return;
        }
        ModelTab tab = getComponentTab();
        if (tab == null) {
            return;
        }

        // The tab is cleared before the new component is set; the cast to UComponent relies on
        // createClassifier having built a component.
        if (tab instanceof ComponentHolder) {
            ComponentHolder ph = (ComponentHolder) tab;
            ph.clearComponent();
            ph.setComponent((UComponent) classifier);
        }

        // The component property view is opened for the new component through callCommand.
        OpenComponentPropertyViewCommand cmd =
            new OpenComponentPropertyViewCommand();
        cmd.setModelElement(classifier);
        callCommand(cmd);
    }
}
