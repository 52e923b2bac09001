/*
 * Sets the rect.type style to "round" or clears it (null) on selected presentations, using the
 * steps of SetStyleValueCommand. Equality and support checks read the current type with
 * ContainmentUtil.getRectType. Presentations whose type is "oval" are excluded.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * RectTypeを変更するコマンド
 */
public class SetRectTypeCommand extends SetStyleValueCommand {

    /**
     * スタイル値が等しいか否か
     */
    @Override
    protected boolean isStyleValueEqual(UPresentation style, String key, String value) {
        String styleValue = ContainmentUtil.getRectType(style);
        // Null counts as a value: a null value equals a missing type, so clearing a shape that has
        // no type is skipped as no change.
        if (value != null && value.equals(styleValue)) {
            return true;
        } else if (value == null && styleValue == null) {
            return true;
        }
        return false;
    }

    /**
     * キーを取得
     */
    @Override
    protected String getStyleKey() {
        return "rect.type";
    }

    /**
     * デフォルト値を取得
     */
    @Override
    protected String getDefaultValue() {
        // A null default means an invalid argument clears the type rather than setting one.
        return null;
    }

    /**
     * サポートされたStyleKeyか否か
     */
    @Override
    public boolean isSupportedStyleKey2(UPresentation style, String key) {
        // Oval shapes are left out even when they support the key.
        if ("oval".equals(ContainmentUtil.getRectType(style))) {
            return false;
        } else {
            return super.isSupportedStyleKey2(style, key);
        }
    }

    /**
     * 有効な値か否か
     * @param value 値
     * @return 有効な値か否か
     */
    @Override
    public boolean isValidValue(String value) {
        // Only "round" and null pass this check; setArgumentString turns any other string, such as
        // "oval", into the null default.
        return "round".equals(value) || value == null;
    }
}
