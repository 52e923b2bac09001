/*
 * Project-tree command variant whose created feature is a setter on the given classifier.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * モデルツリーからセッタをクラスに自動作成するコマンドです。
 * 
 */
public class CreateSetterFromPrjCommand extends CreateGetterAndSetterFromPrjCommand {

	/**
	 * 親クラスのメソッドをオーバーライドします。
	 * 
	 * @param doc
	 *            ドキュメント
	 * @param c
	 *            クラス
	 * @return 作成された操作
	 */
	@Override
	protected UFeature createFeature(EntityStore doc, UClassifier c) {
		// Delegates to the inherited createSetter with the same store and classifier.
		return createSetter(doc, c);
	}
}
