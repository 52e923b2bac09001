/*
 * Applies the data-flow-diagram notation to the diagram selected in the project view, supplying
 * the target lookup and the comparison used by the base command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * プロジェクトビューで選択された図にデータフロー図の表記を設定するコマンドクラス。
 * 
 * 
 */
public class SetDataFlowDiagramNotationFromProjectViewCommand extends
	SetDataFlowDiagramPropertyCommand {

    @Override
    protected boolean isNotationChanged(UActivityDiagram diagram) {
        return !getNotation().equals(diagram.getDFDNotation());
    }

    @Override
    protected void applyNotation(SimpleActivityDiagram simplediagram) {
        simplediagram.setNotation(getNotation());
    }

    @Override
    protected UModelElement getTargetElement() {
        // A selection that is not an activity diagram, or no selection at all, is ignored by the
        // base execute.
        return ProjectSelection.instance().getSelectedModelElementFromProjectView();
    }

}
