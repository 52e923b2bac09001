package unnamed;

import java.awt.Container;

/**
 * Container-level adapter; validate and setVisible cast the component to Container, so
 * setComponent must keep a Container here.
 */
public class WindowComponent extends FrameProvider implements ContainerComponent {

    public WindowComponent(Container comp) {
        super(comp);
    }
    
    @Override
    public void validate() {
        ((Container)component).validate();
    }

    @Override
    public void setVisible(boolean visible) {
        ((Container)component).setVisible(visible);
    }
}
