/*
 * Copies the selected state of the "ModifySetCenterPntMode" control in the current diagram view's
 * peer into that view's editor settings, so the center-point mode follows the toggle; it needs a
 * current view whose peer is a DiagramEditorPeer.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.AbstractCommand;

/**
 * 中央点セットモードの ON/OFFを設定します。
 * 
 */
public class ModifySetCenterPntModeCommand extends AbstractCommand {

	@Override
	public void execute() {
		DiagramView content = AppContext.application.getCurrentDiagramView();
		DiagramEditorPeer peer = (DiagramEditorPeer)content.getUiViewPeer();
		boolean isCenterPntMode = peer.isSelected("ModifySetCenterPntMode");
		content.getDiagramEditor().getEditorSettings().setSetCenterPntMode(isCenterPntMode);
	}

}
