/*
 * Adapts the inherited instance-creation mode to objects by overriding its hooks. It supplies a
 * CreateObjectCommand, an ObjectClassPresentation with visibility settings applied by
 * DiagramInstanceHelper, and the command name "CreateObject". It also decides which presentations
 * may contain the new object.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DiagramInstanceHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;

/**
 * オブジェクト作成ビヘイビア。
 *
 */

public class CreateObjectMode extends CreateInstanceMode {

	/**
	 * コマンドを作成する。
	 * @return CreateInstanceCommand コマンド
	 */
	@Override
	protected CreateInstanceCommand createCommand() {
		// The object command is returned through the CreateInstanceCommand type that the parent
		// expects.
		return new CreateObjectCommand();
	}

	/**
	 * プレゼンテーションを作成する。
	 * @return ILabelPresentation プレゼンテーション
	 */
	@Override
	protected ILabelPresentation createPresentation() {
		ObjectClassPresentation pre = new ObjectClassPresentation();
		// Visibility settings are applied before the presentation is returned, so the new object
		// shows the configured items from the start.
		DiagramInstanceHelper.applyObjectClassVisibility(pre);
		return pre;
	}

	/**
	 * コマンド名を返す。
	 * @return String オブジェクト作成コマンド
	 */
	@Override
	protected String getCommandName() {
		return "CreateObject";
	}

	/**
	 * プレゼンテーションがインスタンス作成可能な型かどうかを調べる。
	 * @param ip チェック対象のプレゼンテーション
	 * @return boolean 判定結果
	 */
	@Override
	public boolean isContainerTarget(IJomtPresentation ip) {
		// Only node, node instance, component and component instance presentations can contain a
		// new object. Every other type, and null, gives false, because instanceof is false for
		// null.
		if (    (ip instanceof INodePresentation)
			 || (ip instanceof INodeInstancePresentation)
			 || (ip instanceof IComponentPresentation)
			 || (ip instanceof IComponentInstancePresentation)) {
			return true;
		}
		return false;
	}

}
