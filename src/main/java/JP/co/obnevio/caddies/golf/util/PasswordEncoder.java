package JP.co.obnevio.caddies.golf.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes passwords and keys before they are sent to the collaboration server: the SHA-256 digest
 * of the UTF-8 text, in hexadecimal. The plain text is never sent.
 */
public class PasswordEncoder {

    public static String encode(String secret) {
        if (secret == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
