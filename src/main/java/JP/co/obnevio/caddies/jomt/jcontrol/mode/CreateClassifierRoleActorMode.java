/*
 * Actor creation on top of the classifier role mode: the command covers the fragments currently
 * highlighted, and the presentation gets notation type 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleActorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * Actor作成モードです。
 * 
 *
 */
public class CreateClassifierRoleActorMode extends CreateClassifierRoleMode {

	/*
	 * Actor作成のコマンドを返します。
	 * 
	 * @return Actor作成コマンド
	 */
	@Override
	protected CreateClassifierCommand createCommand() {
		CreateClassifierRoleActorCommand command = new CreateClassifierRoleActorCommand();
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
		// Calling super first keeps the role mode's location, depth and lifeline setup; only the
		// notation then changes.
		p.setNotationType(1);
	}

}
