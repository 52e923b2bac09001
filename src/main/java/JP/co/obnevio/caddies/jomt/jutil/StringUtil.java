package JP.co.obnevio.caddies.jomt.jutil;

/**
 * String helpers: texts sent to the collaboration server travel in XML (SOAP), which cannot carry
 * every character.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * The text made safe for the web service: characters XML 1.0 cannot carry (control characters
     * other than tab, line feed and carriage return, unpaired surrogates, U+FFFE/U+FFFF) are replaced
     * by a space. Null stays null.
     */
    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ok;
            if (Character.isHighSurrogate(c)) {
                ok = i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1));
                if (ok) {
                    sb.append(c).append(text.charAt(++i));
                    continue;
                }
            } else if (Character.isLowSurrogate(c)) {
                ok = false;
            } else {
                ok = c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c != 0xFFFE && c != 0xFFFF);
            }
            sb.append(ok ? c : ' ');
        }
        return sb.toString();
    }
}
