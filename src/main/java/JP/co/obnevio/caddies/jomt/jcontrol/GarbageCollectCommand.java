/*
 * Logs heap usage, runs finalization and a garbage collection, then logs usage again so the two
 * readings can be compared.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * System.gc を呼び出すコマンドクラス。
 */
public class GarbageCollectCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(
            GarbageCollectCommand.class);

    /**
     * 実行メソッド。 System.gc を呼び出す。
     */
    @Override
    public void execute() {
        logger.info("GarbageCollect: Before: ");
        logMemoryUsage();
        System.runFinalization();
        System.gc();
        logger.info("GarbageCollect:  After: ");
        logMemoryUsage();
    }

    private void logMemoryUsage() {
        // Memory in use is total heap minus free heap; for example 512 MB total with 200 MB free
        // logs 312 MB in use.
        long inUse = Runtime.getRuntime().totalMemory() -
                     Runtime.getRuntime().freeMemory();
        logger.info("inUse = {}(Total = {}, Free = {}, Max = {})", new Object[] {
                     inUse, Runtime.getRuntime().totalMemory(),
                     Runtime.getRuntime().freeMemory(),
                     Runtime.getRuntime().maxMemory()});
    }
}
