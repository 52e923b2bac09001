/*
 * Creates an activity diagram for a subactivity state and links it back as the state's submachine.
 * When the current property tab shows a subactivity state, createElement records that state and
 * returns the parent of the diagram holding its first presentation. addNewFrame and
 * applyDiagramName then use the recorded state, so createElement must run before them for the link
 * and naming to happen. Without a recorded state, each step behaves as the inherited command does.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.ModelTab;

/**
 * <b>OpenNewActivityDgmPropertyViewCommand</b>はサブアクティビティ状態から
 * アクティビティ図を作成するコマンドです。
 */
public class OpenNewActivityDgmPropertyViewCommand
    extends CreateActivityDiagramFromPrjCommand {

    /**
     * Set only by createElement; null means the inherited behaviour applies throughout.
     */
    private USubactivityState subactivityState;

    /**
     *スーパークラスで許可され、かつサブアクティビティ状態の場合に対象とします。
     */
    @Override
    protected boolean isAllowedTarget(Object obj) {
        if (!super.isAllowedTarget(obj)) {
            return false;
        }
        if (obj instanceof USubactivityState) {
            return true;
        }
        return false;
    }

    /**
     * 現在のタブのモデルがサブアクティビティ状態の場合、その状態を含む図の親要素を返します。
     */
    @Override
    protected UModelElement createElement() {

        ModelTab tab = getCurrentTab();
        if (tab != null && tab.getModel() instanceof USubactivityState) {
            subactivityState = (USubactivityState) tab.getModel();
            // Only the first presentation is consulted, and at least one must exist; the parent of
            // its diagram's SimpleDiagram is the element returned.
            IUPresentation pr = (IUPresentation) subactivityState.getPresentations().get(0);
            SimpleDiagram sDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(pr.getDiagram());
            return sDiagram.getParent();
        } else {
            return super.createElement();
        }
    }

    private ModelTab getCurrentTab() {

        return AppContext.application.getPropertyView().getCurrentModelTab();
    }

    /**
     * 新しいフレームを追加します。
     */
    @Override
    protected void addNewFrame() throws IllegalModelTypeException {

        super.addNewFrame();
        if (subactivityState == null) {
            return;
        }
        // The link is made only when the created diagram is an activity diagram: the state's
        // submachine is set to that diagram's state machine.
        if (getCreatedDiagram() instanceof UActivityDiagram) {
            UActivityDiagram diagram = (UActivityDiagram) getCreatedDiagram();
            SimpleSubactivityState state;
            state = (SimpleSubactivityState) SimpleUmlUtil.getSimpleUml(subactivityState);
            state.setSubmachine(diagram.getStateMachine());
        }
    }

    /**
     * ＜overrides＞ 対象のエレメントから、ダイヤグラムの名前を決定し set します。
     *
     * 
     * アクティビティ図名称＝その状態名称
     *
     * @param es エンティティストア
     * @param diagram ダイアグラム
     */
    @Override
    protected void applyDiagramName(EntityStore es, UDiagram diagram) {
        if (subactivityState != null) {
            UModelElement element = subactivityState;
            String name = element.getNameString();
            // Both the diagram and its activity graph take the state's name, so a state named
            // "Approve" yields a diagram and activity graph both named "Approve".
            diagram.setNameString(name);
            ((UActivityDiagram) diagram).getActivityGraph().setNameString(name);
        } else {
            super.applyDiagramName(es, diagram);
        }
    }
}
