package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTraceDependencyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 * 
 * 
 *         依存作成モード
 */
public class CreateTraceDependencyMode extends CreateDependencyMode {

	// 有効な依存かを判定
	@Override
	protected boolean canShowFeedback() {
		// 送信元は要件
		if (!isSourceRequirement()) {
			// Both ends must be requirements; canShowFeedback checks the source through
			// isSourceRequirement, so an override of that method changes the source rule.
			return false;
		}

		// 送信先は要件
		if (!(endpoints[1] instanceof IRequirementPresentation)) {
			return false;
		}

		return true;
	}

	/**
	 * 送信元が要件
	 * 
	 * @return 送信元が要件ならtrue
	 */
	protected boolean isSourceRequirement() {
		return (endpoints[0] instanceof IRequirementPresentation);
	}

	@Override
	protected String getInvalidMessageKey() {
		return "invalid_trace_dependency.message";
	}

	/**
	 * 依存トレースコマンドを取得します。
	 * 
	 * @return 依存トレースコマンド
	 */
	protected CreateTraceDependencyCommand newTraceCommand() {
		return new CreateTraceDependencyCommand();
	}

	@Override
	protected String getCommandName() {
		return "CreateTraceDependency";
	}

	/**
	 * 要件かどうかを判定します。
	 * 
	 * @param presentation
	 *            プレゼンテーション
	 * @return 判定結果（要件：true、非要件：false）
	 */
	@Override
	public boolean canStartFrom(IJomtPresentation presentation) {
		// Refuses to start from anything but a requirement, so an invalid source is rejected
		// before a target is picked.
		if (!(presentation instanceof IRequirementPresentation)) {
			return false;
		}

		return true;
	}

	/**
	 * 依存作成コマンドを生成します。
	 * 
	 * @return 依存作成コマンド
	 */
	@Override
	protected CreateRelationCommand createCommand() {
		// Goes through newTraceCommand, so a subclass that overrides that method changes the
		// command created here.
		return newTraceCommand();
	}
}
