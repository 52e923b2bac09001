package unnamed;

/**
 * Converter for XMI that needs no conversion.
 */
public class DefaultXmiConverter extends AbstractXmiConverter {
}
