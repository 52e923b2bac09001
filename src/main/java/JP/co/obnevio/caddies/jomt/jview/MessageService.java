package JP.co.obnevio.caddies.jomt.jview;

/**
 * Shows the program's message dialogs. The summary is the message bundle ("app", "uml", "er"),
 * the detail the message key or text; see {@link MessageDialogs#formatMessage(String, String)}.
 */
public interface MessageService {

    void showAlert(String summary);

    void showAlert(String summary, String detail);

    void showAlert(String summary, String detail, String name);

    void showAlert(String summary, String detail, Object[] params);

    void showWarning(String summary, String detail);

    void showWarning(String summary, String detail, String name);

    void showWarning(String summary, String detail, Object[] params);

    void showError(String summary, String detail);

    void showError(String summary, String detail, String name);

    void showError(String summary, String detail, Object[] params);

    void showConfirmation(String summary, String detail);

    void showConfirmation(String summary, String detail, String name);

    void showConfirmation(String summary, String detail, Object[] params);

    void showInformation(String summary, String detail);

    void showInformation(String summary, String detail, String name);

    /** OK / Cancel question; returns the JOptionPane option chosen. */
    int confirm(String summary, String detail);

    int confirm(String summary, String detail, String name);

    /** Yes / No / Cancel question; returns the JOptionPane option chosen. */
    int choose(String summary, String detail);

    int choose(String summary, String detail, String name);

    /** Yes / No question; returns the JOptionPane option chosen. */
    int ask(String summary, String detail);

    int ask(String summary, String detail, Object[] params);

    int ask(String summary, String detail, String name);
}
