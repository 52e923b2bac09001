package JP.co.obnevio.caddies.jomt.jutil;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * タスクをイベントディスパッチスレッドへディスパッチするメソッドを提供する
 * クラスです。
 * イベントディスパッチスレッドの正常動作を前提とします。
 */
public class TaskDispatcher {
    
    private static Logger logger = LoggerFactory.getLogger(TaskDispatcher.class);
    
    /**
     * Runnable をイベントディスパッチスレッドへディスパッチして、Runnable の
     * run メソッドを呼びます。
     * イベントディスパッチスレッドでこのメソッドを呼んだ場合は、すぐに Runnable
     * の run メソッドを呼びます。
     * @param target 実行対象のRunnableオブジェクト
     * @see java.lang.Runnable#run()
     */
    public static void runInEDT( final Runnable target ){
        logger.trace("start runInEDT");
        // On the event dispatch thread, the task runs at once instead of being queued behind the
        // current event.
        if( SwingUtilities.isEventDispatchThread() ) {
            target.run();
        } else {
            SwingUtilities.invokeLater( target );
        }
    }
    
    /**
     * Runnable をイベントディスパッチスレッドへディスパッチして、Runnableの
     * runメソッドを呼びます。
     * イベントディスパッチスレッド上であっても、いったんイベントキューに登録します。
     * @param target 実行対象のRunnableオブジェクト
     * @see java.lang.Runnable#run()
     */
    public static void runLaterInEDT( final Runnable target ){
        logger.trace("start runLaterInEDT");
        // The task is always queued, even on the event dispatch thread. It therefore runs only
        // after the current event finishes.
        SwingUtilities.invokeLater( target );
    }
    
    /**
     * Runnable をイベントディスパッチスレッドへディスパッチして、Runnableの
     * runメソッドを呼びます。runメソッドが終了するまでこのメソッドはブロックし
     * ます。
     * イベントディスパッチスレッドでこのメソッドを呼んだ場合は、すぐにRunnable
     * のrunメソッドを呼びます。
     * @param target 実行対象のRunnableオブジェクト
     * @throws InvocationTargetException 実行に失敗した場合にスローされる例外
     * @throws InterruptedException 待機中に割り込まれた場合にスローされる例外
     * @see java.lang.Runnable#run()
     */
    public static void runInEDTAndWait( final Runnable target )
            throws InvocationTargetException, InterruptedException {
        logger.trace("start runInEDTAndWait");
        // Running directly is required here, because SwingUtilities.invokeAndWait throws an Error
        // when called from the event dispatch thread.
        if( SwingUtilities.isEventDispatchThread() ) {
            target.run();
        } else {
            SwingUtilities.invokeAndWait( target );
        }
    }
    
    /**
     * ResultRunnable をイベントディスパッチスレッドへディスパッチして、run
     * メソッドを呼びます。run メソッドが終了するまでこのメソッドはブロック
     * します。
     * イベントディスパッチスレッドでこのメソッドを呼んだ場合は、すぐにRunnable
     * のrunメソッドを呼びます。
     * @param target 実行対象のRunnableオブジェクト
     * @return run の終了後の計算結果
     * @throws InvocationTargetException 実行に失敗した場合にスローされる例外
     * @throws InterruptedException 待機中に割り込まれた場合にスローされる例外
     */
    public static Object runInEDTAndWaitResult( final ResultRunnable target )
            throws InvocationTargetException, InterruptedException {
        logger.trace("start runInEDTAndWaitResult");
        // On this thread, an exception from compute propagates directly rather than being wrapped
        // in InvocationTargetException.
        if( SwingUtilities.isEventDispatchThread() ) {
            target.run();
        } else {
            SwingUtilities.invokeAndWait( target );
        }
        // Both branches have finished run by this point, so the stored result is current.
        return target.getResult();
    }
}
