package unnamed;

/**
 * Property tab editing the definition (documentation text) of the element.
 */
public class DocumentationTab extends ModelTab {
}
