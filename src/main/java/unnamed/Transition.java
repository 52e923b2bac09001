/*
 * Wraps a state machine transition. Source and target come back as factory wrappers, and guard,
 * action and event come back as name strings, with an empty string when the part is absent. Each
 * setter checks validity, editability and the text, then edits through SimpleTransition on the
 * current project's entity store. Afterwards it asks the transition, and for a non-null value the
 * newly set part as well, to ensure they are well formed.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.ITransition;
import com.fenralia.jude.api.inf.model.IVertex;

/**
 * Transition class
 * 
 * @see ITransition
 */
public class Transition extends ModelElementWrapper implements ITransition {

	private UTransition transition;

	public Transition(UTransition elem) {
		super(elem);
		transition = elem;
	}

	public IVertex getSource() {
		return (IVertex) ModelElementFactory.getInstance().toElement(
				(UElement) transition.getSource());
	}

	public IVertex getTarget() {
		return (IVertex) ModelElementFactory.getInstance().toElement(
				(UElement) transition.getTarget());
	}

	public String getGuard() {
		// An empty string, not null, marks a transition with no guard, and action and event below
		// follow the same rule.
		UGuard guard = transition.getGuard();
		if (guard == null) {
			return "";
		}
		return guard.getNameString();
	}

	public String getAction() {
		UAction action = transition.getEffect();
		if (action == null) {
			return "";
		}
		return action.getNameString();
	}

	public String getEvent() {
		UEvent event = transition.getTrigger();
		if (event == null) {
			return "";
		}
		return event.getNameString();
	}

	/**
	 * Null is allowed and passed on to setEffect. Only non-null text is validated, and only for
	 * non-null text is the effect itself made well formed.
	 */
	public void setAction(String actionName) throws InvalidEditingException {
		checkValid();
		checkEditable();
		if (actionName != null && isInvalidString(actionName)) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
		JomtEntityStore jes = AppContext.ProjectHolder.getCurrentProject().doc;
		SimpleTransition st = new SimpleTransition(jes, transition);
		// The new effect is placed in the transition's namespace.
		st.setEffect(actionName, transition.getNamespace());
		transition.ensureWellFormed();
		if (actionName != null) {
			st.getEffect().ensureWellFormed();
		}
	}

	/**
	 * Mirrors setAction for the trigger event, including the null handling and the use of the
	 * transition's namespace.
	 */
	public void setEvent(String eventName) throws InvalidEditingException {
		checkValid();
		checkEditable();
		if (eventName != null && isInvalidString(eventName)) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
		JomtEntityStore jes = AppContext.ProjectHolder.getCurrentProject().doc;
		SimpleTransition st = new SimpleTransition(jes, transition);
		st.setTrigger(eventName, transition.getNamespace());
		transition.ensureWellFormed();
		if (eventName != null) {
			st.getTrigger().ensureWellFormed();
		}
	}

	/**
	 * Guard text is set with no namespace, unlike action and event. Otherwise the same checks and
	 * well-formedness steps apply.
	 */
	public void setGuard(String guardString) throws InvalidEditingException {
		checkValid();
		checkEditable();
		if (guardString != null && isInvalidString(guardString)) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
		JomtEntityStore jes = AppContext.ProjectHolder.getCurrentProject().doc;
		SimpleTransition st = new SimpleTransition(jes, transition);
		st.setGuard(guardString);
		transition.ensureWellFormed();
		if (guardString != null) {
			st.getGuard().ensureWellFormed();
		}
	}
}
