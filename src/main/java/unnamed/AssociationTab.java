package unnamed;

/**
 * Property tab of an association.
 */
public class AssociationTab extends ModelTab {
}
