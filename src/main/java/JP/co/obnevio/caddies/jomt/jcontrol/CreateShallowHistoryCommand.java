/*
 * Creates a shallow-history pseudostate for the pseudostate command. createPseudostate builds the
 * pseudostate and names it from a resource label and the project's counter. isReadyToCreate
 * refuses when the target composite state already has a history.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

/**
 * ShallowHistoryを作成するコマンドです。
 * 
 */
public class CreateShallowHistoryCommand extends CreatePseudoStateCommand {

	/**
	 * 親クラスのメソッドをオーバーライドします。
	 * 
	 * @param doc
	 *            ドキュメント
	 * @return 作成したShallowHistory[UPseudostate]
	 */
	@Override
	protected UPseudostate createPseudostate(EntityStore doc) {
		SimplePseudoState sps = new SimplePseudoState(doc);
		// Created through the SimplePseudoState helper, which then also names it.
		UPseudostate shallowHistory = sps.createShallowHistory();
		// Example: with shallowHistoryNum 2 the name is the label followed by 2, and the counter
		// becomes 3.
		sps.setName(ResourceManager.getInstance().getString("uml.shallow_history.label")
                + ProjectHolder.getCurrentProject().shallowHistoryNum++);
        return shallowHistory;
    }

    /**
	 * ShallowHistoryを作成できるかどうかを検証します。<br>
	 * 
	 * <li>すでにhistoryがあれば false を返す</li>
	 * 
	 * @return 作成可能なら true
	 */
    @Override
    protected boolean isReadyToCreate() {
        SimpleCompositeState scs = new SimpleCompositeState();
        // Checks the inherited compositeState field; on a hit the error dialog is shown before
        // false is returned.
        if (scs.hasHistory(compositeState)) {
            MessageDialogs.showError("uml","history_exists.message");
        	return false;
        }

        return true;
    }
}
