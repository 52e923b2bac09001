package JP.co.obnevio.caddies.golf.view.swing;

/**
 * A component from which the user picks a range of entries by index.
 */
public interface IndexSelector {

    int getStartIndex();

    int getEndIndex();
}
