/*
 * Makes the action-state creation mode produce flow final nodes. It gives the command the
 * flow_final_node stereotype, notation type 1 and an empty label, and sizes the presentation from
 * that stereotype's definition.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeDef;

/**
 * フローファイナルノード生成クラスです。<br>
 */

public class CreateFlowFinalNodeMode extends CreateActionStateMode {

	/**
	 * 自身のコマンドオブジェクトを設定します。<br>
	 */
	@Override
	protected void configureCommand(CreateActionStateCommand command) {
		command.setStereotype("flow_final_node");
		command.setNotationType(1);
		command.setLabel("");
	}

	/**
	 * 引数のプレゼンテーションを初期化します。<br>
	 */
	@Override
	protected void setupPresentation(IJomtPresentation presentation) {
		ILabelPresentation lp = (ILabelPresentation) presentation;
		StereotypeDef def = StereotypeDef.find("flow_final_node");
		// If there is no definition for the stereotype, the presentation keeps its own size.
		if (def != null) {
			lp.setWidth(def.getSize().x);
			lp.setHeight(def.getSize().y);
		}
	}

}
