/*
 * Visibility command for the diagram name in a diagram frame. It reads and writes the boolean
 * style "frame.diagram_name_visibility" on a diagram-format presentation, and leaves the
 * surrounding toggle flow to SetVisibleCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SetFrameDiagramNameVisibleCommand extends SetVisibleCommand {

    /**
     * 図フォーマットに図名が表示されるか判定します。
     * @param diagramFormat 図フォーマット
     * @return 表示されている場合はtrue, それ以外はfalse
     */
    @Override
    protected boolean isCurrentlyVisible(IUPresentation diagramFormat) {
        return ContainmentUtil.getBooleanStyle(
            diagramFormat, "frame.diagram_name_visibility");
    }

    /**
     * 図フォーマットを表示に設定します。
     * @param diagramFormat 図フォーマット
     * @param visible 表示する場合はtrue, それ以外はfalse
     */
    @Override
    protected void applyVisible(IUPresentation diagramFormat, boolean visible) {
        diagramFormat.addStyleMap(
            "frame.diagram_name_visibility",
            String.valueOf(visible));
        // The owning diagram is marked modified so the store records the style change against that
        // diagram.
        EntityStore.markModified(diagramFormat.getDiagram());
    }

}
