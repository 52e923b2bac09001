/*
 * Empty extension of BoundedContainer, used only as a type marker.
 */
package unnamed;

public interface Marker extends BoundedContainer {

}
