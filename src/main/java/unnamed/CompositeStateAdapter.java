/*
 * Presents a state of a state machine through the IState API: it reads and writes the state's
 * entry, do and exit actions, adds and removes internal transitions, and lists substates by
 * region. Each write runs the validity and editability checks first; action writes then mark the
 * state modified and create, rename or remove the UAction in the entity store. An orthogonal
 * composite state treats each of its substates as one region, and every other state has a single
 * region. Region bounds come from the first rectangle presentation found for the region or the
 * state.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IState;
import com.fenralia.jude.api.inf.model.IStateMachine;
import com.fenralia.jude.api.inf.model.ITransition;
import com.fenralia.jude.api.inf.model.IVertex;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * The API view of a state of a state machine (a composite, submachine or simple state): its actions, internal transitions, substates and regions.
 */
public class CompositeStateAdapter extends VertexWrapper implements IState {

    public CompositeStateAdapter(UState element) {
        super(element);
    }

    private UState state() {
        return (UState) element;
    }

    /**
     * Null for any state that is not a submachine state; otherwise the submachine is converted by
     * the element factory.
     */
    public IStateMachine getSubmachine() {
        return element instanceof USubmachineState
            ? (IStateMachine) ModelElementFactory.getInstance().toElement(((USubmachineState) element).getSubmachine()) : null;
    }

    public boolean isSubmachineState() {
        return element instanceof USubmachineState;
    }

    /**
     * A missing action and an action without a name both read as "", so the action getters never
     * return null.
     */
    private static String text(UAction action) {
        return action == null || action.getNameString() == null ? "" : action.getNameString();
    }

    public String getEntry() {
        return text(state().getEntry());
    }

    public String getDoActivity() {
        return text(state().getDoActivity());
    }

    public String getExit() {
        return text(state().getExit());
    }

    /** Sets the entry action (its text; null or "" removes it). */
    public void setEntry(String entry) throws InvalidEditingException {
        setAction(ENTRY, entry);
    }

    public void setDoActivity(String doActivity) throws InvalidEditingException {
        setAction(DO_ACTIVITY, doActivity);
    }

    public void setExit(String exit) throws InvalidEditingException {
        setAction(EXIT, exit);
    }

    /**
     * Selector codes shared by setAction and setStateAction; any value other than ENTRY or EXIT is
     * handled as the do activity.
     */
    private static final int ENTRY = 0;

    private static final int DO_ACTIVITY = 1;

    private static final int EXIT = 2;

    /** Sets the text of one of the state's actions, creating or removing the action. */
    private void setAction(int kind, String text) throws InvalidEditingException {
        // Both checks run before anything is changed, so a refused call leaves the state as it
        // was.
        checkValid();
        checkEditable();
        // Action text with a line break is refused with a parameter error, before the store is
        // touched.
        if (text != null && text.indexOf('\n') >= 0) {
            throw new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                InvalidEditingException.PARAMETER_ERROR_MESSAGE);
        }
        EntityStore store = getStore();
        UState state = state();
        // Picks the current action of the chosen kind; for example kind 1 (DO_ACTIVITY) reads
        // getDoActivity.
        UAction old = kind == ENTRY ? state.getEntry() : kind == EXIT ? state.getExit() : state.getDoActivity();
        // The state is marked modified even when nothing follows, such as empty text with no
        // existing action.
        EntityStore.markModified(state);
        if (text == null || text.length() == 0) {
            if (old != null) {
                // The action is detached from the state before it is removed from the store, so
                // the state is never left pointing at a removed entity.
                setStateAction(state, kind, null);
                store.removeEntity(old);
            }
            return;
        }
        // An existing action is reused so only its name changes; a new UActionImp is added to the
        // store before it is attached to the state.
        UAction action = old;
        if (action == null) {
            UActionImp created = new UActionImp();
            store.addEntity(created);
            setStateAction(state, kind, created);
            action = created;
        }
        action.setNameString(text);
    }

    private static void setStateAction(UState state, int kind, UAction action) {
        if (kind == ENTRY) {
            state.setEntry(action);
        } else if (kind == EXIT) {
            state.setExit(action);
        } else {
            state.setDoActivity(action);
        }
    }

    public ITransition[] getInternalTransitions() {
        return (ITransition[]) ModelElementFactory.getInstance().toElements(state().getInternalTransition()).toArray(new ITransition[0]);
    }

    /** Adds an internal transition with the trigger, guard and action (each may be null). */
    public void addInternalTransition(String trigger, String guard, String action) throws InvalidEditingException {
        checkValid();
        checkEditable();
        // The helper creates the transition on this state; trigger and effect are set in the
        // transition's namespace, and null or empty parts are skipped.
        SimpleTransition simple = new SimpleTransition(getStore());
        UTransition transition = simple.createTransition(state());
        UNamespace namespace = transition.getNamespace();
        if (trigger != null && trigger.length() > 0) {
            simple.setTrigger(trigger, namespace);
        }
        if (guard != null && guard.length() > 0) {
            simple.setGuard(guard);
        }
        if (action != null && action.length() > 0) {
            simple.setEffect(action, namespace);
        }
    }

    /** Removes the internal transitions of the state. */
    public void deleteAllInternalTransitions() throws InvalidEditingException {
        checkValid();
        checkEditable();
        // Copied to an array first, so the loop does not walk the live collection while each
        // transition is removed.
        Object[] transitions = state().getInternalTransition().toArray();
        for (int i = 0; i < transitions.length; i++) {
            SimpleUmlUtil.getSimpleUml((UElement) transitions[i]).remove();
        }
    }

    /**
     * A state that is not composite has no subvertexes and gets an empty array, not null.
     */
    public IVertex[] getSubvertexes() {
        return element instanceof UCompositeState
            ? (IVertex[]) ModelElementFactory.getInstance().toElements(((UCompositeState) element).getSubvertexes()).toArray(new IVertex[0]) : new IVertex[0];
    }

    /** The number of regions: an orthogonal state has one for each substate, others one. */
    public int getRegionSize() {
        // For example, an orthogonal state with three substates has 3 regions; a non-orthogonal
        // composite with three substates has 1.
        if (element instanceof UCompositeState && ((UCompositeState) element).isOrthogonal()) {
            return ((UCompositeState) element).getSubvertexes().size();
        }
        return 1;
    }

    /** The bounds of the region on the first diagram the state is shown on. */
    public Rectangle2D getRegionRectangle(int regionNum) throws InvalidUsingException {
        // Throws for a negative index or one at or past the region count; a single-region state
        // accepts only 0.
        checkRegion(regionNum);
        if (getRegionSize() > 1) {
            // The index picks the substate at that position; when it has no rectangle
            // presentation, the state's own bounds are used.
            Object region = ((UCompositeState) element).getSubvertexes().get(regionNum);
            Rectangle2D r = bounds((UElement) region);
            if (r != null) {
                return r;
            }
        }
        Rectangle2D r = bounds(element);
        // Neither the region nor the state has a rectangle presentation.
        if (r == null) {
            throw new InvalidUsingException("illegalUseError", "The state is not shown on a diagram.");
        }
        return r;
    }

    private static Rectangle2D bounds(UElement e) {
        // Elements that are not model elements have no presentations, so they yield no bounds.
        if (!(e instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)) {
            return null;
        }
        for (Iterator it = ((JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement) e).getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IRectPresentation) {
                IRectPresentation rect = (IRectPresentation) p;
                // The first rectangle presentation in iteration order wins; other diagrams showing
                // the state are ignored.
                return new Rectangle2D.Double(rect.getMinX(), rect.getMinY(), rect.getWidth(), rect.getHeight());
            }
        }
        return null;
    }

    private void checkRegion(int regionNum) throws InvalidUsingException {
        if (regionNum < 0 || regionNum >= getRegionSize()) {
            throw new InvalidUsingException("illegalUseError", "The region does not exist.");
        }
    }

    /** The vertexes of the region. */
    public IVertex[] getSubvertexes(int regionNum) throws InvalidUsingException {
        checkRegion(regionNum);
        if (getRegionSize() > 1) {
            Object region = ((UCompositeState) element).getSubvertexes().get(regionNum);
            // A region substate that is not itself composite falls through to all subvertexes of
            // this state.
            if (region instanceof UCompositeState) {
                return (IVertex[]) ModelElementFactory.getInstance().toElements(((UCompositeState) region).getSubvertexes()).toArray(new IVertex[0]);
            }
        }
        // With a single region, the region's vertexes are the state's own subvertexes.
        return getSubvertexes();
    }
}
