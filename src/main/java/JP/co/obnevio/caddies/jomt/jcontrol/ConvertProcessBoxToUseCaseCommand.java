/*
 * Turns the subactivity-state presentations selected in the current diagram into use cases.
 * execute collects those presentations and shows them in SubactivityConversionDialog. The dialog's
 * model, source and target lists and three flags then configure a ProcessBoxToUseCaseCommand,
 * which also receives the current diagram and runs through PopupPositioner. A null model list from
 * the dialog ends the command without converting anything.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.SubactivityConversionDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.FrameProvider;
import unnamed.PopupPositioner;

/**
 * ボックスプロセス→ユースケース
 */
public class ConvertProcessBoxToUseCaseCommand extends unnamed.AbstractCommand {

    /////////////////////////////////////////////
    ////					 AbstractCommand		    ////
    /////////////////////////////////////////////

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        /** ビュークラス */
        DiagramView view = AppContext.application.getDiagramView();
        // 選択要素
        UPresentation[] selectedItems = view.getSelectedPresentations();
        // An empty or missing selection returns before any dialog is created.
        if (selectedItems == null || selectedItems.length == 0) {
            // 何も選択していなくても落ちないようにする
            return;
        }

        // No ConversionChecker test is applied here, unlike the flow-element and swimlane
        // commands; every subactivity-state presentation goes to the dialog.
        List astatePres = collectSubactivityStatePresentations(selectedItems);

        JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();
        SubactivityConversionDialog dialog =
                new SubactivityConversionDialog(frame, astatePres);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);

        // A null list from the dialog means nothing is converted. The remaining values are read
        // only when a list is returned.
        List selectedPresentations = dialog.getModelList();
        if (selectedPresentations == null) {
            return;
        }
        List sourceList = dialog.getSourceList();
        List targetList = dialog.getTargetList();
        boolean usecaseOnBd = dialog.isUsecaseOnBd();
        boolean createRealize = dialog.isCreateRealize();
        boolean actorOnBd = dialog.isActorOnBd();


        ProcessBoxToUseCaseCommand command = new ProcessBoxToUseCaseCommand();
        // The current diagram is passed as the seventh argument, where the other conversion
        // commands pass null.
        command.configure(
                selectedPresentations,
                sourceList,
                targetList,
                usecaseOnBd,
                false,
                createRealize,
                view.getDiagram(),
                null,
                null,
                actorOnBd
        );

        // The configured conversion is handed to PopupPositioner to run instead of being executed
        // directly.
        PopupPositioner.getInstance().execute(command);
    }

    //////////////////////////////
    ////					 Private				  ////
    //////////////////////////////

    /**
     * UPresentation[]からISubactivityStatePresentationを抽出する
     *
     * @param arr UPresentation[]
     * @return List of ISubactivityStatePresentation
     */
    private List collectSubactivityStatePresentations(Object[] arr) {
        // Keeps selection order and drops every item that is not an ISubactivityStatePresentation.
        List collection = new ArrayList();

        for (int i = 0; i < arr.length; i++) {
            Object item = arr[i];
            if (item instanceof ISubactivityStatePresentation) {
                ISubactivityStatePresentation pres
                        = (ISubactivityStatePresentation) item;
                collection.add(pres);
            }
        }
        return collection;
    }
}
