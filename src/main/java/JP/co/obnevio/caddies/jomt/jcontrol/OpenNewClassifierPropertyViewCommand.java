/*
 * Creates a new class from the property view and then shows it there. getSelectedNamespace and
 * createClassifier override creation hooks of the base command. The first picks the parent
 * namespace from the type of tab currently shown in the property view and the model that tab
 * holds. The second builds a class in that parent. afterCreate then loads the new classifier into
 * the same kind of tab and runs OpenClassifierPropertyViewCommand on it. Both methods read the
 * current tab afresh through getCurrentModelTab, so they act on whichever tab is current when each
 * one runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;

import unnamed.ClassifierFeatureHolder;
import unnamed.ClassifierHolder;
import unnamed.InterfaceHolder;
import unnamed.ModelTab;
import unnamed.PackageHolder;

/**
 * クラス（インタフェース）プロパティビュー（新規）表示コマンドクラス。
 */
public class OpenNewClassifierPropertyViewCommand
    extends CreateClassifierFromPrjCommand {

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
        // The parent is chosen by the tab's type, and each branch casts the tab's model to a
        // different model type. A null model leaves parent null, and a tab of any other type
        // returns null at once.
        ModelTab tab = getCurrentModelTab();
        UNamespace parent = null;
        if (tab instanceof ClassifierHolder) {
            UClassifierRole ucr = ((UClassifierRole)tab.getModel());
            if (ucr != null) {
                // The SimpleClassifierRole wrapper is built with a null store and is used here
                // only to look up the role's parent package.
                parent = new SimpleClassifierRole(null, ucr).getParentPackage();
            }
        } else if (tab instanceof InterfaceHolder) {
            UObject uo = (UObject)tab.getModel();
            if (uo != null) {
                parent = new SimpleObject(null, uo).getParentPackage();
            }
        } else if (tab instanceof ClassifierFeatureHolder) {
            UPort port = ((UPort) tab.getModel());
            if (port != null) {
                // A port with an owner takes the owner's parent package, while an ownerless port
                // falls back to the project model as the parent.
                UClassifier parentClassifiear = port.getOwner();
                if (parentClassifiear != null) {
                    parent = SimpleModelElement.getParentPackage(parentClassifiear);
                } else {
                    parent = ModelAccess.getProjectModel();
                }
            }
        } else if (tab instanceof PackageHolder) {
            UObjectFlowState ufs = (UObjectFlowState) tab.getModel();
            if (ufs != null) {
                // The object flow state's first presentation leads to its activity diagram, and
                // the graph's context is used directly if it is a namespace, otherwise its parent
                // package; get(0) requires at least one presentation.
                IUPresentation pre = (IUPresentation) ufs.getPresentations().get(0);
                UActivityDiagram uad = (UActivityDiagram) pre.getDiagram();
                UModelElement context = uad.getActivityGraph().getContext();
                if (context instanceof UNamespace) {
                    parent = (UNamespace) context;
                } else {
                    parent = SimpleModelElement.getParentPackage(context);
                }
            }
        } else {
            return null;
        }
        return parent;
    }

    /**
     * Reads the tab shown in the application's property view at the moment of the call;
     * afterCreate calls it again, so a tab change in between is seen there.
     */
    protected ModelTab getCurrentModelTab() {
        return AppContext.application.getPropertyView().getCurrentModelTab();
    }

    @Override
    protected UClassifier createClassifier(EntityStore store, UNamespace parent) {
        // Always creates a class, whatever tab supplied the parent, passing a null name argument
        // to ClassifierFactory.
        return ClassifierFactory.createClass(store, parent, (String) null);
    }

    //====================================
    //  処理
    //====================================

    /**
     * オブジェクト生成後に表示すべきプロパティビューを表示する。
     */
    @Override
    protected void afterCreate() {
        // No view is opened when no classifier was created.
        if (classifier == null) {
            return;
        }
        ModelTab tab = getCurrentModelTab();
        // Each holder type is cleared before the new classifier is set, so the tab replaces what
        // it showed; any other tab type returns without opening the classifier view.
        if (tab instanceof ClassifierHolder) {
            ClassifierHolder ch = (ClassifierHolder) tab;
            ch.clearClassifier();
            ch.setClassifier(classifier);
        } else if (tab instanceof InterfaceHolder) {
            InterfaceHolder ih = (InterfaceHolder) tab;
            ih.clearInterface();
            ih.setInterface(classifier);
        } else if (tab instanceof ClassifierFeatureHolder) {
            ClassifierFeatureHolder cfh = (ClassifierFeatureHolder) tab;
            cfh.clearFeatures();
            cfh.setClassifier(classifier);
        } else if (tab instanceof PackageHolder) {
            PackageHolder ph = (PackageHolder) tab;
            ph.clearPackage();
            ph.setPackage(classifier);
        } else {
            return;
        }
        // Reached only after one of the four holder types took the classifier; the classifier
        // property view is then opened for it through callCommand.
        OpenClassifierPropertyViewCommand cmd =
            new OpenClassifierPropertyViewCommand();
        cmd.setModelElement(classifier);
        callCommand(cmd);
    }
}
