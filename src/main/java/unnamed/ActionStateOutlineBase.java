package unnamed;

/**
 * Base of the outline writers of the RTF document.
 */
public abstract class ActionStateOutlineBase {
}
