package unnamed;

/**
 * Property tab listing the item flows (messages) sent and received by a block.
 */
public class MailTab extends ModelTab {
}
