/*
 * Maps a command char, flags, size, name and scheme to a Font.
 */
package unnamed;

import java.awt.Font;

public interface FontResolver {
    
    Font resolveFont(char cmd, int flags, int size, String name, String scheme);
}
