/*
 * Business actor creation on top of the classifier role mode: the command is handed the currently
 * highlighted fragment and interaction-use presentations, and the new presentation is given
 * notation type 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleBusinessActorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * ビジネスアクター作成モードです。
 * 
 *
 */
public class CreateClassifierRoleBusinessActorMode extends
		CreateClassifierRoleMode {

	/*
	 * ビジネスアクター作成コマンドを返却します。
	 * 
	 * @return ビジネスアクター作成コマンド
	 */
	@Override
	protected CreateClassifierCommand createCommand() {
		CreateClassifierRoleBusinessActorCommand command = new CreateClassifierRoleBusinessActorCommand();
		command.setCoveredPresentations(getRolePresentations());
		return command;
	}

	/*
	 * プレゼンテーションの初期化を行います。
	 * 
	 * @param p プレゼンテーション
	 * 
	 * @param pt 初期化位置
	 */
	@Override
	protected void initPresentation(ILabelPresentation p, Pnt2d pt) {
		super.initPresentation(p, pt);
		// Applied after super.initPresentation so sequence-diagram placement and lifeline length
		// are kept.
		p.setNotationType(1);
	}

}
