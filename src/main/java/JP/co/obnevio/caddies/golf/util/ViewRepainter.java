package JP.co.obnevio.caddies.golf.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.ShutdownUtil;

/**
 * Runs a long command with a progress dialog over a parent component. {@link #execute()} starts
 * the command ({@link LongCommand#go()}: it works on the calling thread, or hands its work to the
 * background executor of {@link ShutdownUtil}, whose one worker runs tasks in order), shows the
 * command's progress with a cancel button while the work runs, and returns once the work has
 * ended; then the command's {@link LongCommand#postOperation()} runs. After a successful run the
 * dialog closes by itself only when the command asks for it
 * ({@link LongCommand#isAutoCloseProgressAfterFinishSucessfully()}); otherwise its button turns
 * into a close button. Without a display (headless or batch mode) the work runs without a dialog.
 */
public class ViewRepainter {

    private static final Logger logger = LoggerFactory.getLogger(ViewRepainter.class);

    private final Component parent;

    private final LongCommand command;

    public ViewRepainter(Component parent, LongCommand command) {
        this.parent = parent;
        this.command = command;
    }

    /** Starts the command, shows its progress and returns when its work has ended. */
    public void execute() {
        command.go();
        // A task queued after the command's work runs once that work has ended (one worker).
        Future<?> done = ShutdownUtil.getExecutor().submit(() -> { });
        if (GraphicsEnvironment.isHeadless() || AppContext.isBatchMode()) {
            waitFor(done);
        } else if (SwingUtilities.isEventDispatchThread()) {
            // The modal dialog keeps the events going until the work has ended.
            new Monitor(done, true).setVisible(true);
        } else {
            final Monitor[] monitor = new Monitor[1];
            runOnEdt(() -> {
                monitor[0] = new Monitor(done, false);
                monitor[0].setVisible(true);
            });
            waitFor(done);
            runOnEdt(() -> monitor[0].finished());
            monitor[0].awaitClose();
        }
        command.postOperation();
    }

    private static void waitFor(Future<?> done) {
        try {
            done.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            logger.error("error has occurred.", e);
        }
    }

    private static void runOnEdt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }

    /** The progress dialog: a bar that follows the command's progress and a cancel/close button. */
    private final class Monitor extends JDialog {

        private static final long serialVersionUID = 1L;

        private final JProgressBar bar = new JProgressBar(0, 100);

        private final JButton button = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

        private final Future<?> done;

        private final Timer timer;

        private boolean ended = false;

        private boolean closed = false;

        Monitor(Future<?> done, boolean modal) {
            super(parent instanceof Window ? (Window) parent
                    : parent == null ? null : SwingUtilities.getWindowAncestor(parent),
                    ResourceManager.getInstance().getString("ui.dialog.progress.title"),
                    modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS);
            this.done = done;
            bar.setStringPainted(true);
            button.setEnabled(command.canCancel());
            button.addActionListener(e -> {
                if (ended) {
                    close();
                } else if (command.cancel()) {
                    button.setEnabled(false);
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(button);
            JPanel content = new JPanel(new BorderLayout(4, 4));
            content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            content.add(bar, BorderLayout.CENTER);
            content.add(buttons, BorderLayout.SOUTH);
            setContentPane(content);
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            pack();
            setSize(Math.max(getWidth(), 320), getHeight());
            setLocationRelativeTo(parent);
            timer = new Timer(100, e -> update());
            timer.start();
        }

        private void update() {
            ProgressState progress = command.getProgress();
            if (progress != null) {
                bar.setValue(progress.getValue());
            }
            if (done.isDone()) {
                finished();
            }
        }

        /** The work has ended: closes, or waits for the user to close after a success. */
        void finished() {
            if (ended) {
                return;
            }
            ended = true;
            timer.stop();
            ProgressState progress = command.getProgress();
            boolean success = progress != null && progress.isCompleted() && !progress.isCanceled();
            if (success && !command.isAutoCloseProgressAfterFinishSucessfully()) {
                bar.setValue(100);
                button.setText(UIManager.getString("OptionPane.okButtonText"));
                button.setEnabled(true);
            } else {
                close();
            }
        }

        private void close() {
            synchronized (this) {
                closed = true;
                notifyAll();
            }
            dispose();
        }

        /** Waits (off the event thread) until the dialog has been closed. */
        synchronized void awaitClose() {
            while (!closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
