/*
 * Abstracts a positioned on-screen component: its cursor, its bounds, a wrapped parent container
 * and the AWT Component itself.
 */
package unnamed;

import java.awt.Component;
import java.awt.Rectangle;

public interface ProgressContext {
    
    CursorHandle getCursor();

    void setCursor(CursorHandle cursor);

    ContainerComponent getParent();
    
    void setBounds(int x, int y, int w, int h);
    Rectangle getBounds();
    
    Component getComponent();
}
