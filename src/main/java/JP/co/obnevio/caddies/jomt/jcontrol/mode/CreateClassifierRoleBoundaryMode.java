/*
 * Boundary creation built on the classifier role mode: the command receives the highlighted
 * fragment presentations as covered ones, and the notation type is set to 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleBoundaryCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * バウンダリ作成モードです。
 * 
 *
 */
public class CreateClassifierRoleBoundaryMode extends
		CreateClassifierRoleMode {

	/*
	 * バウンダリ作成のコマンドを返します。
	 * 
	 * @return バウンダリ作成コマンド
	 */
	@Override
	protected CreateClassifierCommand createCommand() {
		CreateClassifierRoleBoundaryCommand command = new CreateClassifierRoleBoundaryCommand();
		command.setCoveredPresentations(getRolePresentations());
		return command;
	}

	/*
	 * 表現を初期化します。
	 * 
	 * @param p 表現
	 * 
	 * @param pt 配置位置
	 */
	@Override
	protected void initPresentation(ILabelPresentation p, Pnt2d pt) {
		super.initPresentation(p, pt);
		// Set after super.initPresentation, so the role mode's placement stays and only the
		// notation is changed.
		p.setNotationType(1);
	}

}
