package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;

import com.fenralia.jude.api.inf.model.IActivity;

/**
 * The API view of a call behavior action (a subactivity state calling another activity).
 */
public class SubactivityStateAdapter extends ActionImpl {

    public SubactivityStateAdapter(USubactivityState element) {
        super(element);
    }

    /** The activity the action calls. */
    public IActivity getCallingActivity() {
        return (IActivity) ModelElementFactory.getInstance().toElement(((USubactivityState) element).getSubmachine());
    }

    public boolean isCallBehaviorAction() {
        return true;
    }
}
