/*
 * Base class for long-running commands that show a modal progress dialog. start builds a
 * ProgressDialog for this command and calls its startTask, which invokes go and hands the command
 * to a CommandExecutor, before making the dialog visible. ProgressShowTask and ProgressStopTask
 * read and clear the shared progress and dialog fields; setProgressVisible and closeProgressDialog
 * queue them on the event thread. Cancellation takes effect only when a subclass sets cancelable.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.LongCommand;
import JP.co.obnevio.caddies.golf.util.ProgressState;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;

import java.awt.Frame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

@Deprecated
public abstract
class ServerLongCommand
    extends AbstractCommand
    implements LongCommand {

    /**
     * The logger is named after ProgressDialog, so trace output from the two task classes appears
     * under that class's logger.
     */
    static final Logger logger =
        LoggerFactory.getLogger(ProgressDialog.class);

    public ProgressState progress;

    @Override
    public ProgressState getProgress(){
        return progress;
    }

    protected boolean cancelable = false;
    protected boolean cancelFinished = false;

    @Override
    public void go(){
        new CommandExecutor(this).execute();
    }
    /**
     * 進捗中断の確認のため呼び出される。
     * @return cancelable 中断可能ならばtrue
     */
    @Override
    public boolean cancel(){
        // Returns false and leaves the progress state untouched unless cancelable is set.
        if(cancelable){
            progress.setCanceled(true);
            return true;
        }else{
            return false;
        }
    }
    protected ProgressDialog dialog;
    public ServerLongCommand(){
        progress = new ProgressState();
    }
    @Override
    public void postOperation(){}
    @Override
    public boolean canCancel(){
        return cancelable;
    }
    @Override
    public boolean isFinishedCancel(){
        return cancelFinished;
    }

    /**
     * 進捗ダイアログを表示する
     */
    @Override
    public void start() {

        // Outside embedded mode the dialog has no owner frame; in embedded mode it is parented to
        // the application's main view component.
        Frame owner = !AppContext.isEmbeddedMode() ?
            null : (Frame)((FrameProvider)AppContext.application.getViewManager().getComponent()).getComponent();

        dialog = new ProgressDialog(owner, true, this);
        
        dialog.setSize(200, 60);
        dialog.setLocationRelativeTo(owner);
        
        // The task is started first because setVisible on a modal dialog does not return until the
        // dialog is closed.
        dialog.startTask();
        dialog.setVisible(true);
                
    }

    /**
     * 進捗ダイアログの表示・非表示を切り替える
     */
    public synchronized void setProgressVisible(boolean visible){
        // Outside embedded mode, show and hide requests are ignored entirely.
        if(!AppContext.isEmbeddedMode()){
            return;
        }
        TaskDispatcher.runInEDT(new ProgressShowTask(this,visible));
    }

    /**
     * プログレスバーを終了する
     */
    public synchronized void closeProgressDialog(){

        TaskDispatcher.runInEDT(new ProgressStopTask(this));

    }
    @Override
    protected void finalize() throws Throwable{
        progress = null;
        dialog.setEnabled(false);
        dialog.dispose();
        dialog.removeAll();
        dialog = null;
        super.finalize();
    }

    /**
     * コマンド実行終了時、すぐダイアログを閉じるるか否か
     */
    @Override
    public boolean isAutoCloseProgressAfterFinishSucessfully() {
        return false;
    }
}
