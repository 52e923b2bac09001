package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Settings of the current export.
 */
public class ExportSettings {
}
