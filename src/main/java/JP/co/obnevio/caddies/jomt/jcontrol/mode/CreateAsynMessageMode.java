/*
 * Creates an asynchronous message between the two inherited endpoints when a drag completes.
 * createRelation checks the pair through getCommonClients, then sets the message's end positions
 * and depth. It hands the message, with source, target, combined fragment and route points, to a
 * CreateAsynMessageCommand run through executeCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAsynMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * 非同期メッセージを作成するモードです。
 * 
 */
public class CreateAsynMessageMode extends CreateMessageMode {

    /**
     * This builds an asynchronous message between the two targets. Any result from
     * getCommonClients other than "VALID" is a message key shown to the user.
     */
    @Override
    public void createRelation(MouseEvent e) {
        IMessagePresentation message = new MessagePresentation();
        message.setStereotypeVisibility(
            AppContext.ConfigSettings.getBoolean("uml.message.stereotype_visibility"));
        message.setConstraintVisibility(
            AppContext.ConfigSettings.getBoolean("uml.message.constraint_visibility"));
        
        // Any result other than VALID ends the gesture: the key is shown, then drag state,
        // selection and feedback are cleared and the view repainted, so nothing of the attempt
        // stays on screen.
        String message_string = getCommonClients(endpoints[0], endpoints[1]);
        if (!message_string.equals("VALID")) {
            MessageDialogs.showMessage("uml", message_string);
            resetState();
            this.editStateManager.clearSelection();
            this.editStateManager.clearFeedback();
            this.editStateManager.repaint();
            return;
        }
        
        IJomtPresentation startRect = endpoints[0];
        IJomtPresentation endRect = endpoints[1];

        setIntermediatePoints(message);
        // In the editor's center-point mode both ends use (0.5, 0.5). Otherwise only
        // classifier-role ends are set, the source to (1.0, 0) and the target to (0, 0), leaving
        // other end types at their defaults.
        if (diagramContext.getEditor()
                .getSettings()
                .isSetCenterPntMode()) {
            message.setSourceEnd(0.5, 0.5);
            message.setTargetEnd(0.5, 0.5);
        } else {
            if (startRect instanceof IClassifierRolePresentation) {
                message.setSourceEnd(1.0, 0);
            }
            if (endRect instanceof IClassifierRolePresentation) {
                message.setTargetEnd(0, 0);
            }
        }

        // 編集状態をクリアする
        this.editStateManager.clearFeedback();
        
        // Depth is one below the diagram's current minimum; for example, a minimum of 3 gives 2.
        message.setDepth(
            PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        
        CreateAsynMessageCommand cmd = new CreateAsynMessageCommand();
        cmd.setMessagePresentation(message);
        cmd.setCombinedFragment(findCombinedFragment());
        cmd.setTargetPresentation(endRect);
        cmd.setSourcePresentation(startRect);
        cmd.setDiagram(diagramContext.getDiagram());
        cmd.setPoints(getPoints());

        // Holding Shift at this event sets the command's lost flag.
        cmd.setLost(e.isShiftDown());
        
        executeCommand(
            new CommandEvent(
                e.getSource(),
                e.getID(),
                "CreateAsynMessageCommand",
                cmd,
                e.getModifiers()));
    }
}
