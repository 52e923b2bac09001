package JP.co.obnevio.caddies.jomt.jview;

import java.io.File;

/**
 * A file chooser of the program as the save commands use it.
 */
public interface IExternalTools {

    /** Asks for a file; null when cancelled. */
    File selectFile();
}
