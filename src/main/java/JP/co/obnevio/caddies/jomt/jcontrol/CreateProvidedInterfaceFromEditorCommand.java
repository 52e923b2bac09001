/*
 * Provided-interface variant of CreateRequiredInterfaceFromEditorCommand that supplies notation
 * type 1, a UsagePresentation for the dependency and a CreateRealizationCommand for the relation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;

/**
 * 提供インターフェースからクライアントを結ぶコマンドです。
 */
public class CreateProvidedInterfaceFromEditorCommand
extends CreateRequiredInterfaceFromEditorCommand {


	/**
	 * クライアントとインターフェースの記法タイプを返します。
	 * @return 記法タイプ
	 */
	@Override
	protected int getNotationType() {
		// This is the same notation value that CreateRealizationCommand.replaceEndPresentation
		// looks for among partner presentations.
		return 1;
	}

	/**
	 * Dependency関係のプレゼンテーションを作成します。
	 * @return Dependencyのプレゼンテーション
	 */
	@Override
	protected IDependencyPresentation createDependencyPresentation() {
		return new UsagePresentation();
	}

	@Override
	protected CreateRelationCommand createRelationCommand() {
		return new CreateRealizationCommand();
	}
}
