/*
 * Drives a repeat button's timer from mouse events. A press starts repeating, a release or leaving
 * the button stops it, and coming back in while still pressed restarts it at once.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;

class HoldMouseListener extends MouseAdapter {

    final HoldRepeatButton button;

    HoldMouseListener(HoldRepeatButton button) {
        super();
        this.button = button;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        if (button.repeatEnabled) {
            button.repeatTimer.start();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (button.repeatTimer.isRunning()) {
            button.repeatTimer.stop();
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        ButtonModel model = button.getModel();
        // For a button that is disabled and pressed, its pressed flag is cleared and set again,
        // with the button briefly enabled around the clear, so it ends disabled and pressed.
        if (!button.isEnabled() && model.isPressed()) {
            button.setEnabled(true);
            model.setPressed(false);
            button.setEnabled(false);
            model.setPressed(true);
        }
        if (button.repeatTimer.isRunning()) {
            button.repeatTimer.stop();
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (!button.repeatEnabled) {
            return;
        }
        ButtonModel model = button.getModel();
        if (model.isPressed() && !button.repeatTimer.isRunning()) {
            // The initial delay is set to zero only for this start, so the first repeat fires at
            // once. It is then put back, so the next fresh press waits the usual pause again.
            int initialDelay = button.repeatTimer.getInitialDelay();
            button.repeatTimer.setInitialDelay(0);
            button.repeatTimer.start();
            button.repeatTimer.setInitialDelay(initialDelay);
        }
    }
}
