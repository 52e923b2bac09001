/*
 * Builds one check box per map entry, in the map's iteration order, checked when the value is a
 * true Boolean. keys and boxes are filled together, so index i pairs an item with its box. The
 * caller shows the modal dialog; afterwards getResult tells OK (0) or not (1), and
 * getVisibilityMap rebuilds the entries from the boxes. The map passed in must not be null.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Chooses which items are shown: the map gives each item and whether it is shown now (Boolean).
 * Result 0 is OK, 1 cancel.
 */
public class VisibilityDialog extends EscapeCloseDialog implements ActionListener {

    private final List keys = new ArrayList();

    private final List boxes = new ArrayList();

    /**
     * Starts at 1, so a dialog closed without any action reads as cancelled.
     */
    private int result = 1;

    public VisibilityDialog(JFrame owner, Map visibility) {
        super(owner, true);
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (Iterator it = visibility.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            keys.add(entry.getKey());
            JCheckBox box = new JCheckBox(ElementPresenter.getDisplayText(entry.getKey(), false),
                    Boolean.TRUE.equals(entry.getValue()));
            boxes.add(box);
            list.add(box);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setSize(300, 300);
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        result = "OK".equals(e.getActionCommand()) ? 0 : 1;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

    /** Each item and whether it is to be shown. */
    public Map getVisibilityMap() {
        // A LinkedHashMap keeps the original iteration order. For example, {a=true, b=false} with
        // b then checked gives {a=true, b=true}.
        Map map = new LinkedHashMap();
        for (int i = 0; i < keys.size(); i++) {
            map.put(keys.get(i), Boolean.valueOf(((JCheckBox) boxes.get(i)).isSelected()));
        }
        return map;
    }
}
