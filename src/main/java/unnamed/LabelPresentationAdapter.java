package unnamed;

/**
 * Export rules for label presentations.
 */
public class LabelPresentationAdapter extends PresentationRules {
}
