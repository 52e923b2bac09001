package unnamed;

import java.awt.Container;

/**
 * Container-level adapter; validate and setVisible cast the component to Container, so
 * setComponent must keep a Container here.
 */
public class WindowComponent extends FrameProvider implements ContainerComponent, NamedComponent {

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

    /** Names the contained component (the owner of the dialogs opened over the view). */
    @Override
    public void setName(String name) {
        component.setName(name);
    }
}
