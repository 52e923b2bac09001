/*
 * Forwards each timer tick to the button's fireActionPerformed, which repeats the click, or stops
 * the timer if the button is disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HoldTimerListener implements ActionListener {

    final HoldRepeatButton button;

    HoldTimerListener(HoldRepeatButton button) {
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        button.fireActionPerformed(e);
    }
}
