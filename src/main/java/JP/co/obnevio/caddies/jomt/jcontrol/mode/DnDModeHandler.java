package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.io.File;

/**
 * Hook of the plug-in manager into the handling of files dropped on the program: plug-in files
 * are installed instead of opened.
 */
public interface DnDModeHandler {

    /** Whether the file is a plug-in. */
    boolean isPluginFile(File file);

    /** Installs the plug-in file. */
    void installPluginFile(File file);

    /** Whether the last install succeeded. */
    boolean isInstalled();
}
