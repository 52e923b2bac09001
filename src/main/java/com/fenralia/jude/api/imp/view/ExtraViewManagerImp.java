/*
 * Exposes two extra-view operations to plugins as a singleton; each wraps a fresh task in
 * TaskDispatcher.runInEDTAndWait. Interruption is logged at info level and failures inside the
 * task at error level, and neither is rethrown, so callers always return normally.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;

import com.fenralia.jude.api.inf.view.IExtraViewManager;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the extra view.
 */
public class ExtraViewManagerImp implements IExtraViewManager {
    private static final Logger logger = LoggerFactory.getLogger(ExtraViewManagerImp.class);

    /**
     * Created eagerly; both methods pass this instance to their tasks as owner.
     */
    private static IExtraViewManager instance = new ExtraViewManagerImp();

    /**
     * Returns instance
     *
     * @return IExtraViewManager
     */
    public static IExtraViewManager getInstance() {
        return instance;
    }

    /* (non-Javadoc)
     * @see com.fenralia.jude.api.inf.view.IExtraViewManager#showHideExtraView()
     */
    public void showHideExtraView() {
        try {
            TaskDispatcher.runInEDTAndWait(new ShowHideExtraViewTask(this));
        } catch (InterruptedException e) {
            logger.info("interrupted.");
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }

    /* (non-Javadoc)
     * @see com.fenralia.jude.api.inf.view.IExtraViewManager#showExtraView()
     */
    public void showExtraView() {
        try {
            TaskDispatcher.runInEDTAndWait(new ShowExtraViewTask(this));
        } catch (InterruptedException e) {
            logger.info("interrupted.");
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }

}
