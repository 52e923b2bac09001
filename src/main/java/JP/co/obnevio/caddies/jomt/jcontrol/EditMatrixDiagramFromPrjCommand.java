/*
 * Matrix edit command that takes its target from the project view selection. A selected matrix
 * diagram is used directly, and a DiagramViewInfo gives its diagram. Any other selection returns
 * null, so execute stops.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

/**
 * プロジェクトビューから呼び出されるマトリクス図設定変更コマンドです。
 */
public class EditMatrixDiagramFromPrjCommand extends EditMatrixDiagramCommand {

    @Override
    protected UMatrixDiagram getCurrentMatrixDiagram() {
        UMatrixDiagram diagram = null;
        Object object = ProjectSelection.instance()
                .getSelectedUserObjectFromProjectView();
        if (object instanceof UMatrixDiagram) {
            diagram = (UMatrixDiagram) object;
        } else if (object instanceof DiagramViewInfo) {
            diagram = (UMatrixDiagram) ((DiagramViewInfo) object)
                    .getDiagram();
        }
        return diagram;
    }
}
