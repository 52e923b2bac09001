/*
 * Titled menu holding an indexed, editable list of MenuEntry items, with a single switch that
 * enables or disables the whole menu.
 */
package unnamed;

public interface MenuModel extends TitledItem {
    public int getItemCount();
    public MenuEntry getItem(int i);
    public void removeItem(int index);
    public void clear();
    public void addItem(MenuEntry aNew);
    public void setEnabled(boolean enabled);
    @Override
    public String getTitle();
}
