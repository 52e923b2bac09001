/*
 * Runnable that ServerLongCommand.closeProgressDialog queues on the event thread to tear down the
 * progress dialog. It sets the value to 100 and closes the dialog, then disables, disposes and
 * empties it and clears both of the owner's references.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.CancelException;

class ProgressStopTask implements Runnable{
    final ServerLongCommand owner;
    ProgressStopTask(ServerLongCommand owner){
        this.owner = owner;
    }
    @Override
    public void run(){

        ServerLongCommand.logger.trace("progressDialog:stop");
        try{
            try{
                owner.progress.setValue(100);
            } catch (CancelException e){
            }
            owner.dialog.closeDialog();
            Thread.sleep(100);
            owner.progress = null;
            owner.dialog.setEnabled(false);
            owner.dialog.dispose();
            owner.dialog.removeAll();
            owner.dialog = null;
        }catch(Exception ex){
        }catch(Error er){
        }
    }
}
