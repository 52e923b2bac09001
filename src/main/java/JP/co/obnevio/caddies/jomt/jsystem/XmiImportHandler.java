package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Handles XMI data found when a project file is imported or opened.
 */
public class XmiImportHandler {
}
