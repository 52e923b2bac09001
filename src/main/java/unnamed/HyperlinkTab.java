package unnamed;

/**
 * Property tab listing the hyperlinks of the element, with add, open and delete.
 */
public class HyperlinkTab extends ModelTab {
}
