/*
 * Business entity creation built on the classifier role mode: the command covers whatever
 * fragments the last pointer move highlighted, and the presentation is switched to notation type
 * 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleBusinessEntityCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * ビジネス実体作成モードです。
 * 
 *
 */
public class CreateClassifierRoleBusinessEntityMode extends
		CreateClassifierRoleMode {

	/*
	 * ビジネス実体作成コマンドを返します。
	 * 
	 * @return ビジネス実体作成コマンド
	 */
	@Override
	protected CreateClassifierCommand createCommand() {
		CreateClassifierRoleBusinessEntityCommand command = new CreateClassifierRoleBusinessEntityCommand();
		command.setCoveredPresentations(getRolePresentations());
		return command;
	}

	/*
	 * プレゼンテーションを初期化します。
	 * 
	 * @param p プレゼンテーション
	 * 
	 * @param pt 配置位置
	 */
	@Override
	protected void initPresentation(ILabelPresentation p, Pnt2d pt) {
		super.initPresentation(p, pt);
		// Runs after the role mode's placement, so only the notation differs from a plain
		// classifier role.
		p.setNotationType(1);
	}

}
