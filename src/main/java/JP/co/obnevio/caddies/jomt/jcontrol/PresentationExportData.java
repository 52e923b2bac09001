/*
 * Holds one presentation's name, id, position, font size, size and description for export.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プレゼンテーション情報から出力情報を格納するクラス
 */
public class PresentationExportData {
    String presentationName;
    String presentationId;
    double locationX;
    double locationY;
    int fontSize;
    double width;
    double height;
    String description;
    /**
     * The command is fixed at construction, while the other fields keep Java defaults until they
     * are assigned.
     */
    final ExportPresentationInfoCommand command;

    public PresentationExportData(
            final ExportPresentationInfoCommand export) {
        command = export;
    }
}
