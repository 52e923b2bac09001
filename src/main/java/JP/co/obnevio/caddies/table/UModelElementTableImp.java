package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * Implementation of UModelElementTable.
 */
public class UModelElementTableImp extends UDiagramImp implements UModelElementTable {

    private static final long serialVersionUID = 1L;

    private boolean idVisible;
    private boolean nameVisible;
    private boolean textVisible;

    /** The style entry "table.id.visibility" (set by the table dialogs) when there is one, else the flag. */
    @Override
    public boolean isIdVisible() {
        String style = getStyleMapFromKey("table.id.visibility");
        return style != null ? Boolean.valueOf(style).booleanValue() : idVisible;
    }

    @Override
    public void setIdVisible(boolean visible) {
        modify();
        this.idVisible = visible;
        if (getStyleMapFromKey("table.id.visibility") != null) {
            addStyleMap("table.id.visibility", String.valueOf(visible));
        }
    }

    /** The style entry "table.name.visibility" (set by the table dialogs) when there is one, else the flag. */
    @Override
    public boolean isNameVisible() {
        String style = getStyleMapFromKey("table.name.visibility");
        return style != null ? Boolean.valueOf(style).booleanValue() : nameVisible;
    }

    @Override
    public void setNameVisible(boolean visible) {
        modify();
        this.nameVisible = visible;
        if (getStyleMapFromKey("table.name.visibility") != null) {
            addStyleMap("table.name.visibility", String.valueOf(visible));
        }
    }

    /** The style entry "table.text.visibility" (set by the table dialogs) when there is one, else the flag. */
    @Override
    public boolean isTextVisible() {
        String style = getStyleMapFromKey("table.text.visibility");
        return style != null ? Boolean.valueOf(style).booleanValue() : textVisible;
    }

    @Override
    public void setTextVisible(boolean visible) {
        modify();
        this.textVisible = visible;
        if (getStyleMapFromKey("table.text.visibility") != null) {
            addStyleMap("table.text.visibility", String.valueOf(visible));
        }
    }
}
