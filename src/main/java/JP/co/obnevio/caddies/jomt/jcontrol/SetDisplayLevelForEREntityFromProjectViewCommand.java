/*
 * Supplies the presentations of the ER diagram selected in the project view as targets for the
 * display-level change.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * プロジェクトビューで選択されたER図のERエンティティの表示レベルを変更するコマンドクラス<br>
 * 
 * 
 */
public class SetDisplayLevelForEREntityFromProjectViewCommand extends SetDisplayLevelForEREntityCommand {
    @Override
    protected IUPresentation[] getPresentations2() {
        IUPresentation[] ret = null;
        UModelElement selected = ProjectSelection.instance().getSelectedModelElementFromProjectView();
        // Any other selection, or no selection, leaves the result null, so the base execute
        // changes nothing.
        if (selected instanceof UERDiagram) {
            List presentations = ((UERDiagram)selected).getPresentations();
            ret = (IUPresentation[])presentations
                                    .toArray(new IUPresentation[presentations.size()]);
        }
        return ret;
    }
}
