/*
 * Single query telling whether the implementing object is currently active.
 */
package unnamed;

public interface Activatable {
    public boolean isActive();
}
