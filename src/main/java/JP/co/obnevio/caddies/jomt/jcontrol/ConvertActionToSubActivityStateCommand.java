/*
 * Replaces the selected action state with a subactivity state within one model transaction.
 * convertAction creates the new state at the action's location, then copies onto it the body
 * color, width, hyperlinks, tagged values, stereotypes, definition, auto-resize, stereotype
 * visibility and both ids. relinkConnections moves transitions, dependencies, other binary
 * relations and pins from the old presentation to the new one, then re-points the comments that
 * annotate the old model. The old model is removed only at the very end, because every copy step
 * reads from it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

public class ConvertActionToSubActivityStateCommand extends AbstractCommand {

    /**
     * store and diagram are read at construction; the transaction and moveComments both use them.
     */
    private EntityStore store =
        ProjectHolder.getCurrentProject().doc;

    private UDiagram diagram =
        AppContext.application.getCurrentDiagram();

    public ConvertActionToSubActivityStateCommand() {
    }
    
    /* (非 Javadoc)
     * @see unnamed.AbstractCommand#execute()
     */
    @Override
    public void execute() {
        // Any exception aborts the transaction and is shown as an error, so a conversion that
        // fails partway is not committed.
        try {
            store.beginTransaction();
            IActionStatePresentation actionPresentation = getSelectedAction();
            convertAction(actionPresentation);
            store.endTransaction();
        } catch (Exception e) {
            store.abortTransaction();
            MessageDialogs.showError(e);
        } finally {
        }
    }

    /**
     * First selected presentation, or null when nothing is selected; a selection that is not an
     * action state fails the cast, and execute reports that failure.
     */
    private IActionStatePresentation getSelectedAction() {
        UPresentation[] presentations = AppContext.application.getSelectedPresentations();
        if (presentations == null || presentations.length == 0) {
            return null;
        }
        UPresentation[] elem = presentations;
        return (IActionStatePresentation) elem[0];
    }

    /**
     * 
     * @param action
     */
    private void convertAction(IActionStatePresentation action) {
        String name = action.getName();
        Set set = new HashSet();
        set.add(action.getModel());
        CreateSubactivityStateCommand command =
            new CreateSubactivityStateCommand();
        // The transaction opened in execute already covers this creation.
        command.setIsTransact(false);
        command.setModelName(name);
        command.setModels(set);
        command.setDiagram(diagram);
        command.setLocation(toPoint(action));        
        callCommand(command);
        
        // Assumes the command's first presentation is the newly created subactivity state.
        ISubactivityStatePresentation subAction =
            (ISubactivityStatePresentation) command.getPresentations().get(0);
        copyBodyColor(subAction, action);
        copyWidth(subAction, action);
        copyHyperlinksAndTags(subAction, action);
        relinkConnections(subAction, action);
        copyStereotypes(subAction, action);
        copyDefinition(subAction, action);
        subAction.setAutoResize(action.getAutoResize());
        subAction.setStereotypeVisibility(action.getStereotypeVisibility());
        // copy ID
        subAction.setId(action.getId());
        subAction.getModel().setId(action.getModel().getId());
        
        // This runs last because every copy step above reads from the action's model.
        removeOldModel(action);
    }

    /**
     * サブアクティビティステートに古いステートのステレオタイプをコピーする。
     * @param subAction サブアクティビティステートの像
     * @param action アクションステートの像
     */
    private void copyStereotypes(ISubactivityStatePresentation subAction,
            IActionStatePresentation action) {
        
        // Each stereotype is added again by its toString() form, not shared as an object.
        SimpleSubactivityState simpleSubAction = (SimpleSubactivityState)
                SimpleUmlUtil.getSimpleUml(subAction.getModel());
        List stereotypes = action.getModel().getStereotypes();
        for (int i = 0; i < stereotypes.size(); ++i) {
            simpleSubAction.addStereotype(stereotypes.get(i).toString());
        }
    }
    
    /**
     * サブアクティビティステートに古いステートの定義をコピーする。
     * @param subAction サブアクティビティステートの像
     * @param action アクションステートの像
     */
    private void copyDefinition(ISubactivityStatePresentation subAction,
            IActionStatePresentation action) {
        
        SimpleSubactivityState simpleSubAction = (SimpleSubactivityState)
                SimpleUmlUtil.getSimpleUml(subAction.getModel());
        simpleSubAction.setDefinition(action.getModel().getDefinitionString());
    }
    
    private Pnt2d toPoint(IActionStatePresentation action) {
        // Copies x and y into a new Pnt2d instead of passing on the action's own location object.
        return new Pnt2d(action.getLocation().x, action.getLocation().y);
    }

    /**
     * @param action
     */
    private void removeOldModel(IActionStatePresentation action) {
        SimpleUmlUtil.getSimpleUml(action.getModel()).remove();
    }

    /**
     * @param subAction
     * @param action
     */
    private void copyBodyColor(ISubactivityStatePresentation subAction, IActionStatePresentation action) {
        subAction.setBodyColor(action.getBodyColor());
    }

    /**
     * @param subAction
     * @param action
     */
    private void copyHyperlinksAndTags(
            ISubactivityStatePresentation subAction,
            IActionStatePresentation action) {
        
        // Hyperlink objects are added as they are. Tagged values, by contrast, are recreated as
        // new entries on the new model from the string forms of tag and value.
        for (int i = 0; i < action.getHyperlinks().size(); ++i) {
            subAction.addHyperlink((Hyperlink) action.getHyperlinks().get(i));
        }
        
        UActionState act = (UActionState) action.getModel();
        for (int i = 0; i < act.getTaggedValue().size(); ++i) {
            UTaggedValue taggedValue = (UTaggedValue) act.getTaggedValue()
                    .get(i);
            SimpleTaggedValue newTV = new SimpleTaggedValue(store);
            newTV.createTaggedValue(subAction.getModel());
            newTV.setTag(
                    taggedValue.getTag().toString());
            newTV.setValue(
                    taggedValue.getValue().toString());
            
        }
    }

    private void relinkConnections(ISubactivityStatePresentation subAction,
            IActionStatePresentation action) {

        // A snapshot array is used because re-pointing a connection end may change the action's
        // client collection during the loop.
        Object[] clients = action.getClients().toArray();
        for (int i = 0; i < clients.length; ++i) {
            if (clients[i] instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation binary = (IBinaryRelationPresentation)
                        clients[i];
                if (binary instanceof ITransitionPresentation) {
                    ITransitionPresentation trans = (ITransitionPresentation)
                            binary;
                    SimpleSubactivityState model = (SimpleSubactivityState)
                            SimpleUmlUtil.getSimpleUml(subAction.getModel());
                    // A self-loop has the action at both ends, so both ends and both model lists,
                    // outgoing and incoming, move to the new state.
                    if (isLoop(binary)) {
                        trans.setSourcePresentation(subAction);
                        model.addOutgoing((UTransition) trans.getModel());
                        trans.setTargetPresentation(subAction);
                        model.addIncoming((UTransition) trans.getModel());
                    } else if (trans.getSourcePresentation() == action) {
                        trans.setSourcePresentation(subAction);
                        model.addOutgoing((UTransition) trans.getModel());
                    } else {
                        trans.setTargetPresentation(subAction);
                        model.addIncoming((UTransition) trans.getModel());
                    }
                } else  if (binary instanceof IDependencyPresentation) {
                    // For dependencies, the presentation's source end maps to the model's supplier
                    // and its target end to the client; a loop sets both.
                    if (isLoop(binary)) {
                        binary.setSourcePresentation(subAction);
                        binary.setTargetPresentation(subAction);
                        setDependencyClient((USubactivityState) subAction.getModel(),
                                (UDependency) binary.getModel());
                        setDependencySupplier((USubactivityState) subAction.getModel(),
                                (UDependency) binary.getModel());
                    } else if (binary.getSourcePresentation() == action) {
                        binary.setSourcePresentation(subAction);
                        setDependencySupplier((USubactivityState) subAction.getModel(),
                                (UDependency) binary.getModel());
                    } else {
                        binary.setTargetPresentation(subAction);
                        setDependencyClient((USubactivityState) subAction.getModel(),
                                (UDependency) binary.getModel());
                    }
                } else {
                    // Other binary relations only have their presentation end moved; their models
                    // are left unchanged.
                    if (binary.getSourcePresentation() == action) {
                        binary.setSourcePresentation(subAction);
                    } else {
                        binary.setTargetPresentation(subAction);
                    }
                }
            } else if (clients[i] instanceof IPinPresentation) {
                IPinPresentation pin = (IPinPresentation) clients[i];
                // Each pin is given the new state as a server, and its supplier dependencies that
                // are owned elements take the new model as client.
                pin.addServer(subAction, 0);
                List controlDependencies = pin.getModel().getSupplierDependencys();
                for (Iterator it = controlDependencies.iterator(); it.hasNext();) {
                    UDependency d = (UDependency) it.next();
                    if (ClassifierTypes.isOwnedElement(d)) {
                        SimpleDependency simpleDependency =
                            (SimpleDependency) SimpleUmlUtil.getSimpleUml(d);
                        simpleDependency.setClient(subAction.getModel());
                    }
                }                
            }
        }
        
        // Runs once, after every connection has been moved.
        moveComments(subAction.getModel(), action.getModel());
    }
    
    /**
     * Only comments whose first presentation is on this command's diagram are moved; the rest stay
     * annotated to the old element. Each moved comment drops fromElement and gains toElement.
     */
    public void moveComments(UModelElement toElement,
            UModelElement fromElement) {
        
        // A snapshot array is used because changing the annotations may alter the inverse
        // collection being walked.
        Object[] array = fromElement.getAnnotatedElementInv().toArray();
        for (int i = 0; i < array.length; ++i) {
            UComment comment = (UComment) array[i];
            IUPresentation p = (IUPresentation)
                    comment.getPresentations().get(0);
            if (!diagram.getPresentations().contains(p)) {
                continue;
            }
            
            SimpleComment simpleComment = (SimpleComment) SimpleUmlUtil
                .getSimpleUml(comment);
            simpleComment.removeAnnotatedElement(fromElement);
            simpleComment.addAnnotatedElement(toElement);
        }
    }
    
    private boolean isLoop(IBinaryRelationPresentation binary) {
        // Identity comparison: the result is true only when both ends are the same presentation
        // object.
        if (binary.getSourcePresentation() == binary.getTargetPresentation()) {
            return true;
        }
        return false;
    }
    
    private void setDependencySupplier(USubactivityState subaction,
            UDependency dependency) {
        
        SimpleDependency simpleDependency =
            (SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency);
        // Sets the new model as supplier through the dependency's simple wrapper.
        simpleDependency.setSupplier(subaction);
    }
    
    private void setDependencyClient(USubactivityState subaction,
            UDependency dependency) {
        
        SimpleDependency simpleDependency =
            (SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency);
        // Sets the new model as client through the dependency's simple wrapper.
        simpleDependency.setClient(subaction);
    }

    /**
     * @param subAction
     * @param action
     */
    private void copyWidth(ISubactivityStatePresentation subAction,
            IActionStatePresentation action) {
        
        subAction.setWidth(action.getWidth());
        // Called after the width is set, so that the copied width is applied.
        subAction.resize();
    }
}
