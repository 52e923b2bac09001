/*
 * Control creation built on the classifier role mode: the command receives the fragments
 * highlighted under the pointer as covered, and the presentation uses notation type 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleControlCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * コントロール作成モードです。
 * 
 *
 */
public class CreateClassifierRoleControlMode extends
		CreateClassifierRoleMode {

	/*
	 * コントロール作成コマンドを返します。
	 * 
	 * @return コントロール作成コマンド
	 */
	@Override
	protected CreateClassifierCommand createCommand() {
		CreateClassifierRoleControlCommand command = new CreateClassifierRoleControlCommand();
		command.setCoveredPresentations(getRolePresentations());
		return command;
	}

	/*
	 * プレゼンテーションを初期化します。
	 * 
	 * @param p 表現
	 * 
	 * @param pt 配置位置
	 */
	@Override
	protected void initPresentation(ILabelPresentation p, Pnt2d pt) {
		super.initPresentation(p, pt);
		// Set after the role mode's initialization, so only the notation is changed.
		p.setNotationType(1);
	}

}
