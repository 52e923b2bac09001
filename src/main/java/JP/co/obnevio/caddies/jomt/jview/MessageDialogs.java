package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.swing.MessageDialogService;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's message dialogs, used by the commands: errors, warnings, information, exceptions
 * and yes/no questions. Every call goes to the {@link MessageService} set up by
 * {@link #initialize()}. The first argument of the (bundle, key) calls names the message bundle
 * ("app", "uml", "er"), the second the message key or a ready text.
 * <p>
 * While dialogs are suppressed (API use, batch runs, internal quiet phases), messages are only
 * logged; questions are still asked.
 */
public class MessageDialogs {

    private static final Logger logger = LoggerFactory.getLogger(MessageDialogs.class);

    private static final MessageDialogs instance = new MessageDialogs();

    private static MessageService service;

    /** One flag behind setSuppressed/setQuiet/setSilentMode. */
    private static volatile boolean suppressed = false;

    protected MessageDialogs() {
    }

    /**
     * Sets up the Swing message service. Called once at start (again when the start fails before
     * the application is up).
     */
    public static synchronized void initialize() {
        if (service == null) {
            service = new MessageDialogService();
        }
    }

    public static MessageDialogs getInstance() {
        return instance;
    }

    /**
     * Closes the message windows that are still open (at quit).
     */
    public void dispose() {
        MessagePane.disposeAll();
    }

    private static MessageService getService() {
        if (service == null) {
            initialize();
        }
        return service;
    }

    // ---------------------------------------------------------------- suppression

    public static void setSuppressed(boolean value) {
        suppressed = value;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static void setQuiet(boolean value) {
        setSuppressed(value);
    }

    public static boolean isQuiet() {
        return isSuppressed();
    }

    public static void setSilentMode(boolean value) {
        setSuppressed(value);
    }

    public static boolean isSilentMode() {
        return isSuppressed();
    }

    public static boolean isBatchMode() {
        return isSuppressed();
    }

    /** While messages are suppressed, ER to UML conversion uses logical names without asking. */
    public static boolean isLogicalNameMode() {
        return isSuppressed();
    }

    /** While messages are suppressed (API use), projects are opened without file locks. */
    public static boolean isFileLockDisabled() {
        return isSuppressed();
    }

    // ---------------------------------------------------------------- texts

    /**
     * Returns the text of a message: the resource string for the key, or the key itself when no
     * resource has it (callers also pass ready texts such as exception messages).
     */
    public static String formatMessage(String summary, String detail) {
        if (detail == null) {
            return "";
        }
        String text = null;
        try {
            text = ResourceManager.getInstance().getString(detail);
        } catch (RuntimeException e) {
            logger.debug("no resource for {}", detail);
        }
        if (text == null || text.length() == 0) {
            return detail;
        }
        return text;
    }

    /**
     * Returns the message text with {0}, {1}... replaced by the parameters.
     */
    public static String formatMessage(String summary, String detail, Object[] params) {
        String text = formatMessage(summary, detail);
        if (params == null || params.length == 0) {
            return text;
        }
        try {
            return MessageFormat.format(text, params);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static String getMessage(String summary, String detail) {
        return formatMessage(summary, detail);
    }

    public static String getString(String summary, String detail) {
        return formatMessage(summary, detail);
    }

    // ---------------------------------------------------------------- errors

    public static void showError(String summary, String detail) {
        getService().showError(summary, detail);
    }

    public static void showError(String summary, String detail, String name) {
        getService().showError(summary, detail, name);
    }

    public static void showError(String summary, String detail, Object[] params) {
        getService().showError(summary, detail, params);
    }

    public static void showError(Throwable t) {
        showException(t);
    }

    public static void showErrorMessage(String summary, String detail) {
        showError(summary, detail);
    }

    public static void showErrorMessage(String summary, String detail, String name) {
        showError(summary, detail, name);
    }

    public static void showErrorDialog(String summary, String detail) {
        showError(summary, detail);
    }

    public static void showErrorDialog(String summary, String detail, String name) {
        showError(summary, detail, name);
    }

    public static void showErrorText(String summary, String detail) {
        showError(summary, detail);
    }

    public static void showErrorWithDetail(String summary, String detail, String name) {
        showError(summary, detail, "\n" + name);
    }

    public static void UIError(String summary, String detail) {
        showError(summary, detail);
    }

    /** Serious errors (licence, server state) are shown even while messages are suppressed. */
    public static void showCriticalError(String summary, String detail) {
        getService().showAlert(formatMessage(summary, detail));
    }

    public static void showCriticalMessage(String summary, String detail) {
        showCriticalError(summary, detail);
    }

    // ---------------------------------------------------------------- exceptions

    /**
     * Logs the exception and shows its message in an error dialog.
     */
    public static void showException(Throwable t) {
        logException(t);
        if (isSuppressed()) {
            return;
        }
        getService().showAlert(describe(t));
    }

    public static void showExceptionDialog(Throwable t) {
        showException(t);
    }

    public static void showErrorDetail(Throwable t) {
        showException(t);
    }

    public static void handleException(Throwable t) {
        showException(t);
    }

    /** Only logs the exception. */
    public static void logException(Throwable t) {
        logger.error("exception", t);
    }

    private static String describe(Throwable t) {
        if (t == null) {
            return "";
        }
        if (t instanceof OutOfMemoryError) {
            return formatMessage("app", "out_of_memory.message");
        }
        String message = t.getMessage();
        String name = t.getClass().getName();
        if (message == null || message.length() == 0) {
            return name;
        }
        return name + "\n" + formatMessage("app", message);
    }

    // ---------------------------------------------------------------- warnings and information

    public static void showWarning(String summary, String detail) {
        getService().showWarning(summary, detail);
    }

    public static void showWarning(String summary, String detail, String name) {
        getService().showWarning(summary, detail, name);
    }

    public static void showWarning(String summary, String detail, Object[] params) {
        getService().showWarning(summary, detail, params);
    }

    public static void showWarningMessage(String summary, String detail) {
        showWarning(summary, detail);
    }

    public static void showWarningDialog(String summary, String detail) {
        showWarning(summary, detail);
    }

    public static void UIWarn(String summary, String detail) {
        showWarning(summary, detail);
    }

    /** An error after which the program or the server has to be restarted. */
    public static void showFatalError(String summary, String detail) {
        showError(summary, detail);
    }

    public static void showMessageDialog(String summary, String detail) {
        showMessage(summary, detail);
    }

    public static void showMessage(String summary, String detail) {
        getService().showAlert(summary, detail);
    }

    /**
     * The third argument is either a text appended to the message or the message parameters.
     */
    public static void showMessage(String summary, String detail, Object nameOrParams) {
        if (nameOrParams instanceof Object[]) {
            getService().showAlert(summary, detail, (Object[]) nameOrParams);
        } else if (nameOrParams == null) {
            getService().showAlert(summary, detail, (Object[]) null);
        } else {
            getService().showAlert(summary, detail, nameOrParams.toString());
        }
    }

    public static void showInformation(String summary, String detail) {
        getService().showInformation(summary, detail);
    }

    public static void showInformationDialog(String summary, String detail, Object[] params) {
        getService().showConfirmation(summary, detail, params);
    }

    public static void showInfo(String summary, String detail) {
        showInformation(summary, detail);
    }

    public static void showNotice(String summary, String detail) {
        showInformation(summary, detail);
    }

    public static void showConfirmation(String summary, String detail) {
        getService().showConfirmation(summary, detail);
    }

    // ---------------------------------------------------------------- questions

    /** Yes / No; returns the JOptionPane option. */
    public static int showConfirm(String summary, String detail) {
        return getService().ask(summary, detail);
    }

    public static int showConfirm(String summary, String detail, String name) {
        return getService().ask(summary, detail, name);
    }

    public static int showYesNo(String summary, String detail) {
        return showConfirm(summary, detail);
    }

    public static int showYesNoDialog(String summary, String detail) {
        return showConfirm(summary, detail);
    }

    public static int showYesNoConfirm(String summary, String detail) {
        return showConfirm(summary, detail);
    }

    public static int askConfirm(String summary, String detail) {
        return showConfirm(summary, detail);
    }

    public static int askOverwrite(String summary, String detail) {
        return showConfirm(summary, detail);
    }

    public static int askChoice(String summary, String detail) {
        return showConfirm(summary, detail);
    }

    public static int showQuestionDialog(String summary, String detail, Object[] params) {
        return getService().ask(summary, detail, params);
    }

    public static int showConfirmDialog(String summary, String detail, String name) {
        return getService().ask(summary, detail, name);
    }

    public static int showConfirmDialog(String summary, String detail, Object[] params) {
        return getService().ask(summary, detail, params);
    }

    /**
     * Yes / No / Cancel; returns the JOptionPane option. A question with answers of its own (the
     * resource "key.answers", e.g. "jude_use_logical_name.answers") shows them instead and
     * returns the index of the one chosen.
     */
    public static int showConfirmDialog(String summary, String detail) {
        String[] answers = detail == null ? new String[0] : ResourceManager.getInstance()
                .getStringArray(detail.replaceFirst("\\.message$", "") + ".answers");
        if (answers.length > 0) {
            return ConfirmPane.showOptions(formatMessage(summary, detail), answers);
        }
        return getService().choose(summary, detail);
    }

    public static int showYesNoCancel(String summary, String detail) {
        return showConfirmDialog(summary, detail);
    }

    public static int showYesNoCancelDialog(String summary, String detail) {
        return showConfirmDialog(summary, detail);
    }

    public static int showYesNoCancelConfirm(String summary, String detail) {
        return showConfirmDialog(summary, detail);
    }

    public static int askYesNoCancel(String summary, String detail) {
        return showConfirmDialog(summary, detail);
    }

    public static int askChoiceWithCancel(String summary, String detail) {
        return showConfirmDialog(summary, detail);
    }

    public static int showOptionDialog(String summary, String detail) {
        return showConfirmDialog(summary, detail);
    }

    public static int showConfirmMessage(String summary, String detail) {
        return showConfirmDialog(summary, detail);
    }

    public static int showConfirmWithOption(String summary, String detail) {
        return showConfirmDialog(summary, detail);
    }

    public static int selectOption(String summary, String detail) {
        return showConfirmDialog(summary, detail);
    }

    /** OK / Cancel; returns the JOptionPane option. */
    public static int confirm(String summary, String detail) {
        return getService().confirm(summary, detail);
    }

    public static int confirmWithDetail(String summary, String detail, String name) {
        return getService().confirm(summary, detail, name);
    }

    public static int showOkCancelConfirm(String summary, String detail) {
        return confirm(summary, detail);
    }

    public static int showOkCancelDialog(String summary, String detail) {
        return confirm(summary, detail);
    }

    public static int askOkCancel(String summary, String detail) {
        return confirm(summary, detail);
    }
}
