/*
 * Another empty BoundedContainer subtype that declares no members of its own.
 */
package unnamed;

public interface Marker2 extends BoundedContainer {
}
