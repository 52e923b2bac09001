package unnamed;

/**
 * Export rules of presentations.
 */
public class PresentationRules {
}
