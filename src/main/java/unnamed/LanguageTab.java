package unnamed;

/**
 * Property tab with the language specific properties of the element.
 */
public class LanguageTab extends ModelTab {
}
