package com.fenralia.jude.api.inf.ui;

/**
 * The action of a plug-in menu item (the class named in plugin.xml).
 */
public interface IPluginActionDelegate {
    /**
     * Runs the action.
     *
     * @param window the window the action runs in
     * @return a result of the action, or null
     * @throws UnExpectedException when the action fails
     */
    Object run(IWindow window) throws UnExpectedException;

    /**
     * Thrown by a plug-in action that fails.
     */
    class UnExpectedException extends Exception {
        private static final long serialVersionUID = 1L;

        public UnExpectedException() {
            super();
        }
    }
}
