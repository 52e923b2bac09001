package unnamed;

/**
 * Offers candidates while a name is edited in a diagram.
 */
public final class ContentAssist {
}
