package JP.co.obnevio.caddies.golf.view.swing;

/**
 * A component from which the user picks an entry by index.
 */
public interface IndexSelector {
}
