/*
 * Supplies the text border style to the shared style-value command. The key is "shape", the
 * default is "border_none", and the accepted values are "border_rect" and "border_none". Only
 * TextPresentation presentations are supported. The current value is read through
 * ContainmentUtil.getShapeStyle, and after the style is applied, afterApply asks the diagram view
 * to update the text of each ITextPresentation in the list it receives.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.Iterator;
import java.util.List;

public class SetTextStyleCommand extends SetStyleValueCommand {

	/**
	 * デフォルト値を取得する。
	 */
	@Override
	protected String getDefaultValue() {
		return "border_none";
	}

	/**
	 * 有効な値かどうかを返す。
	 * 
	 * @return 有効ならtrue
	 */
	@Override
	public boolean isValidValue(String value) {
		// Matching is case-sensitive, and null is rejected.
		return "border_rect".equals(value)
				|| "border_none".equals(value);
	}

	/**
	 * （オーバライド）プレゼンテーションの枠線スタイルが指定された値に一致するかを判断する。
	 * 
	 * @param presentation
	 * @param value
	 * @return プレゼンテーションの枠線スタイルが指定値と一致するかどうか
	 * @see ContainmentUtil#getShapeStyle(UPresentation)
	 */
	@Override
	protected boolean isStyleValueEqual(UPresentation presentation, String styleKey, String value) {
		// The styleKey argument is not used; the stored value always comes from getShapeStyle.
		String style = ContainmentUtil.getShapeStyle(presentation);
		// For example "border_rect" against a stored "border_rect" is equal, and null is equal
		// only when no shape style is stored.
		if ((value != null) && value.equals(style)) {
			return true;
		}
		if ((value == null) && (style == null)) {
			return true;
		}
		return false;
	}

	/**
	 * スタイルのキーを取得する。
	 */
	@Override
	protected String getStyleKey() {
		return "shape";
	}

	/**
	 * 指定されたスタイルが、利用できるかどうかを示すブール値を返します。（オーバーライド）<br>
	 * 
	 * @see SetStyleValueCommand
	 */
	@Override
	public boolean isSupportedStyleKey2(UPresentation presentation, String key) {
		return (presentation instanceof TextPresentation);
	}

	/**
	 * 実行後処理（オーバーライド）<br>
	 * スタイル設定後に、テキストプレゼンテーションを更新する。
	 */
	@Override
	protected void afterApply(DiagramView view, List presentations) {
		// Items in the list that are not ITextPresentation are left alone.
		for (Iterator i = presentations.iterator(); i.hasNext();) {
			UPresentation presen = (UPresentation) i.next();
			if (presen instanceof ITextPresentation) {
				view.updateText((ITextPresentation) presen);
			}
		}
	}

}
