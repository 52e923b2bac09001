package unnamed;

/**
 * Base of property tabs that build their widgets in createComponents.
 */
public class AbstractPropertyTab extends ModelTab {
}
