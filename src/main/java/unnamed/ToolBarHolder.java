/*
 * Toolbar holder exposing its UI delegate and its buttons by index.
 */
package unnamed;

import javax.swing.plaf.ToolBarUI;

public interface ToolBarHolder extends BoundedContainer {
    public ToolBarUI getToolBarUI();
    public int getCount();
    public ProgressContext getButton(int i);
}
