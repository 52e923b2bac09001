/*
 * Applies the data-flow-diagram notation to the diagram open in the diagram editor, supplying the
 * target lookup and the comparison used by the base command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * ダイアグラムエディタで表示中の図にデータフロー図の表記を設定するコマンドクラス。
 * 
 * 
 */
public class SetDataFlowDiagramNotationFromDiagramEditorCommand extends SetDataFlowDiagramPropertyCommand {

    @Override
    protected boolean isNotationChanged(UActivityDiagram diagram) {
        // getNotation is non-null here because the base execute returns before this call when the
        // notation is null.
        return !getNotation().equals(diagram.getDFDNotation());
    }

    @Override
    protected void applyNotation(SimpleActivityDiagram simplediagram) {
        simplediagram.setNotation(getNotation());
    }

    @Override
    protected UModelElement getTargetElement() {
        // Returns null when there is no application or diagram view; the base command then finds
        // no activity diagram and does nothing.
        UDiagram diagram = null;
        if(AppContext.application != null && AppContext.application.getDiagramView() != null){
            diagram = AppContext.application.getDiagramView().getDiagram();
        }
        return diagram;
    }

}
