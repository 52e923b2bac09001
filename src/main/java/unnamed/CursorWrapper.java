/*
 * Holds an AWT Cursor behind the CursorHandle type; FrameProvider creates these and casts back to
 * them when setting a cursor.
 */
package unnamed;

import java.awt.Cursor;

public class CursorWrapper implements CursorHandle {

    private Cursor cursor;
    
    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }
    
    public Cursor getCursor() {
        return cursor;
    }

}
