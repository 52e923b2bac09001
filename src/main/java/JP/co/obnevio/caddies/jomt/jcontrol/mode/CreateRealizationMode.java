package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;

/**
 * Realization mode: the first end must carry the "interface" stereotype and becomes the supplier.
 */
public class CreateRealizationMode
	extends CreateRelationMode {

    @Override
	public void finishRealization(MouseEvent mouse){
        UsagePresentation newRealization = new UsagePresentation();
        if(isValidRelation()){
            ClassifierPresentation left = (ClassifierPresentation)endpoints[0];
            RectPresentation right = (RectPresentation)endpoints[1];
            initRelation(newRealization);
            attachEnds(newRealization,left,right);
            // Points are laid out from the client end (right) to the supplier end (left).
            layoutPoints(newRealization,right,left);
            canvas.clearFeedback();

            newRealization.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram())-1);

            // Subclasses supply their own command type through this factory.
            CreateRealizationCommand command = createRealizationCommand();
            command.setRelationPresentation(newRealization);
            command.setClientPresentation(right);
            command.setSupplierPresentation(left);
            command.setDiagram(diagramContext.getDiagram());
            command.setShiftDown(mouse.isShiftDown());

            executeCommand(new CommandEvent(mouse.getSource(),mouse.getID(),"CreateRealization",command,mouse.getModifiers()));
        }else{
            // The message key comes from getInvalidMessage so subclasses can report their own
            // error.
            MessageDialogs.showErrorMessage(
                    "uml", getInvalidMessage());
            resetMode();
        }
    }

    protected CreateRealizationCommand createRealizationCommand() {
        return new CreateRealizationCommand();
    }

    @Override
    protected boolean isValidRelation() {
        UModelElement source = endpoints[0].getModel();
        UModelElement target = endpoints[1].getModel();
        // Use cases are excluded even though they are classifiers.
        if( (source instanceof UClassifier ||
            source instanceof UComponent ||
            source instanceof UComponentInstance ) && !(source instanceof UUseCase)){
            if( target instanceof UClassifier ||
                target instanceof UComponentInstance ||
                target instanceof UPort ||
                target instanceof UProperty ){

                // Only a source carrying the "interface" stereotype is valid; every other case
                // falls through to false.
                return SimpleModelElement.containsSpecifiedStereotype(source,"interface");
            }
        }
        return false;
    }

    @Override
	public int getStepCount(){
        return 4;
    }

    @Override
	protected void configureDisplay(){
        displayLine.setHeadStyle(1);
        displayLine.setTailStyle(5);
    }

    @Override
	protected void configureLine(boolean last, boolean first){
        line.setLineKind(4);
        line.setDashKind(0);
        line.setHeadStyle(1);
        line.setTailStyle(5);
        if(last){
            if(first){
                line.setEndStyle(0,2);
            }
        }else{
            line.setEndStyle(1,2);
        }
    }

    // reverses the bend points and swaps the two ends
    @Override
	protected void reverseDirection(){
        List tmpList = new ArrayList();
        int size = points.size();
        for(int i=size-1;i>=0;i--) {
			tmpList.add(points.get(i));
		}
        points = tmpList;

        IJomtPresentation tmp = endpoints[1];
        endpoints[1] = endpoints[0];
        endpoints[0] = tmp;
    }

    @Override
	public boolean canConnect(IJomtPresentation p){
        // With direction change enabled only interface classifiers may be picked; otherwise any
        // classifier, subsystem, component instance, port or part may be.
        if( AppContext.ConfigSettings.getBoolean("basic.change_direction_of_relation") ){
            if( p instanceof IClassifierPresentation &&
                SimpleModelElement.containsSpecifiedStereotype( p.getModel(), "interface" ) ){
                return true;
            }
        }else{
            if(p instanceof IClassifierPresentation ||
               p instanceof ISubsystemPresentation ||
               p instanceof IComponentInstancePresentation ||
               p instanceof IPortPresentation ||
               p instanceof IPartPresentation ){
                return true;
            }
        }
        return false;
    }

    protected String getInvalidMessage(){
        return "invalid_realization.message";
    }
}
