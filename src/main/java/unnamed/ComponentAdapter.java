package unnamed;

import java.awt.Container;
import java.awt.Rectangle;

/**
 * Adapts a Swing component to the toolkit-neutral component interfaces: its bounds can be read
 * and replaced as one rectangle.
 */
public abstract class ComponentAdapter extends WindowComponent implements BoundedContainer {

    public ComponentAdapter(Container component) {
        super(component);
    }

    @Override
    public Rectangle getRectangle() {
        return component.getBounds();
    }

    @Override
    public void setRectangle(Rectangle rectangle) {
        component.setBounds(rectangle);
    }

    public void repaint() {
        component.repaint();
    }
}
