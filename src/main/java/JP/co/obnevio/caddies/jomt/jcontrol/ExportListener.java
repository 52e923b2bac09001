package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractExportCommand;

/**
 * Reports the end of an export of its command: when the command tells its listeners that the
 * export has ended, the end is logged and the listener leaves the command (it is added for one
 * run).
 */
class ExportListener implements ActionListener {

    private static final Logger logger = LoggerFactory.getLogger(ExportListener.class);

    private final AbstractExportCommand command;

    ExportListener(AbstractExportCommand command) {
        this.command = command;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() != command || !AbstractExportCommand.FINISHED.equals(e.getActionCommand())) {
            return;
        }
        logger.info("export ended: {}", command.getClass().getSimpleName());
        command.removeListener(this);
    }
}
