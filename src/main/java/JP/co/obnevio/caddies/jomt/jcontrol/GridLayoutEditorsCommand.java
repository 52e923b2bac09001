/*
 * Tiles every open editor into a roughly square grid on the main window's view area. execute sets
 * the grid side to the integer square root of the editor count. It walks the editors in list
 * order, advancing the shared row and col fields, and hands each editor to one of two placement
 * methods. placeInGridWithRemainder uses one extra row in its height calculation for the first
 * columns when the count does not fill the grid.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ViewContext;

/**
 * 開いているエディタを格子状に並べるコマンド。
 *
 */
public class GridLayoutEditorsCommand extends AbstractCommand {

    /**
     * スクリーン
     */
    private ViewContext screen = AppContext.application.getMainWindow().getViewContext();

    /**
     *
     * ビューエディタ
     */
    private ActiveView ed;

    /**
     * 行
     */
    private int row = 0;

    /**
     * 列
     */
    private int col = 0;

    /**
     *
     * グリッドレイアウトエディタを配置
     *
     * @param scrh スクリーンの縦
     * @param scrw スクリーンの横
     * @param edlen 開かれているエディタのサイズ
     * @param length 格子の一辺のサイズ
     */
    public void placeInGridWithRemainder(int scrh, int scrw, int edlen, int length) {
        // Columns are filled from the right: x is screen width minus (col + 1) column widths. The
        // height divides the screen by (editors / side) + 1 rows, using integer division; with 5
        // editors and side 2 that is a third of the screen height.
        ed.getFrame().setBounds(scrw - (scrw / length) * (col + 1),
                Math.round(scrh / (Math.round(edlen / length) + 1)) * row,
                (scrw / length),
                Math.round(scrh / (Math.round(edlen / length) + 1)));
        col++;
    }

    /**
     *
     * グリッドレイアウトエディタを配置
     *
     * @param scrh スクリーンの縦
     * @param scrw スクリーンの横
     * @param edlen 開かれているエディタのサイズ
     * @param length 格子の一辺のサイズ
     */
    public void placeInGrid(int scrh, int scrw, int edlen, int length) {
        // With 4 editors on a 1200 x 800 area the side is 2, so each frame is 600 x 400; col 0
        // goes to x 600 and col 1 to x 0, so the first editor is top right.
        ed.getFrame().setBounds(scrw - (scrw / length) * (col + 1),
                (scrh / (edlen / length)) * row,
                (scrw / length),
                Math.round(scrh / (edlen / length)));
        col++;
    }

    /**
     * 実行メソッド。タイル表示状態で各ダイアグラムエディタを開く。
     */
    @Override
    public void execute() {
        List eds = AppContext.application.getOpenEditors();
        int scrheight = screen.getHeight();
        int scrwidth = screen.getWidth();
        int edlength = eds.size();
        // The integer square root sets the grid side; 5 editors give a side of 2.
        int length = (int) Math.sqrt(edlength); // 格子の一辺の長さ
        // With no editors the side is 0, so nothing is placed and the divisions in the placement
        // methods are never reached.
        if (edlength == 0) {

        }

        else {
            for (int i = 0; i < edlength; i++) {
                ed = (ActiveView) eds.get(i);
                ed.setMaximized(false);
                // When a row is full, layout moves to the next row and back to the first column.
                if (col == length) {
                    row++;
                    col = 0;
                }

                // Counts divisible by the side use the plain grid. Otherwise the first (count mod
                // side) columns get the shorter height; with 5 editors only col 0 does.
                if ((edlength % length) == 0 || Math.sqrt(edlength) == (int) Math.sqrt(edlength)) {
                    placeInGrid(scrheight, scrwidth, edlength, length);
                }
                else if (col < (edlength % length)) {
                    placeInGridWithRemainder(scrheight, scrwidth, edlength, length);
                }
                else {
                    placeInGrid(scrheight, scrwidth, edlength, length);
                }
            }

        }
    }

}
