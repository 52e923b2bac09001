/*
 * Business worker creation on top of the classifier role mode: highlighted fragment and
 * interaction-use presentations become the command's covered presentations, and notation type 1 is
 * set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleBusinessWorkerCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * ビジネス作業者作成モードです。
 * 
 *
 */
public class CreateClassifierRoleBusinessWorkerMode extends
		CreateClassifierRoleMode {

	/*
	 * ビジネス作業者作成コマンドを返します。
	 * 
	 * @return ビジネス作業者作成コマンド
	 */
	@Override
	protected CreateClassifierCommand createCommand() {
		CreateClassifierRoleBusinessWorkerCommand command = new CreateClassifierRoleBusinessWorkerCommand();
		command.setCoveredPresentations(getRolePresentations());
		return command;
	}

	/*
	 * プレゼンテーションの初期化を行います。
	 * 
	 * @param p プレゼンテーション
	 * 
	 * @param pt 配置位置
	 */
	@Override
	protected void initPresentation(ILabelPresentation p, Pnt2d pt) {
		super.initPresentation(p, pt);
		// Coming after super.initPresentation, this keeps the location, depth and lifeline
		// settings already made.
		p.setNotationType(1);
	}

}
