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

    @Override
    public boolean isIdVisible() {
        return idVisible;
    }

    @Override
    public void setIdVisible(boolean visible) {
        modify();
        this.idVisible = visible;
    }

    @Override
    public boolean isNameVisible() {
        return nameVisible;
    }

    @Override
    public void setNameVisible(boolean visible) {
        modify();
        this.nameVisible = visible;
    }

    @Override
    public boolean isTextVisible() {
        return textVisible;
    }

    @Override
    public void setTextVisible(boolean visible) {
        modify();
        this.textVisible = visible;
    }
}
