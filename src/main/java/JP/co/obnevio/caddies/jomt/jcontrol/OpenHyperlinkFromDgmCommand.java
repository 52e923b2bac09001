/*
 * Opens the hyperlink at a given index from the element behind the active view. setArgumentString
 * parses that index. getHyperlink asks findObservable for the source, reads its link list through
 * HyperlinkUtil and returns the entry at the index. When exactly one presentation is selected in a
 * diagram view, that presentation is the source; for an external entity or data store object flow
 * state, the classifier inside its state type is used instead. Otherwise the source is the diagram
 * view's or matrix view's own observable.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

/**
 * ダイアグラムからハイパーリンクを開くクラス
 * 
 */
public class OpenHyperlinkFromDgmCommand extends OpenHyperlinkCommand {
    
    /** ハイパーリンク配列のインデックス */
    private int index = 0;

    /**
     * コンストラクタ
     */
    public OpenHyperlinkFromDgmCommand() {
    }

    /**
     * 引数を設定します。<br>
     * ハイパーリンク配列のインデックスを指定します。
     * 
     * @param arg 引数
     */
    @Override
    public void setArgumentString(String arg) {
        // A non-numeric argument throws NumberFormatException, and the previous index stays in
        // place.
        index = Integer.parseInt(arg);
    }

    private IExObservable findObservable() {
        IExObservable model = null;
        ActiveView view = AppContext.application.getActiveView();
        if (view instanceof DiagramView) {
            DiagramView diagramView = (DiagramView) view;
            UPresentation[] pre = diagramView.getPresentations();
            // Exactly one presentation must be selected; none, several or a null array fall back
            // to the whole diagram's observable.
            if (pre != null && pre.length == 1) {
                model = pre[0];
                if (model instanceof IObjectFlowStatePresentation) {
                    IObjectFlowStatePresentation pre2
                        = (IObjectFlowStatePresentation) model;
                    UObjectFlowState state
                        = (UObjectFlowState) pre2.getModel();
                    if (ClassifierTypes.isExternalEntityObjectFlowState(state)
                            || ClassifierTypes.isDataStoreObjectFlowState(state)) {
                        // The state's type is cast to UClassifierInState, and the links come from
                        // that classifier rather than from the presentation.
                        model = ((UClassifierInState) state.getType()).getType();
                    }
                }                
            } else {
                model = diagramView.getObservable();
            }
        } else if (view instanceof MatrixView) {
            MatrixView matrixView = (MatrixView) view;
            model = matrixView.getObservable();
        }
        return model;
    }

    /**
     * ハイパーリンクを取得します。
     * 
     * @return ハイパーリンク
     */
    @Override
    protected Hyperlink getHyperlink() {
        IExObservable model = findObservable();
        if (model != null) {
            List list = JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil.getHyperlinks(model); 
            // An index at or past the list size gives null, for example index 3 with three links.
            if (index < list.size()) {
                return (Hyperlink) list.get(index);
            }
        }
        return null;
    }
}
