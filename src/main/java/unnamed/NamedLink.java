/*
 * NamedBase subtype that declares no members of its own.
 */
package unnamed;

public interface NamedLink extends NamedBase {

}
