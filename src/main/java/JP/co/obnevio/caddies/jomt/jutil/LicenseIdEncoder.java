package JP.co.obnevio.caddies.jomt.jutil;

import java.util.Locale;

/**
 * Turns a product code into the name of its licence page on the support site: the code in lower
 * case, with the characters other than letters and digits left out.
 */
public class LicenseIdEncoder {

    private LicenseIdEncoder() {
    }

    public static String encode(String productCode) {
        if (productCode == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : productCode.toLowerCase(Locale.ROOT).toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
