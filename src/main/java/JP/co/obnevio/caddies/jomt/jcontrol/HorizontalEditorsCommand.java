/*
 * Stacks every open editor as a full-width band, one above another, each getting an equal share of
 * the main window's view height. Editors are first sorted by their current vertical position, so
 * their top-to-bottom order is kept.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;
import unnamed.ViewContext;

/**
 * 開いているエディタを上下に並べるコマンド。
 *
 */
public class HorizontalEditorsCommand extends AbstractCommand {


    @Override
    public void execute() {
        ViewContext screen = AppContext.application.getMainWindow().getViewContext();
        List eds = AppContext.application.getOpenEditors();
        // Returning on an empty list also avoids dividing by zero in the height calculation.
        if (eds.size() == 0) {
            return;
        }

        ActiveView[] eds2 = (ActiveView[]) eds.toArray(new ActiveView[0]);
        // Integer division can leave a strip at the bottom; 800 pixels over 3 editors gives 266
        // each at y 0, 266 and 532.
        int prefHeight = screen.getHeight() / eds.size();
        sortByY(eds.size(), eds2);
        for (int i = 0; i < eds.size(); i++) {
            ActiveView editor = eds2[i];
            editor.setMaximized(false);
            editor.getFrame().setBounds(0, i
                    * prefHeight, screen.getWidth(), prefHeight);
        }
    }

    /**
     * Bubble sort, ascending by the frame's y position; equal positions are not swapped, so their
     * list order is kept.
     */
    private void sortByY(int size, ActiveView[] args) {
        ActiveView temp;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size - i - 1; j++) {
                double y1 = getY2(args[j]);
                double y2 = getY2(args[j + 1]);
                if (y2 < y1) {
                    temp = args[j];
                    args[j] = args[j + 1];
                    args[j + 1] = temp;
                }
            }
        }
    }

    private double getY2(ActiveView view) {
        // Assumes each editor's frame is a FrameProvider and reads the y of its component's
        // location.
        return ((FrameProvider) view.getFrame())
                .getComponent().getLocation().getY();
    }

}
