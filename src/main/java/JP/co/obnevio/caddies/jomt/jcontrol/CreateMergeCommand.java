/*
 * Supplies the merge pseudostate for the inherited pseudostate creation. The merge is named with
 * the resource label followed by the project's merge counter, which is incremented after each use.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

/**
 * マージを作成するコマンド
 */
public class CreateMergeCommand
		extends CreatePseudoStateCommand {
	@Override
	protected UPseudostate createPseudostate( EntityStore store ) {
		SimplePseudoState simple = new SimplePseudoState( store );
		UPseudostate merge = simple.createMerge();
		// The post-increment means every merge gets the next number.
		simple.setName( ResourceManager.getInstance().getString( "uml.merge.label" ) +
				AppContext.ProjectHolder.getCurrentProject().mergeNum++ );
		return merge;
	}
}
