package JP.co.obnevio.caddies.jomt.jcontrol;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.plaf.FileChooserUI;

/**
 * A class to listen to changes of current directory in {@link FileChooserUI}.
 */
class DirectoryChangeListener implements PropertyChangeListener {
    /**
     * A public setFileName(String) is looked up on targetClass by reflection and invoked on
     * fileChooserUI.
     */
    final Class targetClass;
    final FileChooserUI fileChooserUI;
    final JudeToLanguageCommand command;

    /**
     * Constructs an instance.
     * 
     * @param command
     *            the enclosing command
     * @param targetClass
     *            the class of {@code fileChooserUI}
     * @param fileChooserUI
     *            the target {@code FileChooserUI}
     */
    DirectoryChangeListener(JudeToLanguageCommand command, Class targetClass,
            FileChooserUI fileChooserUI) {
        this.command = command;
        this.targetClass = targetClass;
        this.fileChooserUI = fileChooserUI;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Clears text in file name field if current directory has changed.
     * </p>
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Only "directoryChanged" events act, and the setter is looked up again on each one.
        if ("directoryChanged".equals(evt.getPropertyName())) {
            Method fileNameSetter = null;
            try {
                // getMethod finds public methods only, inherited ones included. If none is found,
                // the error is logged and the field is left untouched.
                fileNameSetter = targetClass.getMethod("setFileName",
                        new Class[] { String.class });
            } catch (SecurityException e) {
                JudeToLanguageCommand.logger.error("error has occurred.", e);
            } catch (NoSuchMethodException e) {
                JudeToLanguageCommand.logger.error("error has occurred.", e);
            }
            try {
                if (fileNameSetter != null) {
                    // The empty string clears the file name field. Reflection failures are logged
                    // rather than rethrown, so the chooser keeps working.
                    fileNameSetter.invoke(fileChooserUI, new Object[] { "" });
                }
            } catch (IllegalArgumentException e) {
                JudeToLanguageCommand.logger.error("error has occurred.", e);
            } catch (IllegalAccessException e) {
                JudeToLanguageCommand.logger.error("error has occurred.", e);
            } catch (InvocationTargetException e) {
                JudeToLanguageCommand.logger.error("error has occurred.", e);
            }
        }
    }
}
