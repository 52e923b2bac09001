/*
 * Runnable that builds a CreateViewSeqCommand for the import command's importedProject and runs it
 * through that command's callCommand, so importedProject must be set before run is called.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * {@link JP.co.obnevio.caddies.jomt.jcontrol.ImportXMICommand} で使用されるタスク。
 * {@link JP.co.obnevio.caddies.jomt.jcontrol.CreateViewSeqCommand} を呼び出す。
 *
 */
class CreateViewSeqTask implements Runnable {

    final ImportXMICommand importCommand;

    CreateViewSeqTask(ImportXMICommand command) {
        importCommand = command;
    }

    @Override
    public void run() {
        CreateViewSeqCommand command = new CreateViewSeqCommand();
        command.setProject(importCommand.importedProject);
        importCommand.callCommand(command);
    }
}
