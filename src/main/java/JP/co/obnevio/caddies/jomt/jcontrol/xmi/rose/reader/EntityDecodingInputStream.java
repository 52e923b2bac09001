package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;

/**
 * Utility class that implements an <code>InputStream</code> that converts
 * XML Entity codes into character values.
 *
 */
public class EntityDecodingInputStream extends FileInputStream {

	/**
	 * Constructor
	 * 
	 * @param file <code>File</code> to read 
	 * @throws FileNotFoundException Thrown if the file could not be accessed for reading
	 */
    public EntityDecodingInputStream(File file) throws FileNotFoundException {
        super(file);
        // Holds the hex digits of one entity, up to eight (a code point has at most six).
        entityBuffer = new byte[8];
    }

    /**
     * Reads XML-encoded bytes from the underlying stream, decoding Entity
     * sequences to their character value.
     * 
     * @param b  byte array into which the decoded character stream should
     *  be stored
     * @param off Position in array to start storing
     * @param len Maximum number of characters to store in <code>b</code>
     * @return The actual number of bytes stored in <code>b</code>
     * @throws IOException
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
    	// stored never exceeds len, so writes stay inside b[off..off+len); decoded bytes that
    	// do not fit wait in pending for the next call. Reading continues until at least one
    	// byte is stored or the stream ends. Decoder state lives in fields, so an entity split
    	// across two reads still decodes.
    	byte[] work = new byte[len];
        int stored = drainPending(b, off, 0, len);
        while (stored == 0 && len > 0) {
            int read = super.read(work, 0, len); // just get some bytes
            if ( read == -1 ) {
                return -1;
            }
            for (int i = 0; i < read; ++i) {
                byte nextChar = decodeEntityChar(work[i]);
                // Zero means "nothing to emit", so a NUL byte in the input, or an entity whose value
                // is 0 such as &#x0;, is dropped as well.
                if (nextChar != (byte)0) {
                    pending[pendingEnd++] = nextChar;
                }
                stored = drainPending(b, off, stored, len);
            }
        }
        return stored;
    }

    /**
     * Decoded bytes not yet handed to the caller, held between
     * <code>pendingStart</code> and <code>pendingEnd</code>: at most the last three of one
     * decoded character's four UTF-8 bytes, and up to three more decoded after it in the read.
     */
    private final byte[] pending = new byte[8];
    private int pendingStart = 0;
    private int pendingEnd = 0;

    private int drainPending(byte[] b, int off, int stored, int len) {
        while (stored < len && pendingStart < pendingEnd) {
            b[off + stored++] = pending[pendingStart++];
        }
        if (pendingStart == pendingEnd) {
            pendingStart = pendingEnd = 0;
        }
        return stored;
    }
    
    /**
     * Current state of the decoder state machine
     */
    protected int entityState = 0; 

    /**
     * Set to <code>true</code> while we are reading an Entity code 
     * 
     * Example:
     * <ul>
     * <li>&#xF; -> <code>true</code> while we are reading 'F'</li>
     * </ul>
     */
    protected boolean inEntity = false;
    
    /**
     * Used while we assemble hex codes (e.g. the 'F' byte in '&#xF;').
     */
    protected byte[] entityBuffer = null;
 
    /**
     * Stores the actual number of bytes stored in <code>entityBuffer</code> for
     * the Entity being decoded.
     */
    protected int entityLength = 0; 
    
    /**
     * Decodes a character, or if in the middle of a XML Entity sequence, 
     * adds the character to a buffer used to decode the Entity. When the
     * Entity sequence is complete, this method will return the decoded 
     * character.
     * 
     * @param b  Character to decode
     * @return The character unmolested, the decoded character when the Entity
     *  sequence is complete (e.g. <code>&#x41;</code> -> <code>0x41</code>; the last
     *  of its UTF-8 bytes, the others queued in <code>pending</code>),
     *  or 0 while the character is part of an Entity sequence
     */
    protected byte decodeEntityChar(int b) {
        // Only hex entities of the form &#x..; are decoded. Decimal (&#65;) and named (&amp;)
        // forms are not.
        if (! inEntity) {
            if ((entityState == 1 && b != '#') || (entityState == 2 && b != 'x')) {
                // The held-back "&" (or "&#") does not start a hex Entity, so it is queued for output
                pending[pendingEnd++] = '&';
                if (entityState == 2) {
                    pending[pendingEnd++] = '#';
                }
                entityState = 0;
            }
            // we are not in an entity, so further examine the current character
            if (b == '&' ) {
                // We have found the start of an Entity sequence. On the next call,
                // see if we find a '#'.
                if (entityState == 0) {
                    // The '&' is held back (0 returned) while the decoder looks for "#x".
                    entityState = 1;
                }
            } else if (entityState == 1) {
                // We previously read a '&'. Check to see if the current
                // character is '#'.
                if (b == '#' ) {
                    // On the next call to this method, see if we find a 'x'
                    entityState = 2;
                } else {
                    // Not an Entity sequence, reset the state to zero
                    entityState = 0;
                }
            } else if (entityState == 2) {
                // Read another part of an Entity sequence (we previously read &#).
                // If the current character is 'x', this is a hex Entity.
                // On the next call to this method, assume we are reading in the
                // actual hex codes.
                if (b == 'x') {
                    entityState = 3;
                } else {
                    // Not a hex Entity sequence, reset the state to zero
                    entityState = 0;                    
                }            
            } else if (entityState == 3) {
                // Get ready to read in an Entity code!
                inEntity = true;
                // The state is reset to 0 so this byte, the first hex digit, passes the return
                // below and is buffered by the inEntity branch. Example: for "&#x41;", the bytes
                // '&', '#', 'x', '4' and '1' each return 0, and ';' returns 0x41.
                entityState = 0;
            }
            // While in an Entity sequence the character is not returned.
            if (entityState != 0) {
				return (byte)0;
            }
        }
		
        if (inEntity) {
            // We are currently reading in an Entity code.
            if (b == ';') {
                // The end of the Entity code is marked with ';'. Convert the code
                // stored for this Entity to a byte, and reset our state
                String code = new String(entityBuffer, 0, entityLength);
                inEntity = false;
                entityState = 0; 
                entityLength = 0;
                // The code point is given as its UTF-8 bytes, the encoding XMI is read in
                // (&#x3042; gives E3 81 82): all but the last are queued, the last is returned.
                // An empty code such as &#x; or a non-hex digit throws NumberFormatException, a
                // code above 10FFFF IllegalArgumentException.
                byte[] utf8 = new String(Character.toChars(Integer.parseInt(code, 16)))
                        .getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < utf8.length - 1; ++i) {
                    pending[pendingEnd++] = utf8[i];
                }
                return utf8[utf8.length - 1];
            } else {
                // Append the current character to the Entity character code
                entityBuffer[entityLength] = (byte)b;
                ++entityLength;
                return (byte)0;
            }
        }
        
        // fall through for normal character (if we didn't have an Entity sequence);
        return (byte)b;
    }

}
