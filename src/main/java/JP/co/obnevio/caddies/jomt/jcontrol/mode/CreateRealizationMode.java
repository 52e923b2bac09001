/*
 * Drives interactive creation of a realization edge from an element stereotyped «interface» to a
 * classifier-like target. canStartFrom decides which presentation may begin the gesture,
 * canShowFeedback checks the two chosen endpoints, and createRelation turns a valid pair into a
 * CreateRealizationCommand carrying a UsagePresentation. onPointAdded reverses the stored bend
 * points and swaps the endpoints, so the shared points list and endpoints array change orientation
 * each time it runs. The command factory and message key methods are hooks for subclasses.
 */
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

public class CreateRealizationMode
	extends CreateRelationMode {

    @Override
	public void createRelation(MouseEvent mouse){
        UsagePresentation newRealization = new UsagePresentation();
        if(canShowFeedback()){
            // endpoints[0] is the end whose model canShowFeedback requires to carry the
            // «interface» stereotype, and it becomes the command's source.
            ClassifierPresentation left = (ClassifierPresentation)endpoints[0];
            RectPresentation right = (RectPresentation)endpoints[1];
            setIntermediatePoints(newRealization);
            setSourceEndpointSpread(newRealization,left,right);
            setTargetEndpointSpread(newRealization,right,left);
            canvas.clearFeedback();

            newRealization.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram())-1);

            // Obtained through the overridable factory so a subclass can supply a specialised
            // command.
            CreateRealizationCommand command = createRealizationCommand();
            command.setRelationPresentation(newRealization);
            command.setSourcePresentation(left);
            command.setTargetPresentation(right);
            command.setDiagram(diagramContext.getDiagram());
            command.setNotifyOnCommit(mouse.isShiftDown());

            executeCommand(new CommandEvent(mouse.getSource(),mouse.getID(),"CreateRealization",command,mouse.getModifiers()));
        }else{
            MessageDialogs.showErrorMessage(
                    "uml", getInvalidMessage());
            resetState();
        }
    }

    protected CreateRealizationCommand createRealizationCommand() {
        return new CreateRealizationCommand();
    }

    /**
     * The source must be a classifier, component or component instance that is not a use case and
     * carries the «interface» stereotype. The target must be a classifier, component instance,
     * port or property. Any other pair returns false, for example a use case as source.
     */
    @Override
    protected boolean canShowFeedback() {
        UModelElement source = endpoints[0].getModel();
        UModelElement target = endpoints[1].getModel();
        if( (source instanceof UClassifier ||
            source instanceof UComponent ||
            source instanceof UComponentInstance ) && !(source instanceof UUseCase)){
            if( target instanceof UClassifier ||
                target instanceof UComponentInstance ||
                target instanceof UPort ||
                target instanceof UProperty ){

                return SimpleModelElement.containsSpecifiedStereotype(source,"interface");
            }
        }
        return false;
    }

    @Override
	public int getHitKind(){
        return 4;
    }

    @Override
	protected void configureFeedbackLine(){
        previewLine.setSourceArrow(1);
        previewLine.setTargetArrow(5);
    }

    /**
     * If this is the last segment and also the first, the arrow head is set at index 0. If it is
     * the last segment but not the first, no arrow head is set. On any segment that is not the
     * last, it is set at index 1.
     */
    @Override
	protected void configurePathFeedback(boolean last, boolean first){
        previewPath.setLineStyle(4);
        previewPath.setFillStyle(0);
        previewPath.setSourceArrow(1);
        previewPath.setTargetArrow(5);
        if(last){
            if(first){
                previewPath.setArrowHead(0,2);
            }
        }else{
            previewPath.setArrowHead(1,2);
        }
    }

    // reverses the bend points and swaps the two ends
    @Override
	protected void onPointAdded(){
        // A new list is built in reverse order and then assigned to the field, rather than
        // reversing the existing list in place.
        List tmpList = new ArrayList();
        int size = points.size();
        for(int i=size-1;i>=0;i--) {
			tmpList.add(points.get(i));
		}
        points = tmpList;

        // Swapping the endpoints together with reversing the points keeps endpoints[0] at the same
        // end of the path as the first bend point.
        IJomtPresentation tmp = endpoints[1];
        endpoints[1] = endpoints[0];
        endpoints[0] = tmp;
    }

    @Override
	public boolean canStartFrom(IJomtPresentation p){
        // With the direction-change setting on, the drag must start at a classifier stereotyped
        // «interface». Otherwise any classifier, subsystem, component instance, port or part may
        // start it.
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

    /**
     * Message key that createRelation shows when canShowFeedback rejects the endpoints.
     */
    protected String getInvalidMessage(){
        return "invalid_realization.message";
    }
}
