package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Removes from a Rose petal file the objects the parser does not read: each object whose
 * opening line contains one of the given markers ("object UseCaseDiagram"...) is dropped up to
 * its closing parenthesis. The rest of the file is returned unchanged.
 */
public class PtlLineFilter {

    private PtlLineFilter() {
    }

    public static String removeParseRelatedLine(BufferedReader reader, String[] markers)
            throws IOException {
        StringBuffer out = new StringBuffer();
        int skipDepth = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            if (skipDepth > 0) {
                skipDepth += parenBalance(line);
                continue;
            }
            if (startsObject(line, markers)) {
                skipDepth = parenBalance(line);
                continue;
            }
            out.append(line).append('\n');
        }
        return out.toString();
    }

    private static boolean startsObject(String line, String[] markers) {
        for (int i = 0; i < markers.length; i++) {
            if (line.indexOf("(" + markers[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Opening minus closing parentheses of the line, outside quoted strings. */
    private static int parenBalance(String line) {
        int balance = 0;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                balance++;
            } else if (!quoted && c == ')') {
                balance--;
            }
        }
        return balance;
    }
}
