package unnamed;

/**
 * Export rules for label presentations.
 */
public class LabelPresentationRules extends PresentationRules {
}
