package unnamed;

/**
 * Property tab of a risk.
 */
public class RiskTab extends ModelTab {
}
