package JP.co.obnevio.caddies.golf.util;

/**
 * Encrypts passwords kept by the user project manager.
 */
public class PasswordUtil {
}
