/*
 * Overrides the cell-value computation of SetMatrixValueCommand. cellValue switches one of the
 * letters C, R, U or D on or off in the current value of the cell at x, y.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * マトリクスプレゼンテーションの交点の値を切り替える。
 * 
 * 
 */
public class SwitchMatrixValueCommand extends SetMatrixValueCommand {

    @Override
	protected String cellValue(String key, int x, int y) {
        StringBuilder sb = new StringBuilder();
        String oldValue = matrixPresentation.getCellValue(x, y);
        // A letter already present is removed everywhere with replaceAll, so "CRU" with key R
        // gives "CU". A key other than C, R, U or D yields an empty string in either branch.
        if (oldValue.indexOf(key) != -1) {
            if (key.equals("C")) {//NOI18N
            	sb.append(oldValue.replaceAll(key, ""));
            } else if (key.equals("R")) {//NOI18N
            	sb.append(oldValue.replaceAll(key, ""));
            } else if (key.equals("U")) {//NOI18N
            	sb.append(oldValue.replaceAll(key, ""));
            } else if (key.equals("D")) {//NOI18N
            	sb.append(oldValue.replaceAll(key, ""));
            }
        } else {
            // An absent letter is added so that C, R, U, D keep that order. C is put in front and
            // D at the end, while R or U rebuild the string from the letters present. For example,
            // "CD" with key U gives "CUD".
            if (key.equals("C")) {//NOI18N
                sb.append("C");//NOI18N
                sb.append(oldValue);
            } else if (key.equals("R")) {//NOI18N
                if (oldValue.indexOf("C") != -1) {
                    sb.append("C");//NOI18N
                }
                sb.append("R");//NOI18N
                if (oldValue.indexOf("U") != -1) {
                    sb.append("U");
                }
                if (oldValue.indexOf("D") != -1) {
                    sb.append("D");
                }
            } else if (key.equals("U")) {
                if (oldValue.indexOf("C") != -1) {
                    sb.append("C");
                }
                if (oldValue.indexOf("R") != -1) {
                    sb.append("R");
                }
                sb.append("U");
                if (oldValue.indexOf("D") != -1) {
                    sb.append("D");
                }
            } else if (key.equals("D")) {
                sb.append(oldValue);
                sb.append("D");
            }
        }
        return sb.toString();
    }
    
}
