/*
 * Popup menu that is shown at a point relative to a component and hidden on request. It exposes
 * its child item trees and accepts popup and action listeners.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.event.PopupMenuListener;

public interface PopupMenu extends BoundedContainer {
    public void showAt(Component aComponent, int x, int y);
    public ItemTree[] getChildren();
    public void addPopupMenuListener(PopupMenuListener listener);
    public void addActionListener(ActionListener actionListener);
    public void hide();
}
