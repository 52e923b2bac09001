/*
 * Opens the diagram nested under a model element, offering to create one when none exists yet.
 * createDefaultViewInfo takes the element set with setElement, or else the first selected model in
 * the current diagram view, and wraps the diagram from getNestedDiagram in a DiagramViewInfo.
 * getNestedDiagram follows an interaction use to its interaction's diagram and a submachine state
 * to its submachine's diagram. Without one, and after confirmation, it runs a creation command
 * with editor opening turned off and returns the created diagram. lastPresentation records what
 * that creation selected and is reported through getPresentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JOptionPane;

/**
 * ネストされた図を開くコマンドクラスです。
 */
public class OpenNestedDiagramCommand extends OpenDiagramEditorCommand {

    /**
     * 最後にアクションしたプレゼンテーションを示します。
     */
    protected IUPresentation lastPresentation = null;

    /**
     * Element whose nested diagram is opened. Once filled from the selection it is kept, so later
     * calls reuse it instead of reading the selection again.
     */
    private UElement element = null;

    /**
     * 対象要素のネスト図のビュー情報を返します.
     *
     * @return DiagramViewInfo ネスト図のビュー情報
     */
    @Override
    protected DiagramViewInfo createDefaultViewInfo() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        // With no current diagram view, null is returned even when an element was set explicitly.
        if (view == null) {
            return null;
        }
        if (element == null) {
            Object[] selections = view.getSelectedModels();
            if (selections == null || selections.length < 1) {
                return null;
            }
            // Only the first selected model is used, and it must be a PresentationHolder.
            PresentationHolder h = (PresentationHolder) selections[0];
            element = h.getElement();
        }
        UDiagram nestedDiagram = getNestedDiagram(element);
        if (nestedDiagram == null) {
            return null;
        }
        DiagramViewInfo viewInfo = new DiagramViewInfo(nestedDiagram, null);
        return viewInfo;
    }

    /**
     * ネスト図を取得します。
     *
     * @param element ダイアグラムから開くモデルエレメント
     * @return 取得したネスト図
     */
    public UDiagram getNestedDiagram(UElement element) {

        // Any element that is neither an interaction use nor a submachine state falls through to
        // the final null.
        if (element instanceof UInteractionUse) {
            UInteractionUse interactionUse = (UInteractionUse) element;
            UInteraction interaction = interactionUse.getRefersTo();
            if (interaction != null) {
                return interaction.getContext().getDiagram();
            } else {
                if (element.isReadOnly()) {
                    String message = "readonly.cannot.create_nested_sequencediagram.message";
                    String bundle = "app";
                    MessageDialogs.showMessage(bundle, message);
                    return null;
                }
                // Any answer other than JOptionPane.OK_OPTION breaks out of the switch and ends at
                // the final null.
                int selected = MessageDialogs.showConfirm("app", "ask_create_nested_sequencediagram.message");
                switch (selected) {
                case JOptionPane.OK_OPTION:
                    OpenNewDiagramSequencePropertyViewCommand command;
                    command = new OpenNewDiagramSequencePropertyViewCommand();
                    command.setElement((UModelElement) element);
                    // The creating command is told not to open an editor; the diagram it returns
                    // becomes this command's view target.
                    command.setOpenEditor(false);
                    callCommand(command);
                    lastPresentation = null;
                    return command.getCreatedDiagram();
                default:
                    break;
                }
            }
        } else if (element instanceof USubmachineState) {
            // ステートマシン図のサブマシン状態
            UStateMachine machine = getSubmachineOf(element);
            if (machine != null) {
                return machine.getDiagram();
            } else if (ObjectFlowStateUtil.isDataFlowState(element)) {
                // エディションが "J" または "U" の場合はデータフロー図を作成しない。
                if (ResourceManager.getEdition().equals("J")
                    || ResourceManager.getEdition().equals("U")) {
                    return null;
                }
                if (element.isReadOnly()) {
                    String message = "readonly.cannot.create_nested_dataflowdiagram.message";
                    String bundle = "app";
                    MessageDialogs.showMessage(bundle, message);
                    return null;
                }
                int selected = MessageDialogs.showConfirm("app", "ask_create_nested_dataflowdiagram.message");
                switch (selected) {
                case JOptionPane.OK_OPTION:
                    CreateNewDataFlowDiagramFromDiagramCommand command;
                    command = new CreateNewDataFlowDiagramFromDiagramCommand();
                    command.setElement((UModelElement) element);
                    command.setOpenEditor(false);
                    callCommand(command);
                    // Unlike the other creation branches, this one keeps the presentation the
                    // creation command selected, so getPresentation reports it afterwards; the
                    // other branches clear it to null.
                    lastPresentation = command.getSelectedPresentation();
                    return command.getCreatedDiagram();
                default:
                    break;
                }
            } else if (element instanceof USubactivityState) {
                // アクティビティ図のサブアクティビティ状態。
                if (element.isReadOnly()) {
                    String message = "readonly.cannot.create_nested_activitydiagram.message";
                    String bundle = "app";
                    MessageDialogs.showMessage(bundle, message);
                    return null;
                }
                String message = "ask_create_nested_activitydiagram.message";
                String bundle = "app";
                int selected = MessageDialogs.showConfirm(bundle, message);
                switch (selected) {
                case JOptionPane.OK_OPTION:
                    OpenNewActivityDgmPropertyViewCommand command;
                    command = new OpenNewActivityDgmPropertyViewCommand();
                    command.setElement((UModelElement) element);
                    command.setOpenEditor(false);
                    callCommand(command);
                    lastPresentation = null;
                    return command.getCreatedDiagram();
                default:
                    break;
                }
            } else {
                if (element.isReadOnly()) {
                    String message = "readonly.cannot.create_nested_statemachinediagram.message";
                    String bundle = "app";
                    MessageDialogs.showMessage(bundle, message);
                    return null;
                }
                String message = "ask_create_nested_statemachinediagram.message";
                String bundle = "app";
                int selected = MessageDialogs.showConfirm(bundle, message);
                switch (selected) {
                case JOptionPane.OK_OPTION:
                    OpenNewStateMachineDgmPropertyViewCommand command;
                    command = new OpenNewStateMachineDgmPropertyViewCommand();
                    command.setElement((UModelElement) element);
                    command.setOpenEditor(false);
                    callCommand(command);
                    lastPresentation = null;
                    return command.getCreatedDiagram();
                default:
                    break;
                }
            }
        }
        return null;
    }

    /**
     * 入れ子にされたステートマシン図をもつように element の submachine を参照します。
     *　element がステートマシンを入れ子にしない場合、null を返します。
     * @param element UElement
     * @return UStateMachine
     */
    protected UStateMachine getSubmachineOf(UElement element) {

        if (element instanceof USubmachineState) {
            USubmachineState subMachineState = (USubmachineState) element;
            return subMachineState.getSubmachine();
        }
        return null;
    }

    /**
     *　最後にアクションしたプレゼンテーションを返します。
     * @return IUPresentation
     */
    @Override
    protected IUPresentation getPresentation() {
        // Returns the presentation recorded by getNestedDiagram, which stays null until the data
        // flow creation branch has run.
        return lastPresentation;
    }

    /**
     * @param modelElement セットする modelElement
     */
    public void setElement(UModelElement modelElement) {
        // Setting an element skips the selection lookup in createDefaultViewInfo.
        this.element = modelElement;
    }
}
