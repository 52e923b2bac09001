/*
 * Adapts one AWT Component to ProgressContext by forwarding cursor and bounds calls to it. Cursors
 * cross the interface as CursorWrapper objects, and the parent comes back as a fresh
 * WindowComponent, so neither getter returns a cached object.
 */
package unnamed;

import java.awt.Component;
import java.awt.Rectangle;

public class FrameProvider implements ProgressContext {
    
    /**
     * Public and reassignable through setComponent; every method reads it at call time, so
     * replacing it redirects all later calls.
     */
    public Component component;

    public FrameProvider(Component comp) {
        component = comp;
    }

    @Override
    public Component getComponent() {
        return component;
    }
    
    public void setComponent(Component component) {
        this.component = component;
    }
    
    @Override
    public CursorHandle getCursor() {
        return new CursorWrapper(component.getCursor());
    }

    @Override
    public void setCursor(CursorHandle cursor) {
        // Only a CursorWrapper works here; any other CursorHandle fails the cast with
        // ClassCastException.
        component.setCursor(((CursorWrapper)cursor).getCursor());
    }

    @Override
    public ContainerComponent getParent() {
        // A component with no parent gives null from getParent, and that null is wrapped rather
        // than returned.
        return new WindowComponent(component.getParent());
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        component.setBounds(x, y, width, height);
    }

    @Override
    public Rectangle getBounds() {
        return component.getBounds();
    }
}
