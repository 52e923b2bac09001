package unnamed;

/**
 * Export rules for binary relation presentations.
 */
public class BinaryRelationPresentationAdapter extends PresentationRules {
}
