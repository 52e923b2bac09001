/*
 * Wraps a state-machine vertex as an action node in an activity, adding call-behavior and pin
 * access on top of the inherited flow and partition lookups. A vertex that is a USubactivityState
 * counts as a call-behavior action and reports its submachine as the calling activity. Any other
 * vertex gives null there. Pins are read only for UState vertices, through their simple-model
 * view, and each model object handed out is converted by the shared ModelElementFactory.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.model.IAction;
import com.fenralia.jude.api.inf.model.IActivity;
import com.fenralia.jude.api.inf.model.IInputPin;
import com.fenralia.jude.api.inf.model.IOutputPin;

import java.util.ArrayList;
import java.util.List;

public class ActionImpl extends ActivityNodeImpl implements IAction {
    /**
     * Kept here as well because the parent class stores its copy of the vertex in a private field.
     */
    private UStateVertex stateVertex;

    public ActionImpl(UStateVertex uStateVertex) {
        super(uStateVertex);
        this.stateVertex = uStateVertex;
    }

    @Override
    public IActivity getCallingActivity() {
        // Vertices that are not subactivity states call no activity, so null is returned before
        // the cast below could fail.
        if(!(this.stateVertex instanceof USubactivityState)) {
            return null;
        }
        return (IActivity) ModelElementFactory.getInstance().toElement((UElement) ((USubactivityState) this.stateVertex).getSubmachine());
    }

    @Override
    public boolean isCallBehaviorAction() {
        return this.stateVertex instanceof USubactivityState;
    }

    @Override
    protected boolean isActionNode() {
        return true;
    }

    @Override
    public IInputPin[] getInputs() {
        List list = new ArrayList();
        // A vertex that is not a UState leaves the list empty, so the result is a zero-length
        // array rather than null.
        if (this.stateVertex instanceof UState) {
            list = ModelElementFactory.getInstance().toElements(((SimpleState) SimpleUmlUtil.getSimpleUml(this.stateVertex)).getInputPins());
        }
        return (IInputPin[]) list.toArray(new IInputPin[0]);
    }

    @Override
    public IOutputPin[] getOutputs() {
        List list = new ArrayList();
        // Same rule as getInputs: a vertex that is not a UState yields an empty array.
        if (this.stateVertex instanceof UState) {
            list = ModelElementFactory.getInstance().toElements(((SimpleState) SimpleUmlUtil.getSimpleUml(this.stateVertex)).getOutputPins());
        }
        return (IOutputPin[]) list.toArray(new IOutputPin[0]);
    }

    @Override
    protected boolean acceptsDependency(UDependency uDependency) {
        // Accepts only what the parent accepts, and also rejects any dependency that
        // ClassifierTypes reports as an owned element.
        return super.acceptsDependency(uDependency) && !ClassifierTypes.isOwnedElement(uDependency);
    }
}
