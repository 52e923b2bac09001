/*
 * Shared factory for the completion list renderers; each create call returns a new renderer, and
 * the protected constructor leaves room for subclasses.
 */
package unnamed;

import javax.swing.ListCellRenderer;

public class CellRendererFactory {

    private static final CellRendererFactory INSTANCE = new CellRendererFactory();

    public static CellRendererFactory getInstance() {
        return INSTANCE;
    }

    protected CellRendererFactory() {
    }

    public ListCellRenderer createCompletionRenderer() {
        return new CompletionCellRenderer();
    }

    public ListCellRenderer createOperationRenderer() {
        return new OperationCellRenderer();
    }
}
