/*
 * Specializes the template-based simple state command so that it creates an action state.
 * createPresentation builds an action state presentation at the inherited location, with its
 * stereotype hidden, and sets a depth that depends on whether the point lies in a substate.
 * createSimpleState creates the action state under the given parent, adds it to a partition on
 * activity diagrams, and gives the template name to the state and to its entry action. It then
 * registers the presentation in the store and the diagram. adjustLabel turns auto-resize off for
 * the label.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

public class CreateActionStateFromTemplateCommand extends CreateSimpleStateFromTemplateCommand {

    /**
     * プレゼンテーションを作成する。<br>
     *
     * @param presentation プレゼンテーション
     * @param parent 親ステート
     * @return ステータスプレゼンテーション
     */
    @Override
    protected ISimpleStatePresentation createPresentation(ISimpleStatePresentation presentation,
            UCompositeState parent) {

        ISimpleStatePresentation p = new ActionStatePresentation();
        UStateChartDiagram diagram = (UStateChartDiagram)diagramView.getDiagram();
        UCompositeState top
            = (UCompositeState)diagram.getStateMachine().getTop();
        // Finds the composite state that contains the location, if any; null and the state
        // machine's top state both mean the point is at the diagram's top level.
        UCompositeState dtop = CompositeStateFactory.findCompositeState(diagram, location);

        p.setLocation(location);
        p.setStereotypeVisibility(false);

        if (dtop == null || dtop == top) { // ステート図最上位
            // Depth is one below the smallest depth in the diagram, so with a minimum of 5 the new
            // presentation gets 4.
            p.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);
        } else { // サブマシン
            // Inside a substate, depth is one below that composite's first presentation, so 7
            // gives 6; the composite must have at least one presentation.
            p.setDepth(
                ((IStateVertexPresentation)dtop.getPresentations().get(0))
                .getDepth() - 1);
        }

        return p;
    }

    /**
     * 単純ステートを作成する。<br>
     *
     * @param presentation ステートプレゼンテーション
     * @param parent 親ステート
     * @return 作成した単純ステート。
     */
    @Override
    protected USimpleState createSimpleState(ISimpleStatePresentation presentation,
            UCompositeState parent)
        throws IllegalModelTypeException {
        ISimpleStatePresentation p = presentation;

        // ステートチャート図の作成
        SimpleStateChartDiagram simpleDiagram =
            new SimpleStateChartDiagram(store, this.diagram);

        // アクションステートの作成
        SimpleActionState simpleElem = new SimpleActionState(store);
        // The action state is created as a child of parent in the inherited store.
        UActionState element = simpleElem.createActionState(parent);
        if (this.diagram instanceof UActivityDiagram) {
            // Only activity diagrams get partition handling; on any other diagram type this step
            // is skipped.
            PartitionFactory.addToPartition(
                store, (UActivityDiagram)this.diagram, element, p);
        }

        // テンプレート名の取得
        String stateName = getTemplateName();
        simpleElem.setName(stateName);
        // The template name goes both to the state's name and to its entry action's name string.
        element.getEntry().setNameString(stateName);

        // プレゼンテーションの設定
        store.addEntity(p);
        // The presentation is added to the store before it is linked to the element in the
        // diagram.
        simpleDiagram.addPresentation(p, element);
        // プレゼンテーションのデフォルトカラー設定
        p.setBodyColorWithDefault();

        // Well-formedness is ensured last, after the name, the presentation and the color are all
        // set.
        element.ensureWellFormed();

        return element;
    }

    /**
     * ラベルの自動リサイズをオフにする。<br>
     * 
     * @param label ラベルプレゼンテーション
     */
    @Override
    protected void adjustLabel(ILabelPresentation label) {
        label.setAutoResize(false);
    }
}
