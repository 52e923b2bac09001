/*
 * Adapts SetVisibleCommand to attribute stereotypes: isApplicable admits only
 * AttributeStereotypePresentation, and the other two methods read and write its visibility flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.AttributeStereotypePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * 属性ステレオタイプ表示設定コマンドです。
 * 
 */
public class SetAttributeStereotypeVisibilityCommand extends
		SetVisibleCommand {

	/**
	 * Reads the current stereotype flag; the cast holds only for presentations that isApplicable
	 * accepted.
	 */
	@Override
	protected boolean isCurrentlyVisible(IUPresentation up) {
		return (((AttributeStereotypePresentation) up).getAttributeStereotypeVisibility());
	}

	/**
	 * 属性ステレオタイプ表示フラグをセットします。
	 * 
	 * @param up
	 *            対象プレゼンテーション
	 * @param visible
	 *            表示フラグ
	 */
	@Override
	protected void applyVisible(IUPresentation up, boolean visible) {
		((AttributeStereotypePresentation) up).setAttributeStereotypeVisibility(visible);
	}

	/**
	 * Other presentation types are left out of the visibility change.
	 */
	@Override
	protected boolean isApplicable(IUPresentation target) {
		return (target instanceof AttributeStereotypePresentation);
	}
}
