/*
 * Supplies every presentation held by the diagram open in the diagram editor as a target for the
 * display-level change, taking them from the diagram rather than from the view's own presentation
 * list.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

/**
 * ダイアグラムエディタで表示中の図のERエンティティの表示レベルを変更するコマンドクラス<br>
 * 
 * 
 */
public class SetDisplayLevelForEREntityFromDiagramEditorCommand extends SetDisplayLevelForEREntityCommand {
    @Override
    protected IUPresentation[] getPresentations2() {
        // Stays null when there is no diagram view or no open diagram; otherwise the diagram's
        // list is copied into an array.
        IUPresentation[] ret = null;
        DiagramView diagramView = AppContext.application.getDiagramView();
        if (diagramView != null) {
            UDiagram diagram = diagramView.getDiagram();
            if (diagram != null) {
                List presentations = diagram.getPresentations();
                ret = (IUPresentation[])presentations
                                        .toArray(new IUPresentation[presentations.size()]);
            }
        }
        return ret;
    }

}
