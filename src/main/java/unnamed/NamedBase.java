/*
 * BoundedContainer carrying a label that can be read and set.
 */
package unnamed;

public interface NamedBase extends BoundedContainer {
    public void setLabel(String aLabel);
    public String getLabel();
}
