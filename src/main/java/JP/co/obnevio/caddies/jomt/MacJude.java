package JP.co.obnevio.caddies.jomt;

/**
 * The program on macOS: opens files handed over by the desktop once startup has finished.
 */
public class MacJude extends Jude {
}
