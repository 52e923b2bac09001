/*
 * Tree node whose only operation returns its child nodes as an array.
 */
package unnamed;

public interface ItemTree {
    public ItemTree[] getChildren();
}
