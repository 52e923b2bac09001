package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Base of the commands that export the project to a file with a progress window (RTF
 * documents). When the command has a title, {@link #start()} opens the progress window over
 * {@link #parent} and runs {@link #execute()} on a worker thread; the export reports to
 * {@link #output}, sets {@link #failed} when it did not complete, and {@link #postOperation()}
 * then runs on the event thread (for example to open the written file). Listeners are told
 * when the export has ended.
 */
public abstract class AbstractExportCommand extends AbstractCommand {

    /** Action command of the event sent to the listeners when the export has ended. */
    public static final String FINISHED = "finished";

    /** The frame the progress window is shown over. */
    protected Frame parent;

    /** Set by the export when it did not complete (failed or cancelled). */
    protected volatile boolean failed = false;

    private final List listeners = new ArrayList();

    /** Whether the user may cancel the running export from the progress window. */
    protected boolean isCancelable() {
        return false;
    }

    /** Runs on the event thread after the export has ended. */
    public void postOperation() {
    }

    /** Adds a listener told (action command {@link #FINISHED}) when the export has ended. */
    public void addListener(ActionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void start() {
        failed = false;
        canceled = false;
        if (getTitle() == null) {
            try {
                runExport();
            } finally {
                finish();
            }
            return;
        }
        if (ownerFrame == null) {
            ownerFrame = parent;
        }
        openProgressWindow();
        progressDialog.setCancelable(isCancelable());
        showChooserAsync(new Runnable() {
            public void run() {
                try {
                    runExport();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void runExport() {
        try {
            execute();
        } catch (RuntimeException e) {
            failed = true;
            output.println(e.toString());
            throw e;
        }
    }

    /** After the export: postOperation, the listeners, and the progress window closes on success. */
    private void finish() {
        try {
            postOperation();
        } finally {
            ActionEvent done = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, FINISHED);
            Object[] current;
            synchronized (listeners) {
                current = listeners.toArray();
            }
            for (int i = 0; i < current.length; i++) {
                ((ActionListener) current[i]).actionPerformed(done);
            }
            if (!failed && progressDialog != null) {
                progressDialog.dispose();
                progressDialog = null;
                progressView = null;
            }
        }
    }
}
