/*
 * Supplies the table sort-order style to the shared style-value command. The style key is
 * "table.order" and the default is "name_asc". The accepted values pair id, name or text with _asc
 * or _desc. Only UModelElementTable presentations are supported.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.table.UModelElementTable;

public class SetTableOrderCommand extends SetStyleValueCommand {

    @Override
    protected boolean isStyleValueEqual(UPresentation presentation, String styleKey, String value) {
        // For example a value of "id_desc" against a stored "id_desc" is equal, null against no
        // stored style is equal, and null against "name_asc" is not.
        String style = ContainmentUtil.getStyle(presentation, styleKey);
        if ((value != null) && value.equals(style)) {
            return true;
        }
        if ((value == null) && (style == null)) {
            return true;
        }
        return false;
    }

    @Override
    protected String getStyleKey() {
        return "table.order";
    }

    @Override
    public boolean isSupportedStyleKey2(UPresentation presentation, String key) {
        return (presentation instanceof UModelElementTable);
    }

    /**
     * デフォルト値を取得する。
     */
    @Override
    protected String getDefaultValue() {
        return "name_asc";
    }

    /**
     * 並び順として有効な値かどうかを返す。
     *
     * @param value 並び順
     * @return 有効ならtrue
     */
    @Override
    public boolean isValidValue(String value) {
        // Matching is case-sensitive, so "ID_ASC" and null are both rejected.
        return "id_asc".equals(value)
               || "id_desc".equals(value)
               || "name_asc".equals(value)
               || "name_desc".equals(value)
               || "text_asc".equals(value)
               || "text_desc".equals(value);
    }

}
