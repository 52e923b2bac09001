/*
 * Runs the inherited text export with a copy command given null presentations instead of every
 * presentation of the diagram; dialogs, backup handling, Shift_JIS writing and opening the result
 * stay inherited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.CommandEvent;
import unnamed.PopupPositioner;

public class ExportMindmapTopicPPTCommand extends
        ExportMindmapPPTCommand {

    @Override
    protected void copyToPresentation(UMindMapDiagram diagram) {
        CopyInProfessionalCommand copyCommand = new CopyInProfessionalCommand();
        copyCommand.setDiagram(diagram);
        copyCommand.setPresentations(null);
        CommandEvent cmdEvent = new CommandEvent(
                new Integer(777),
                1,
                unnamed.CommandRegistry.getCommandName(copyCommand), copyCommand, 0);
        PopupPositioner.getInstance().dispatch(cmdEvent);
    }
}
