package unnamed;

/**
 * Gives element kinds their order.
 */
public interface PriorityProvider {
}
