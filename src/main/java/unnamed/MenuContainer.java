/*
 * Menu holder giving indexed access to MenuModel menus and enabling.
 */
package unnamed;

public interface MenuContainer extends BoundedContainer {
    public int getCount();
    public MenuModel getMenu(int i);
    public void setEnabled(boolean enabled);
}
