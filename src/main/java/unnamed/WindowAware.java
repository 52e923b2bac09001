/*
 * Adds no members to Layered; implementing it only marks the type.
 */
package unnamed;

public interface WindowAware extends Layered {
}
