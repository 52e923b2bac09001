package unnamed;

/**
 * Export rules of property presentations.
 */
public class PropertyPresentationRules extends PresentationRules {
}
