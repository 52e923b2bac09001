/*
 * Builds a new data flow diagram for the element selected in the active view and opens it as a
 * nested diagram. createDefaultViewInfo finds the selected element, from the selected row of a
 * matrix view or from the first selected model of any other view. It then calls getNestedDiagram,
 * which runs CreateNewDataFlowDiagramFromDiagramCommand without opening an editor and stores that
 * command's selected presentation in lastPresentation. The new diagram is returned wrapped in a
 * DiagramViewInfo, and null is returned wherever no view, selection or diagram is available.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewContainer;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;

/**
 * 新規データフロー図詳細表示コマンドクラス。
 */
public class OpenNewDataFlowDiagramPropertyViewCommand
    extends OpenNestedDiagramCommand {

// コンストラクタ ///////////////////////////////////////////////////////////////////

    // なし

// アクセス /////////////////////////////////////////////////////////////////////////

    //====================================
    //  データフロー図作成
    //====================================

    /**
     * データフロー図を作成して、図を返す。
     */
    @Override
    public UDiagram getNestedDiagram(UElement element) {
        // Viewを表示せずに新しいデータフロー図を構築。
        CreateNewDataFlowDiagramFromDiagramCommand cmd =
            new CreateNewDataFlowDiagramFromDiagramCommand();
        // The cast requires the element to be a model element.
        cmd.setElement((UModelElement) element);
        // The diagram is only built here. It is opened through the DiagramViewInfo returned by
        // createDefaultViewInfo.
        cmd.setOpenEditor(false);
        callCommand(cmd);
        // lastPresentation is not declared here and is overwritten on every call with the creating
        // command's selected presentation.
        lastPresentation = cmd.getSelectedPresentation();
        return cmd.getDiagram();
    }

    /**
     * 選択されている図表示文脈を返す。
     * @return 図表示文脈
     */
    @Override
    protected DiagramViewInfo createDefaultViewInfo() {
        // アクティブなビューを取得。
        ActiveView view = AppContext.application.getActiveView();
        // Without an active view there is no selection to build from.
        if (view == null) {
            return null;
        }

        // 選択されている要素を取得。
        UElement element;

        // In a matrix view the selected table row indexes the diagram's shown row headers, and
        // that header's model becomes the element.
        if (view instanceof MatrixView) {
            MatrixView mView = (MatrixView) view;
            SwingViewContainer container =
                mView.getContainer();
            MatrixViewHolder holder = container.getHolder();
            MatrixTable actionMap = (MatrixTable) holder.getTable();
            UMatrixDiagram mDiagram = mView.getMatrixDiagram();
            element = mDiagram.getShowRowHeader(
                actionMap.getSelectedRow()).getModel();

        } else {
            // 選択されているモデルを取得。
            Object[] objs = view.getSelectedModels();
            // A null or empty selection gives null; otherwise only the first selected object is
            // used, and it must be a PresentationHolder.
            if (objs == null || objs.length < 1) {
                return null;
            }

            PresentationHolder ph = (PresentationHolder) objs[0];
            element = ph.getElement();

        }

        // A selected tagged value is replaced by the element that owns it, so the diagram is built
        // for that element rather than the value.
        if (element instanceof UTaggedValue) {
            element = ((UTaggedValue) element).getInvTaggedValue();
        }
        UDiagram diagram = getNestedDiagram(element);
        // A failed creation gives no view info, so no diagram is opened.
        if (diagram == null) {
            return null;
        }
        // The view info carries only the new diagram; its second constructor argument is null.
        DiagramViewInfo info = new DiagramViewInfo(diagram, null);
        return info;
    }
}
