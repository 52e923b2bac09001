/*
 * Turns the swimlane presentations selected in the current diagram into actors. execute keeps only
 * swimlanes that ConversionChecker accepts and shows them in LaneActorConvertFrame. That dialog
 * supplies the model, source and target lists and three flags, which configure a
 * LaneToActorCommand run through PopupPositioner. A null model list from the dialog stops the
 * command before any conversion.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.view.LaneActorConvertFrame;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.judebiz.model.ConversionChecker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.FrameProvider;
import unnamed.PopupPositioner;

/**
 * Swing 版：スイムレーンをアクターへ変換するコマンドクラス。
 */
public class ConvertLaneToActorCommand extends unnamed.AbstractCommand {

    ////////////////////////////////////////////////
    ////                 AbstractCommand         ////
    ////////////////////////////////////////////////

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        // 選択要素
        UPresentation[] selectedItems = AppContext.application.getDiagramView().getSelectedPresentations();
        // With nothing selected the command returns at once, before the owner frame is looked up.
        if (selectedItems == null || selectedItems.length == 0) {
            // 何も選択していなくても落ちないようにする
            return;
        }

        // The filtered list can be empty, in which case the dialog is shown with no swimlanes.
        List swimlanePresentationList = collectSwimlanePresentations(selectedItems);

        JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();
        LaneActorConvertFrame dialog =
                new LaneActorConvertFrame(frame, swimlanePresentationList);
        dialog.setLocationRelativeTo(frame);
        // The results are read straight after show returns, so every value below is whatever the
        // dialog holds at that point.
        dialog.show();

        // A null model list means no conversion is made. Source list, target list and flags are
        // read only when a list is returned.
        List modelList = dialog.getModelList();
        if (modelList == null) {
            return;
        }
        List sourceList = dialog.getSourceList();
        List targetList = dialog.getTargetList();
        boolean usecaseOnBd = dialog.isUsecaseOnBd();
        boolean createRealize = dialog.isCreateRealize();
        boolean actorOnBd = dialog.isActorOnBd();

        LaneToActorCommand command = new LaneToActorCommand();
        // As in the other conversion commands, the fifth argument is false and the seventh to
        // ninth are null. The rest comes from the dialog.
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

        PopupPositioner.getInstance().execute(command);
    }

    //////////////////////////////////////////////
    ////                 Private                 ////
    //////////////////////////////////////////////

    /**
     * UPresentation[]からISwimlanePresentationを抽出する
     *
     * @param selectedItems
     * @return List of ISwimlanePresentation
     */
    private List collectSwimlanePresentations(Object[] selectedItems) {
        // Keeps the selection order and adds an item only when it is an ISwimlanePresentation that
        // ConversionChecker accepts.
        List swimlanePresentationList = new ArrayList();
        for (int i = 0; i < selectedItems.length; i++) {
            Object element = selectedItems[i];
            if (
                element instanceof ISwimlanePresentation
                    &&
                    ConversionChecker.isConvertible((ISwimlanePresentation) element)) {
                // スイムレーンオブジェクトのみリストに加える。
                ISwimlanePresentation classes = (ISwimlanePresentation) element;
                swimlanePresentationList.add(classes);
            }
        }
        return swimlanePresentationList;
    }
}
