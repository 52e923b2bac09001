/*
 * Adds a readable and writable Rectangle bound to the ContainerComponent contract.
 */
package unnamed;

import java.awt.Rectangle;

public interface BoundedContainer extends ContainerComponent {

    Rectangle getRectangle();
    void setRectangle(Rectangle rectangle);
}
