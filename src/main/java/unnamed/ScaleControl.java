/*
 * Scale control holding a double scale and tick divisions, with ProgressContext listeners that can
 * be added and removed.
 */
package unnamed;

public interface ScaleControl extends BoundedContainer {
    public void addListener(ProgressContext listener);
    public void removeListener(ProgressContext listener);
    public void setScale(double limit);
    public void setDivisions(int ticks);
    public double getScale();
    public ProgressContext getContext();    
}
