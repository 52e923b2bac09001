package unnamed;

/**
 * A menu, menu entry or button that shows a title.
 */
public interface TitledItem {

    String getTitle();
}
