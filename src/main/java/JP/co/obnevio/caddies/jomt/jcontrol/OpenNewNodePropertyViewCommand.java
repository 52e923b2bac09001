/*
 * Creates a new node from the property view and shows it there. getNodeTab narrows the current
 * property-view tab to a NodeTab or null, and both getSelectedNamespace and afterCreate rely on
 * it. getSelectedNamespace takes the parent package of the node instance held by that tab,
 * createClassifier builds the node in that namespace, and afterCreate loads it into the tab before
 * running OpenNodePropertyViewCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNodeInstance;

import unnamed.ModelTab;
import unnamed.NodeTab;

/**
 * ノードプロパティビュー（新規）表示コマンドクラス。
 */
public class OpenNewNodePropertyViewCommand
    extends CreateNodeFromPrjCommand {

// コンストラクタ ////////////////////////////////////////////////////////////////////

    // なし

// アクセス ////////////////////////////////////////////////////////////////////////

    //====================================
    //  設定
    //====================================

    @Override
    protected UNamespace getSelectedNamespace() {
        ModelTab tab = getNodeTab();

        // A missing tab, another tab type or a tab without a model all give a null namespace.
        if (tab != null && tab instanceof NodeTab) {
            UNodeInstance uii = ((UNodeInstance) tab.getModel());
            if (uii != null) {
                // The wrapper is built with a null store and used only to reach the instance's
                // parent package.
                return new SimpleNodeInstance(null, uii).getParentPackage();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the current tab only when it is a NodeTab, so callers can treat null as meaning that
     * no node tab is open.
     */
    protected ModelTab getNodeTab() {
        ModelTab tab = getCurrentModelTab();
        if (tab instanceof NodeTab) {
            return tab;
        } else {
            return null;
        }
    }

    protected ModelTab getCurrentModelTab() {
        return AppContext.application.getPropertyView().getCurrentModelTab();
    }

    @Override
    protected UClassifier createClassifier(EntityStore store, UNamespace parent) {
        return ClassifierFactory.createNode(store, parent);
    }

    //====================================
    //  処理
    //====================================

    /**
     * オブジェクト生成後に表示すべきプロパティビューを表示する。
     */
    @Override
    protected void afterCreate() {
        // Nothing is shown when no node was created or no NodeTab is current.
        if (classifier == null) {
            return;
        }
        ModelTab tab = getNodeTab();
        if (tab == null) {
            return;
        }

        // The tab is cleared before the new node is set; the cast to UNode relies on
        // createClassifier having built a node.
        if (tab instanceof NodeTab) {
            NodeTab nodeTab = (NodeTab) tab;
            nodeTab.clearNode();
            nodeTab.setNode((UNode) classifier);
        }

        // The node property view is opened for the new node through callCommand.
        OpenNodePropertyViewCommand cmd =
            new OpenNodePropertyViewCommand();
        cmd.setModelElement(classifier);
        callCommand(cmd);
    }
}
