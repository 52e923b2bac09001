/*
 * Turns the action-state presentations selected in the current diagram into use cases. execute
 * filters the selection down to convertible action states and lets FlowElementConversionDialog
 * collect the model, source and target lists plus three flags. It then passes these to a
 * configured FlowElementToUseCaseCommand, which runs through PopupPositioner. A null model list
 * from the dialog ends the command without any conversion.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.FlowElementConversionDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.judebiz.model.ConversionChecker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;
import unnamed.PopupPositioner;

/**
 * Swing 版：フロー要素をユースケースへ変換するコマンドクラス。
 */
public class ConvertFlowElementToUseCaseCommand extends AbstractCommand {

    ////////////////////////////////////////////////
    ////                 AbstractCommand         ////
    ////////////////////////////////////////////////

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        /** ビュークラス */
        DiagramView view = AppContext.application.getDiagramView();
        // 選択要素
        UPresentation[] selectedItems = view.getSelectedPresentations();


        // An empty selection returns before any dialog is shown.
        if (selectedItems == null || selectedItems.length == 0) {
            // 何も選択していなくても落ちないようにする
            return;
        }

        // Items that are not action states, or that ConversionChecker rejects, are dropped here.
        // The dialog still opens, with an empty list, when nothing passes the filter.
        List actionStatePresentationList = collectActionStatePresentations(selectedItems);

        JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();
        FlowElementConversionDialog dialog =
                new FlowElementConversionDialog(frame, actionStatePresentationList);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);

        // The dialog reports that nothing should be converted by returning a null model list.
        // Everything below runs only when it returns a list.
        List modelList = dialog.getModelList();
        if (modelList == null) {
            return;
        }
        List sourceList = dialog.getSourceList();
        List targetList = dialog.getTargetList();
        boolean usecaseOnBd = dialog.isUsecaseOnBd();
        boolean createRealize = dialog.isCreateRealize();
        boolean actorOnBd = dialog.isActorOnBd();

        FlowElementToUseCaseCommand command = new FlowElementToUseCaseCommand();
        // The fifth argument is fixed to false and the seventh to ninth to null. Only the dialog's
        // three lists and three flags vary.
        command.configure(
                modelList,
                sourceList,
                targetList,
                usecaseOnBd,
                false,
                createRealize,
                null,
                null,
                null,
                actorOnBd
        );

        // The configured conversion is not run directly; it is handed to PopupPositioner to
        // execute.
        PopupPositioner.getInstance().execute(command);
    }

    //////////////////////////////////////////////
    ////                 Private                 ////
    //////////////////////////////////////////////

    /**
     * UPresentation[]からIActionStatePresentationを抽出する
     *
     * @param selectedItems
     * @return List of IActionStatePresentation
     */
    private List collectActionStatePresentations(Object[] selectedItems) {
        // Keeps selection order. An item is added only when it is an IActionStatePresentation and
        // ConversionChecker accepts it, so the checker is only ever called with action-state
        // presentations.
        List actionStatePresentationList = new ArrayList();
        for (int i = 0; i < selectedItems.length; i++) {
            Object element = selectedItems[i];
            if (
                element instanceof IActionStatePresentation
                    &&
                    ConversionChecker.isConvertible((IActionStatePresentation) element)
            ) {
                // アクション状態オブジェクトのみリストに加える。
                IActionStatePresentation classes = (IActionStatePresentation) element;
                actionStatePresentationList.add(classes);
            }
        }
        return actionStatePresentationList;
    }
}
