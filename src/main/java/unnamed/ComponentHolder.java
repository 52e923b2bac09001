package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;

/**
 * A property tab that shows the component of a component instance.
 */
public interface ComponentHolder {

    /** The component the tab shows, or null. */
    UComponent getComponent();

    void setComponent(UComponent component);

    void clearComponent();
}
