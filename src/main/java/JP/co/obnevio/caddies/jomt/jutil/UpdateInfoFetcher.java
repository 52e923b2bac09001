/*
 * Asks an update server for release entries and turns the reply into VersionInfo objects for the
 * running product. fetchVersionList builds ordered request parameters from createProductInfo:
 * product type, version, a persisted user id and user type. It adds the command log when reporting
 * is enabled, fetches the XML through the inherited fetchDocument, and hands it to
 * parseVersionList. That parser keeps the entries for the same product type that isNewerVersion
 * reports as newer, flagging some through isWithinSupportPeriod. Exceptions do not propagate: each
 * is mapped to a message key for ErrorReporter, and null is returned.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.UidGenerator;
import JP.co.obnevio.caddies.jomt.jsystem.ProductInfo;
import JP.co.obnevio.caddies.jomt.jmodel.VersionInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 最新バージョン情報をサーバから取得するためのクラスです。
 * 最新バージョン情報が記述されているサーバーからxmlデータを取得し、
 * 必要な情報をデータとして返します。
 *
 *
 */
public class UpdateInfoFetcher extends BaseUpdater {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(UpdateInfoFetcher.class);

    /** 最新バージョン情報を提供するサーバーのURL */
    static String UPDATE_URL =
        "http://members.example/members-api/check-update.xml";

    /** エラーメッセージをレポートするクラス */
    static ErrorReporter errorReporter = new ErrorReporter();

    /**
     * サーバーよりデータを取得するメソッドです。
     *
     * <OL>
     * <LI>サーバーからorg.w3c.dom.DocumentタイプでXMLデータを取得します。
     * <LI>バージョン番号、リリース日時より必要な情報を作成し、VersionInfoの
     * リストに格納します。
     * </OL>
     *
     * @param timeout タイムアウト時間
     * @param showDialog メッセージ表示要否
     * @return サーバーから取得したVersionInfoのリストを返します。
     */
    public static List fetchVersionList(final int timeout, boolean showDialog) {
        // 配布種別が "H" の場合は確認しない
        if (ResourceManager.getDistributionType().equals("H")) {
            // Callers get null here, as after any failure below, so they must treat null and an
            // empty list alike as nothing to report.
            return null;
        }

        List verList = null;
        Document doc = null;
        // Stores the timeout in the inherited static connectionTimeout, so the value remains set
        // after this call returns.
        connectionTimeout = timeout;
        ProductInfo info = createProductInfo();
        // The LinkedHashMap keeps the parameters in insertion order: e, v, id, ut, then any
        // command log entries.
        Map parameterMap = new LinkedHashMap();
        parameterMap.put("e", info.getProductType());
        parameterMap.put("v", info.getVersion());
        parameterMap.put("id", info.getUid());
        parameterMap.put("ut", info.getUserType());
        if (AppContext.ConfigSettings.getBoolean("jude.report_command_log")) {
            AppContext.commandLog.remove(null);
            // putAll replaces any of the four fixed keys that also appear in the command log. The
            // null key is removed first, so no entry without a name is merged.
            parameterMap.putAll(AppContext.commandLog);
            if (logger.isDebugEnabled()) {
                for (Iterator iter = AppContext.commandLog.entrySet().iterator();
                    iter.hasNext();
                    ) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    logger.debug("{} : {}", entry.getKey(), entry.getValue());
                }
            }
        }
        // The catch order matters, because SocketTimeoutException, ConnectException and
        // FileNotFoundException are IOException subclasses and must come first. Timeouts and other
        // I/O errors use the timeout message. Refused connections, missing resources and every
        // other exception use the server error message, including a NumberFormatException from a
        // malformed version in the reply. The command log is cleared inside parseVersionList,
        // which runs only after fetchDocument returns, so a failed request keeps the log.
        try {
            doc = fetchDocument(UPDATE_URL, parameterMap, true);
            verList = parseVersionList(doc, info, showDialog);
        } catch (SocketTimeoutException ste) {
            errorReporter.reportError(ste, "check_version_timeout.message", showDialog);
        } catch (ConnectException ce) {
            errorReporter.reportError(
                ce,
                "check_version_server_error.message",
                showDialog);
        } catch (FileNotFoundException fnfe) {
            errorReporter.reportError(
                fnfe,
                "check_version_server_error.message",
                showDialog);
        } catch (IOException ioe) {
            errorReporter.reportError(ioe, "check_version_timeout.message", showDialog);
        } catch (Exception e) {
            errorReporter.reportError(
                e,
                "check_version_server_error.message",
                showDialog);
        }
        return verList;
    }

    /**
     * バージョンと有効期限調査用の情報を生成します。
     * @return バージョンと有効期限調査用の情報
     */
    protected static ProductInfo createProductInfo() {
        // Returns null when ResourceManager has no instance; fetchVersionList reads from the
        // result at once, so it needs that instance to exist.
        if (ResourceManager.getInstance() == null) {
            return null;
        }
        
        String version = "";
        String product = "";
        String prdtType = "";
        String currentVersion = "";
        String userType;

        product = ResourceManager.getInstance().getString("product.name");
        currentVersion =
            ResourceManager.getInstance().getString("product.version");

        // For the first product name, the edition is found by keyword in product.version, checked
        // in the order shown, so the first match wins. The version is the text after the keyword
        // and one separator character, so "Professional 5.2" gives "5.2". If no keyword matches,
        // type and version stay empty strings.
        if ("jude".equals(product)) {
            if (currentVersion.indexOf("Community") != -1) {
                prdtType = "JUDE_Community";
                version = currentVersion.substring(
                    "Community".length() + 1,
                    currentVersion.length());
            } else if (currentVersion.indexOf("Professional") != -1) {
                prdtType = "JUDE_Professional";
                version = currentVersion.substring(
                    "Professional".length() + 1,
                    currentVersion.length());
            } else if (currentVersion.indexOf("Biz") != -1) {
                prdtType = "JUDE_Biz";
                version = currentVersion.substring(
                    "Biz".length() + 1,
                    currentVersion.length());
            } else if (currentVersion.indexOf("Think!") != -1) {
                prdtType = "JUDE_Think";
                version = currentVersion.substring(
                    "Think!".length() + 1,
                    currentVersion.length());
            }
        } else if ("astah".equals(product)) {
            // For the second product name, type and version come directly from ResourceManager;
            // any other name leaves both empty.
            prdtType = ResourceManager.getLicenseProduct();
            version = ResourceManager.getVersion();
        }
        // A missing USER_TYPE license property is sent as an empty string instead of null.
        userType  = AppContext.licenseManager.getLicenseProperty(prdtType, "USER_TYPE");
        if (userType == null) {
            userType = "";
        }
        String uid = AppContext.ConfigSettings.getString("vc.uid");
        // The id is generated only when the setting is absent or empty and is then saved, so later
        // requests reuse the same vc.uid.
        if (uid == null || uid.equals("")) {
            uid = UidGenerator.generate();
            // UIDを発行後は設定に保存する。
            if (AppContext.ConfigSettings != null) {
                AppContext.ConfigSettings.setString("vc.uid", uid);
            }
        }

        return new ProductInfo(prdtType, version, uid, userType);
    }

    /**
     * 最新バージョンを入手してそのデータを分析し、現在のバージョンとの比較を行ってリストとして返します。
     * @param doc 最新バージョン情報
     * @param info 製品情報
     * @param showDialog メッセージ表示要否
     * @return バージョン情報のリスト
     */
    private static List parseVersionList(Document doc, ProductInfo info, boolean showDialog) {
        // コマンドログのクリア
        AppContext.commandLog.clear();
        List verInfoList = new ArrayList();
        // A null document yields an empty list without the not-found notice, because this return
        // comes before the report at the end.
        if (doc == null) {
            return verInfoList;
        }
        // Each entry is read by position: the text of its first title and the term of its first
        // category as the product terms. The term of its second category is the version number,
        // and the text of its first updated element is the date.
        NodeList entryList =
            doc.getDocumentElement().getElementsByTagName("entry");

        String title = null;
        String terms = null;
        String verNo = null;
        String verDate = null;

        Element entry = null;
        Element titleElem = null;
        Element catElem1 = null;
        Element catElem2 = null;
        Element updatedElem = null;
        for (int i = 0; i < entryList.getLength(); i++) {
            entry = (Element) entryList.item(i);
            titleElem = (Element) entry.getElementsByTagName("title").item(0);
            title = titleElem.getFirstChild().getNodeValue();
            NodeList cList = entry.getElementsByTagName("category");
            catElem1 = (Element) cList.item(0);
            catElem2 = (Element) cList.item(1);
            terms = catElem1.getAttributeNode("term").getNodeValue();
            verNo = catElem2.getAttributeNode("term").getNodeValue();

            updatedElem = (Element) entry.getElementsByTagName("updated").item(0);
            verDate = updatedElem.getFirstChild().getNodeValue();
            // [2008-12-09T21:56:10Z] -> [2008-12-09]
            if (verDate.indexOf("T") != -1) {
                // verDate keeps the dashed form for VersionInfo, while date holds the
                // slash-separated form from convertDateFormat for the support check.
                verDate = verDate.substring(0, verDate.lastIndexOf("T"));
            }
            String date = convertDateFormat(verDate);
            // An entry is kept only when three things hold: the running product type equals one of
            // the listed types, the entry's terms contain that same type as a substring, and its
            // version is newer. For some types the last VersionInfo argument is always true; for
            // the others it is the isWithinSupportPeriod result. Entries that match no branch are
            // dropped.
            if (info.getProductType().equals("JUDE_Community")
                && (terms.indexOf("JUDE_Community") != -1)
                && isNewerVersion(verNo, info.getVersion())) {
                verInfoList.add(new VersionInfo(title, verNo, verDate, true));
            } else if (
                info.getProductType().equals("astah_community")
                    && (terms.indexOf("astah_community") != -1)
                    && isNewerVersion(verNo, info.getVersion())) {
                verInfoList.add(new VersionInfo(title, verNo, verDate, true));
            } else if (
                info.getProductType().equals("astah_UML")
                    && (terms.indexOf("astah_UML") != -1)
                    && isNewerVersion(verNo, info.getVersion())) {
                if (isWithinSupportPeriod(date)) {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, true));
                } else {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, false));
                }
            } else if (
                info.getProductType().equals("JUDE_Professional")
                    && (terms.indexOf("JUDE_Professional") != -1)
                    && isNewerVersion(verNo, info.getVersion())) {
                if (isWithinSupportPeriod(date)) {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, true));
                } else {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, false));
                }
            } else if (
                info.getProductType().equals("astah_professional")
                    && (terms.indexOf("astah_professional") != -1)
                    && isNewerVersion(verNo, info.getVersion())) {
                if (isWithinSupportPeriod(date)) {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, true));
                } else {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, false));
                }
            } else if (
                info.getProductType().equals("JUDE_Biz")
                    && (terms.indexOf("JUDE_Biz") != -1)
                    && isNewerVersion(verNo, info.getVersion())) {
                if (isWithinSupportPeriod(date)) {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, true));
                } else {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, false));
                }
            } else if (
                info.getProductType().equals("JUDE_Think")
                    && (terms.indexOf("JUDE_Think") != -1)
                    && isNewerVersion(verNo, info.getVersion())) {
                verInfoList.add(new VersionInfo(title, verNo, verDate, true));
            } else if (
                info.getProductType().equals("astah_think")
                    && (terms.indexOf("astah_think") != -1)
                    && isNewerVersion(verNo, info.getVersion())) {
                verInfoList.add(new VersionInfo(title, verNo, verDate, true));
            } else if (
                info.getProductType().equals("astah_SysML")
                    && (terms.indexOf("astah_SysML") != -1)
                    && isNewerVersion(verNo, info.getVersion())) {
                if (isWithinSupportPeriod(date)) {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, true));
                } else {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, false));
                }
            } else if (
                info.getProductType().equals("astah_GSN")
                    && (terms.indexOf("astah_GSN") != -1)
                    && isNewerVersion(verNo, info.getVersion())) {
                if (isWithinSupportPeriod(date)) {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, true));
                } else {
                    verInfoList.add(
                        new VersionInfo(title, verNo, verDate, false));
                }
            }
        }
        // If nothing was kept, including when the reply had no entries, a not-found notice follows
        // the same rule as ErrorReporter: a dialog in interactive mode with showDialog set,
        // otherwise a log message.
        if (verInfoList.size() == 0) {
            if (!AppContext.isBatchMode() && showDialog) {
                MessageDialogs.showInformation(
                    "app",
                    "check_version_not_found.message");
            } else {
                BaseUpdater.logMessage(
                    "app",
                    "check_version_not_found.message");
            }
        }
        return verInfoList;
    }

    /**
     * ダウンロードバージョン情報の日付をフォーマットします。
     * 
     * @param date 日付
     * @return フォーマットされた日付
     */
    private static String convertDateFormat(String date) {
        // Turns the first two dashes into slashes and drops any later ones. For example,
        // "yyyy-MM-dd" becomes "yyyy/MM/dd" and "a-b-c-d" becomes "a/b/cd". Input without a dash
        // is returned unchanged.
        String result = "";
        String tmpDate = date;
        int cnt = 0;

        while (tmpDate.indexOf("-") != -1) {
            int firstChar = tmpDate.indexOf("-");
            result = result + tmpDate.substring(0, firstChar);

            tmpDate =
                tmpDate.substring(firstChar + 1, tmpDate.length());

            if (cnt < 2) {
                result = result + "/";
            }
            cnt++;
        }
        return result + tmpDate;
    }

    /**
     * 現在の最新バージョンが新しいバージョンであるかを判定します。
     * 
     * @param checkVersion 最新のバージョン情報
     * @param currentVersion 現在のバージョン
     * @return 新バージョンが利用可能な場合はtrue
     */
    private static boolean isNewerVersion(
        String checkVersion,
        String currentVersion) {
        // Each version is split into major, minor and build. Major is the text before the first
        // dot. If the rest still has a dot, it is split at its last dot into minor and build. If
        // it contains "b", the text before that "b" is the minor and the build is -1. Otherwise
        // the whole rest is the minor with build 0. The fields are then compared in order: major,
        // minor, build.
        int checkMajorVersion = 0;
        int checkMinorVersion = 0;
        int checkBuildNumber = 0;
        int currentMajorVersion = 0;
        int currentMinorVersion = 0;
        int currentBuildNumber = 0;

        // Both strings must contain a dot and numeric parts, otherwise substring or
        // Integer.valueOf throws and fetchVersionList reports it. Example: candidate "6.1.2"
        // against current "6.1" gives builds 2 and 0, so the result is true.
        checkMajorVersion =
            Integer.valueOf(
                checkVersion.substring(0, checkVersion.indexOf(".")));
        checkVersion =
            checkVersion.substring(
                checkVersion.indexOf(".") + 1,
                checkVersion.length());

        if (checkVersion.indexOf(".") != -1) {
            checkBuildNumber =
                Integer.valueOf(
                    checkVersion.substring(
                        checkVersion.lastIndexOf(".") + 1,
                        checkVersion.length()));
            checkMinorVersion =
                Integer.valueOf(
                    checkVersion.substring(0, checkVersion.lastIndexOf(".")));
        } else if (checkVersion.indexOf("b") != -1) {
            // The digits after "b" are ignored, so "6.1b3" and "6.1b5" compare equal. The release
            // "6.1", with build 0, counts as newer than either, with build -1.
            checkMinorVersion =
                Integer.valueOf(
                    checkVersion.substring(0, checkVersion.lastIndexOf("b")));
            checkBuildNumber = -1;
        } else {
            checkMinorVersion = Integer.valueOf(checkVersion);
        }

        currentMajorVersion =
            Integer.valueOf(
                currentVersion.substring(0, currentVersion.indexOf(".")));
        currentVersion =
            currentVersion.substring(
                currentVersion.indexOf(".") + 1,
                currentVersion.length());

        if (currentVersion.indexOf(".") != -1) {
            currentBuildNumber =
                Integer.valueOf(
                    currentVersion.substring(
                        currentVersion.lastIndexOf(".") + 1,
                        currentVersion.length()));
            currentMinorVersion =
                Integer.valueOf(
                    currentVersion.substring(0, currentVersion.lastIndexOf(".")));
        } else if (currentVersion.indexOf("b") != -1) {
            currentMinorVersion =
                Integer.valueOf(
                    currentVersion.substring(
                        0,
                        currentVersion.lastIndexOf("b")));
            currentBuildNumber = -1;
        } else {
            currentMinorVersion = Integer.valueOf(currentVersion);
        }

        // Returns true only when the candidate is strictly greater; equal versions give false.
        if (currentMajorVersion < checkMajorVersion) {
            return true;
        } else if (currentMajorVersion == checkMajorVersion) {
            if (currentMinorVersion < checkMinorVersion) {
                return true;
            } else if (currentMinorVersion == checkMinorVersion) {
                if (currentBuildNumber < checkBuildNumber) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * リリース日が現在の製品の有効期間内であるかを確かめます。
     * 配布種別に対応する製品がない場合はtrueを返します。
     * @param date リリース日
     * @return 有効範囲内の場合はtrue
     */
    private static boolean isWithinSupportPeriod(String date) {
        // The license product is chosen from the distribution type, not from the product type sent
        // in the request. A distribution type with no mapping skips the check and returns true.
        String edition = ResourceManager.getDistributionType();
        String productType = null;
        if (edition.equals("T")) {
            productType = "astah_think";
        } else if (edition.equals("U")) {
            productType = "astah_UML";
        } else if (edition.equals("P")) {
            productType = "astah_professional";
        } else if (edition.equals("N")) {
            productType = "JUDE_Professional_for_MODEREA";
        } else if (edition.equals("B")) {
            productType = "JUDE_Biz";
        } else if (edition.equals("E")) {
            productType = "JUDE_Enterprise";
        } else if (edition.equals("Y")) {
            productType = "astah_SysML";
        }
        else if (edition.equals("G")) {
            productType = "astah_GSN";
        }
        if (productType != null) {
            // Today is formatted as yyyy/MM/dd and parsed back by toCalendar, so the time of day
            // is dropped and both calendars start at midnight.
            Date currentDate = new Date();
            GregorianCalendar currentCal =
                toCalendar(new SimpleDateFormat("yyyy/MM/dd")
                .format(currentDate));
            GregorianCalendar releaseCal = null;
            releaseCal = toCalendar(date);
            // The run-from, run-to, support-from and support-to license properties are passed as
            // they are, together with both dates. Only an empty message from getPeriodErrorMessage
            // gives true.
            String userRunFrom =
                AppContext.licenseManager.getLicenseProperty(productType, "USER_RUN_FROM");
            String userRunTo =
                AppContext.licenseManager.getLicenseProperty(productType, "USER_RUN_TO");
            String runLicenseKey =
                AppContext.licenseManager.getLicenseProperty(productType, "USER_SUPPORT_FROM");
            String runUserNameKey =
                AppContext.licenseManager.getLicenseProperty(productType, "USER_SUPPORT_TO");
            String errmessage = AppContext.licenseManager.getPeriodErrorMessage(currentCal, date, releaseCal,
                  userRunFrom, userRunTo, runLicenseKey, runUserNameKey);
            if (errmessage.equals("")) {
                return true;
            } 
            return false;
        } 
        return true;
    }

    /**
     * String型の日付をGregorianCalendar型に変換します。
     * @param date 日付
     * @return GregorianCalendar型の日付
     */
    private static GregorianCalendar toCalendar(String date) {
        // Reads fixed positions, so any separator at indexes 4 and 7 works, and a string shorter
        // than ten characters throws. The month is reduced by one because GregorianCalendar months
        // start at 0.
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7)) - 1;
        int day = Integer.parseInt(date.substring(8, 10));
        return new GregorianCalendar(year, month, day);
    }
}
