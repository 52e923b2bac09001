/*
 * Adds setName to the WindowAware contract and restates getComponent as returning an AWT
 * Component.
 */
package unnamed;

import java.awt.Component;

public interface NamedComponent extends WindowAware {
    void setName(String name);
    @Override
    Component getComponent();
}
