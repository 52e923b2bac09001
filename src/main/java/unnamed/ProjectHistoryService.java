/*
 * Wraps three server-client calls for project history in static methods that catch the server
 * faults themselves: each returns the server's answer, or its failure value after showing a
 * message dialog chosen from the fault. Fault texts are read after their first space, and that
 * remainder picks between specific and generic messages. A RemoteException whose remainder is
 * NO_SESSION also clears the shared connection state in AppContext, leaving the client marked as
 * disconnected.
 */
package unnamed;

import java.rmi.RemoteException;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ServerClient;

/**
 * プロジェクト履歴取得機能
 *
 */
public class ProjectHistoryService {

	/**
	 * プロジェクトの最大履歴バージョン
	 * 
	 * @param projId プロジェクトID
	 * @return プロジェクトの最⼤履歴バージョン 失敗した場合は -1
	 */
	public static int resolveProjectHistory(String projId) {
		// Stays -1 unless the server call returns, since every catch block falls through to the
		// return below.
		int ver = -1;
		try {
			// The value returned by getLicenseCount for this project ID is the result.
			ver = AppContext.lockManager.serverClient.getLicenseCount(projId);
		} catch (NoHistoryException e) {
			MessageDialogs.UIError(
					"app", "no_project_history.message");
		} catch (NoProjectException e) {
			MessageDialogs.UIError(
					"app", "no_project_history.message");
		} catch (DBException e) {
			// The fault reason is split at its first space and only the rest is compared; for
			// example "E1 OUT_OF_MEMORY" leaves "OUT_OF_MEMORY" and picks the out-of-memory
			// message, while a reason with no space gets the general database message.
			String faultString = e.getFaultReason();
			if (faultString.indexOf(" ") != -1) {
				String errString = faultString.substring(
						faultString.indexOf(" ") + 1, faultString.length());
				if (errString.equals("OUT_OF_MEMORY")) {
					MessageDialogs.UIError(
							"app", "server_out_of_memory_error.message");
				} else {
					MessageDialogs.UIError(
							"app", "db_error.message");
				}
			} else {
				MessageDialogs.UIError(
						"app", "db_error.message");
			}
		} catch (NeedReBootFault e) {
			// The same split picks among out-of-memory, licence and plain reboot messages; all
			// three are shown as warnings, not errors.
			String faultString = e.getFaultReason();
			if (faultString.indexOf(" ") != -1) {
				String errString = faultString.substring(
						faultString.indexOf(" ") + 1, faultString.length());
				if (errString.equals("OUT_OF_MEMORY")) {
					MessageDialogs.UIWarn(
							"app", "server_need_reboot_out_of_memory_error.message");
				} else if (errString.equals("NO_LICENCE")) {
					MessageDialogs.UIWarn(
							"app", "no_server_license.message");
				} else {
					MessageDialogs.UIWarn(
							"app", "need_reboot.message");
				}
			} else {
				MessageDialogs.UIWarn(
						"app", "need_reboot.message");
			}
		} catch (RemoteException e) {
			// This catch comes after NeedReBootFault, which is an AxisFault and so a
			// RemoteException, because Java rejects a subclass catch placed after its parent; here
			// the message text, not a fault reason, is split.
			String faultString = e.getMessage();
			if (faultString.indexOf(" ") != -1) {
				String errString = faultString.substring(
						faultString.indexOf(" ") + 1, faultString.length());
				// A lost session clears the client identity and the connection info and detaches
				// the server client, so the application no longer counts as connected.
				if (errString.equals("NO_SESSION")) {
					MessageDialogs.UIError(
							"app", "cannot_connect.message");
					// These two lines run before setServerClient receives null, because both reach
					// the client through lockManager.serverClient.
					AppContext.lockManager.serverClient.setClientId(null);
					AppContext.lockManager.serverClient.setUserName(null);
					AppContext.application.getConnectionInfo().setConnectionInfo(
							false, "", "", "", false);
					AppContext.lockManager.setServerClient((ServerClient)null);
					AppContext.lockManager.connected = false;
				} else {
					MessageDialogs.UIError(
							"app", "fail_to_connect.message");
				}
			} else {
				MessageDialogs.UIError(
						"app", "fail_to_connect.message");
			}
		}
		// Returns the version or -1; the caller gets no other sign of which fault occurred.
		return ver;
	}

	/**
	 * 履歴⼀覧を索引取得する。
	 * 
	 * @param modelId モデルID
	 * @param packageId 親モデルID
	 * @param userId ユーザID
	 * @param rows 取得するレコード数
	 * @param offset 取得開始レコード
	 * @return 履歴一覧 失敗した場合はnull
	 */
	public static ProjectHistoryInfo[] searchModelHistory(
			String modelId, String packageId,
			String userId, int rows, int offset) {
		// Left null when a caught fault occurs, which is the failure value callers check.
		ProjectHistoryInfo[] historyArray = null;
		try {
			// Passes the paging values rows and offset through to the server unchanged, along with
			// the three IDs.
			historyArray = AppContext.lockManager.serverClient.searchHistory(
					modelId, packageId, userId, rows, offset);
		} catch (NoHistoryException e) {
			MessageDialogs.UIError(
					"app", "no_project_history.message");
		} catch (NoProjectException e) {
			MessageDialogs.UIError(
					"app", "no_project_history.message");
		} catch (DBException e) {
			String faultString = e.getFaultReason();
			if (faultString.indexOf(" ") != -1) {
				String errString = faultString.substring(
						faultString.indexOf(" ") + 1, faultString.length());
				if (errString.equals("OUT_OF_MEMORY")) {
					MessageDialogs.UIError(
							"app", "server_out_of_memory_error.message");
				} else {
					MessageDialogs.UIError(
							"app", "db_error.message");
				}
			} else {
				MessageDialogs.UIError(
						"app", "db_error.message");
			}
		} catch (NeedReBootFault e) {
			String faultString = e.getFaultReason();
			if (faultString.indexOf(" ") != -1) {
				String errString = faultString.substring(
						faultString.indexOf(" ") + 1, faultString.length());
				if (errString.equals("OUT_OF_MEMORY")) {
					MessageDialogs.UIWarn(
							"app", "server_need_reboot_out_of_memory_error.message");
				} else if (errString.equals("NO_LICENCE")) {
					MessageDialogs.UIWarn(
							"app", "no_server_license.message");
				} else {
					MessageDialogs.UIWarn(
							"app", "need_reboot.message");
				}
			} else {
				MessageDialogs.UIWarn(
						"app", "need_reboot.message");
			}
		} catch (RemoteException e) {
			String faultString = e.getMessage();
			if (faultString.indexOf(" ") != -1) {
				String errString = faultString.substring(
						faultString.indexOf(" ") + 1, faultString.length());
				if (errString.equals("NO_SESSION")) {
					MessageDialogs.UIError(
							"app", "cannot_connect.message");
					AppContext.lockManager.serverClient.setClientId(null);
					AppContext.lockManager.serverClient.setUserName(null);
					AppContext.application.getConnectionInfo().setConnectionInfo(
							false, "", "", "", false);
					AppContext.lockManager.setServerClient((ServerClient)null);
					AppContext.lockManager.connected = false;
				} else {
					MessageDialogs.UIError(
							"app", "fail_to_connect.message");
				}
			} else {
				MessageDialogs.UIError(
						"app", "fail_to_connect.message");
			}
		}
		return historyArray;
	}

	/**
	 * 履歴アイテムの詳細を取得する
	 * 
	 * @param historyArray 履歴⼀覧
	 * @param path モデルタイプ
	 * @return 履歴アイテム一覧 失敗した場合はnull
	 */
	public static ModelHistoryInfo[] fetchModelHistories(
			String[] historyArray, String path) {
		// Null on any caught fault; unlike the two methods above, this one has no
		// NoProjectException branch.
		ModelHistoryInfo[] rtnHistoryArray = null;
		try {
			// The history IDs and path go to queryItems as given; no argument is checked here.
			rtnHistoryArray = AppContext.lockManager.serverClient.queryItems(
					historyArray, path);
		} catch (NoHistoryException e) {
			MessageDialogs.UIError(
					"app", "no_project_history.message");
		} catch (DBException e) {
			String faultString = e.getFaultReason();
			if (faultString.indexOf(" ") != -1) {
				String errString = faultString.substring(
						faultString.indexOf(" ") + 1, faultString.length());
				if (errString.equals("OUT_OF_MEMORY")) {
					MessageDialogs.UIError(
							"app", "server_out_of_memory_error.message");
				} else {
					MessageDialogs.UIError(
							"app", "db_error.message");
				}
			} else {
				MessageDialogs.UIError(
						"app", "db_error.message");
			}
		} catch (NeedReBootFault e) {
			String faultString = e.getFaultReason();
			if (faultString.indexOf(" ") != -1) {
				String errString = faultString.substring(
						faultString.indexOf(" ") + 1, faultString.length());
				// NO_LICENCE below is matched with exactly this spelling.
				if (errString.equals("OUT_OF_MEMORY")) {
					MessageDialogs.UIWarn(
							"app", "server_need_reboot_out_of_memory_error.message");
				} else if (errString.equals("NO_LICENCE")) {
					MessageDialogs.UIWarn(
							"app", "no_server_license.message");
				} else {
					MessageDialogs.UIWarn(
							"app", "need_reboot.message");
				}
			} else {
				MessageDialogs.UIWarn(
						"app", "need_reboot.message");
			}
		} catch (RemoteException e) {
			String faultString = e.getMessage();
			if (faultString.indexOf(" ") != -1) {
				String errString = faultString.substring(
						faultString.indexOf(" ") + 1, faultString.length());
				// Same session teardown as in the other two methods; the three copies need to
				// change together.
				if (errString.equals("NO_SESSION")) {
					MessageDialogs.UIError(
							"app", "cannot_connect.message");
					AppContext.lockManager.serverClient.setClientId(null);
					AppContext.lockManager.serverClient.setUserName(null);
					AppContext.application.getConnectionInfo().setConnectionInfo(
							false, "", "", "", false);
					AppContext.lockManager.setServerClient((ServerClient)null);
					AppContext.lockManager.connected = false;
				} else {
					MessageDialogs.UIError(
							"app", "fail_to_connect.message");
				}
			} else {
				MessageDialogs.UIError(
						"app", "fail_to_connect.message");
			}
		}
		return rtnHistoryArray;
	}
}
