/*
 * Creates a state chart diagram for a submachine state shown in the property view and binds it to
 * that state. When the current property tab's model is a USubmachineState, createElement stores
 * that state in a field and returns the parent of the diagram the state is drawn on. prepareStore
 * then makes the new diagram's state machine the state's submachine. applyDiagramName gives both
 * the diagram and its state machine the state's name. Both later steps read the field set by
 * createElement, so it must run before them, and they fall back to the superclass when no state
 * was recorded.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.ModelTab;

/**
 *下位ステートマシン図からシステム内部フレームでプロパティビュー表示するコマンドクラス
 *
 */
public class OpenNewStateMachineDgmPropertyViewCommand extends CreateStateChartDiagramFromPrjCommand {

    /** 対象のサブマシン状態 */
    private USubmachineState submachineState;

    @Override
    protected boolean isAllowedTarget(Object o) {
        // A target is accepted only when the superclass accepts it and it is a USubmachineState;
        // any other object, including null, is rejected.
        if (!super.isAllowedTarget(o)) {
            return false;
        }
        if (!(o instanceof USubmachineState)) {
            return false;
        }
        return true;
    }

    /**
     * 選択されているサブマシン状態が配置された図の親要素を返します。
     * サブマシン状態が選択されていない場合はスーパークラスと同じ挙動を取ります
     * @return  サブマシン状態が選択されていない場合:・・・super.createElement()
     *          サブマシン状態が選択されている場合:・・・そのサブマシン状態を含む図の親要素
     */
    @Override
    protected UModelElement createElement() {
        // Records the submachine state of the current tab so that prepareStore and
        // applyDiagramName can later bind and name the new diagram from it.
        final ModelTab tab = getCurrentModelTab();
        if (tab != null && tab.getModel() instanceof USubmachineState) {
            submachineState = (USubmachineState) tab.getModel();
            // Only the first presentation is used, so the state must have at least one; that
            // presentation's diagram supplies the parent that is returned.
            IUPresentation pre = (IUPresentation) submachineState.getPresentations().get(0);
            UDiagram diagram = pre.getDiagram();
            SimpleDiagram smp = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            return smp.getParent();
        } else {
            return super.createElement();
        }
    }

    /**
     * Returns the tab shown in the application's property view; it may be null, and createElement
     * then uses the superclass behaviour.
     */
    protected ModelTab getCurrentModelTab() {
        return AppContext.application.getPropertyView().getCurrentModelTab();
    }

    @Override
    protected void prepareStore(EntityStore doc) throws IllegalModelTypeException {
        super.prepareStore(doc);
        if (submachineState != null && getCreatedDiagram() instanceof UStateChartDiagram) {
            UStateChartDiagram diagram = (UStateChartDiagram) getCreatedDiagram();
            SimpleSubmachineState ssubmachine = (SimpleSubmachineState) SimpleUmlUtil.getSimpleUml(submachineState);
            ssubmachine.setSubmachine(diagram.getStateMachine());
        }
    }

    @Override
    protected void applyDiagramName(EntityStore store, UDiagram diagram) {
        // With a recorded submachine state, the diagram must be a UStateChartDiagram, because the
        // cast below takes its state machine to share the same name.
        if (submachineState != null) {
            String name = submachineState.getNameString();
            diagram.setNameString(name);
            ((UStateChartDiagram) diagram).getStateMachine().setNameString(name);
        }
        else {
            super.applyDiagramName(store, diagram);
        }
    }
}
