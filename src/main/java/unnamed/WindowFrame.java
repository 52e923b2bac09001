/*
 * Declares the window operations callers need: title, location, size, visibility and placement
 * relative to another component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

public interface WindowFrame extends WindowAware {

    void setTitle(String title);
    void setLocation(Point location);
    void setSize(int width, int height);
    @Override
    void setVisible(boolean visible);
    void setLocationRelativeTo(Component component);
}
