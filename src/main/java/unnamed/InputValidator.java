package unnamed;

/**
 * Validates edited text.
 */
public final class InputValidator {
}
