/*
 * Runnable that ServerLongCommand.setProgressVisible queues on the event thread to show or hide
 * the owner's progress dialog. Showing resets the progress value to 0 before making the dialog
 * visible. Hiding sets the value to 100 and calls the dialog's dispose, which closes the window
 * only for a completed command.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.CancelException;

class ProgressShowTask implements Runnable{
    final boolean visible;
    final ServerLongCommand owner;
    ProgressShowTask(ServerLongCommand owner,boolean visible){
        this.owner = owner;
        this.visible = visible;
    }
    @Override
    public void run(){

        // There is nothing to do when start has not created a dialog or ProgressStopTask has
        // already cleared it.
        if(owner.dialog==null){
            return;
        }
        ServerLongCommand.logger.trace("progressDialog:{}",visible);
        try{
            if(visible){
                try{
                    owner.progress.setValue(0);
                } catch (CancelException e){
                }
                owner.dialog.setVisible(visible);
            }else{
                try{
                    owner.progress.setValue(100);
                } catch (CancelException e){
                }
                owner.dialog.dispose();
            }
            Thread.sleep(100);
        }catch(Exception ex){
        }catch(Error er){
        }
    }
}
