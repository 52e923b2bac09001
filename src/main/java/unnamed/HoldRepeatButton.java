/*
 * A button that keeps firing its action while held down. Its mouse listener starts a Swing Timer,
 * which calls fireActionPerformed every repeatDelay ms after an initialDelay pause. With the
 * values set here, the first repeat comes 200 ms after the press and then every 30 ms.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.Timer;

public class HoldRepeatButton extends JButton {

    /**
     * Shared with the mouse and timer listeners; setting repeatEnabled to false stops presses and
     * re-entry from starting the timer.
     */
    Timer repeatTimer;
    boolean repeatEnabled = true;
    private int initialDelay = 200; //button のリピートを始めるときの空白時間
    private int repeatDelay = 30; //button が押し続けられた時のリピートの速さ

    public HoldRepeatButton() {
        this(null, null);
    }

    public HoldRepeatButton(Icon icon) {
        this(null, icon);
    }

    public HoldRepeatButton(String text) {
        this(text, null);
    }

    public HoldRepeatButton(String text, Icon icon) {
        super(text, icon);
        ActionListener timerListener = new HoldTimerListener(this);
        repeatTimer = new Timer(repeatDelay, timerListener);
        repeatTimer.setInitialDelay(initialDelay);

        addMouseListener(new HoldMouseListener(this));
    }

    @Override
    protected void fireActionPerformed(ActionEvent e) {
        // When the button is disabled, an action stops the timer instead of firing, so a held
        // press stops repeating once the button is disabled.
        if (!isEnabled()) {
            repeatTimer.stop();
            ButtonModel model = getModel();
            setEnabled(true);
            model.setPressed(false);
            setEnabled(false);
            model.setPressed(true);
        } else {
            super.fireActionPerformed(e);
        }
    }
}
