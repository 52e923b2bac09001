/*
 * Adds no members to BoundedContainer; implementing it only marks the type.
 */
package unnamed;

public interface Listener extends BoundedContainer {
}
