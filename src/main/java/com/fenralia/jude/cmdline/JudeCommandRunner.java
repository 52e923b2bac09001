package com.fenralia.jude.cmdline;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * Command-line export without the main window: starts the program as Jude.main does, in batch
 * mode (the window is built but not shown, no dialog waits for a user; the licence check ends a
 * run without a licence), opens the project file given with -f (or -diff), then runs the commands
 * of the mode asked for (-image, -struct, -presentation, -js, -diff) one after the other on the
 * event thread.
 * <pre>
 * java com.fenralia.jude.cmdline.JudeCommandRunner -image cl -f project.asta -o out/
 * </pre>
 * Exit status: 0 done, 1 wrong arguments, 2 a command failed.
 */
public class JudeCommandRunner {

    private static final Logger logger = LoggerFactory.getLogger(JudeCommandRunner.class);

    public static void main(String[] args) {
        System.exit(new JudeCommandRunner().run(args));
    }

    /**
     * @return the exit status
     */
    public int run(String[] args) {
        AppContext.setBatchMode(true);
        Jude.main(new String[0]);
        try {
            // the start ends in a task on the event thread (licence check, settings)
            TaskDispatcher.runInEDTAndWait(new Runnable() {
                public void run() {
                }
            });
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            return 2;
        }
        return export(args);
    }

    /**
     * Opens the project and runs the commands of the arguments in the started program.
     *
     * @return the exit status
     */
    public int export(String[] args) {
        ExportArgumentParser parser = new ExportArgumentParser(args);
        try {
            ResourceManager.initialize();
            // no dialogs without the window: messages go to the log
            MessageDialogs.setSuppressed(true);
            // The processors read the diagrams of the current project, so it is opened first.
            openProject(parser.getFilePath());
            List commands = parser.getResults();
            for (Iterator it = commands.iterator(); it.hasNext();) {
                AbstractCommand command = (AbstractCommand) it.next();
                execute(command);
                if (command.getEndState() != 0 || failedImage(command)) {
                    throw new CommandFailureException();
                }
            }
            return 0;
        } catch (CommandOptionException e) {
            System.err.println(e.getMessage());
            return 1;
        } catch (CommandFailureException e) {
            System.err.println("Command failed.");
            return 2;
        }
    }

    /** Whether an image command left a diagram unwritten (an empty diagram, a file it cannot open). */
    private static boolean failedImage(AbstractCommand command) {
        if (!(command instanceof JudeToImageCommand)) {
            return false;
        }
        JudeToImageCommand image = (JudeToImageCommand) command;
        return image.isImageFailed() || image.isFileOpenFailed() || image.isOutOfMemory();
    }

    /**
     * Runs the command on the event thread and waits for it.
     */
    void execute(AbstractCommand command) throws CommandFailureException {
        try {
            TaskDispatcher.runInEDTAndWait(new CommandRunnable(this, command));
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e.getCause());
            throw new CommandFailureException();
        } catch (InterruptedException e) {
            throw new CommandFailureException();
        }
    }

    private void openProject(String path) throws CommandOptionException, CommandFailureException {
        if (path == null) {
            throw new CommandOptionException("No project file is given.");
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new CommandOptionException("The project file does not exist: " + path);
        }
        OpenPrjCommand open = new OpenPrjCommand();
        open.setFile(file);
        open.setShowErrorOnFail(false);
        open.setAutoSave(false);
        open.setLockProjectFile(false);
        open.setReadOnlyMode(true);
        execute(open);
        // OpenPrjCommand keeps an empty message when the project opened.
        String error = open.getErrorMessage();
        if (error != null && error.length() > 0) {
            System.err.println(error);
            throw new CommandFailureException();
        }
    }
}
