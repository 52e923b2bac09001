/*
 * Realization-creation mode that keeps the parent's validation, layout and feedback steps but
 * builds a fresh CreateRealizationCommand and reports failures under a constant key. For a valid
 * pair it lays the new UsagePresentation out between the interface end and its target, clears the
 * preview, and hands the filled command to executeCommand. Otherwise it shows an error and resets
 * the mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * Same flow as CreateRealizationMode.createRelation, but builds the command directly and uses a
 * fixed message key, so overriding createRealizationCommand or getInvalidMessage has no effect
 * here.
 */
public class CreateRealization2Mode extends CreateRealizationMode  {

    @Override
	public void createRelation(MouseEvent mouse){
        UsagePresentation newRealization = new UsagePresentation();
        if(canShowFeedback()){
            ClassifierPresentation left = (ClassifierPresentation)endpoints[0];
            RectPresentation right = (RectPresentation)endpoints[1];
            setIntermediatePoints(newRealization);
            setSourceEndpointSpread(newRealization,left,right);
            setTargetEndpointSpread(newRealization,right,left);
            canvas.clearFeedback();

            // Depth is one less than the diagram's current minimum, so the new edge gets a value
            // no existing presentation holds; with a minimum of 3 it gets 2.
            newRealization.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram())-1);

            CreateRealizationCommand command = new CreateRealizationCommand();
            command.setRelationPresentation(newRealization);
            command.setSourcePresentation(left);
            command.setTargetPresentation(right);
            command.setDiagram(diagramContext.getDiagram());
            // Holding Shift when the gesture completes sets the notify-on-commit flag.
            command.setNotifyOnCommit(mouse.isShiftDown());

            executeCommand(new CommandEvent(mouse.getSource(),mouse.getID(),"CreateRealization",command,mouse.getModifiers()));
        }else{
            MessageDialogs.showErrorMessage(
                    "uml", "invalid_realization.message");
            resetState();
        }
    }
}
