/*
 * Completes a pending relation mode switch. When RelationModeState holds both an action and a
 * mouse event, it runs the parent mode switch, replays the event to the event's component, and
 * then clears the stored state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.EventDispatcher;
import JP.co.obnevio.caddies.jomt.jutil.RelationModeState;

import java.awt.event.MouseEvent;

import unnamed.ModeAction;

public class SetRelationModeCommand extends SetModeCommand {

	@Override
	public void execute() {
		ModeAction action = RelationModeState.getAction();
		MouseEvent e = RelationModeState.getEvent();
		if (action == null || e == null) {
			return;
		}

		super.execute();
		EventDispatcher.dispatch(e, e.getComponent());
		RelationModeState.clear();
	}

}
