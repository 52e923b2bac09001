/*
 * NamedBase that also lets callers rename it through setName.
 */
package unnamed;

public interface NamedEntry extends NamedBase {
    @Override
    public String getLabel();
    public void setName(String newName);
}
