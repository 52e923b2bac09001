/*
 * Holds the state of a header cell: an optional parent header cell, whether it is a column header
 * and whether it is visible, both true by default. Each setter calls modify() before assigning.
 * getColumnHeader and isColumnHeader read the same field.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a headER cell on a diagram.
 */
public class HeaderCellPresentation extends BoundedPresentation implements IHeaderCellPresentation {

    private static final long serialVersionUID = 1L;

    protected IHeaderCellPresentation parent = null;

    protected boolean columnHeader = true;

    public boolean getColumnHeader() {
        return columnHeader;
    }

    public void setColumnHeader(boolean columnHeader) {
        modify();
        this.columnHeader = columnHeader;
    }

    protected boolean visible = true;

    public IHeaderCellPresentation getParent() {
        return parent;
    }

    public void setParent(IHeaderCellPresentation parent) {
        modify();
        this.parent = parent;
    }

    public boolean isColumnHeader() {
        return columnHeader;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        modify();
        this.visible = visible;
    }
}
