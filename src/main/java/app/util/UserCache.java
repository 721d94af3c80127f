/*
 * Keeps a short list of accounts used to log in, stored as encrypted JSON in a single file under
 * the app cache directory, and also saves the latest login through UserStore. The singleton fixes
 * the file path from the context given on first use. Each operation reads the whole file, decrypts
 * it and parses it with UserListParser, changes the list in memory, then serialises, encrypts and
 * rewrites the whole file. The static path string doubles as the lock that guards file access, so
 * reads and writes do not overlap.
 */
package app.util;

import android.content.Context;

import app.crypto.AesTextCipher;

import com.cybenia.user.AccountRecord;
import com.cybenia.user.AccountRecordList;
import com.cybenia.user.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class UserCache {
	private static volatile UserCache instance = null;
	/**
	 * Set once by the constructor, then also used as the monitor for every file access.
	 */
	private static String filePath = "";

	private UserCache(Context context) {
		filePath = getFilePath(context);
	}

	/**
	 * The null check is repeated inside the lock, so two threads racing on first use build one
	 * instance.
	 */
	public static UserCache getInstance(Context context) {
		try {
			if (instance == null) {
				synchronized (UserCache.class) {
					if (instance == null) {
						instance = new UserCache(context);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	public String getFilePath(Context context) {
		// getCacheDir returns a File, which is concatenated through its toString, giving
		// <cache>/Android/data/ald/USER.DAT.
		return context.getCacheDir() + "/Android/data/ald/USER.DAT";
	}

	// Stores the account; the most used account comes first, followed by at most a few others
	public synchronized void recordLogin(AccountRecord user, Context context) {
		if (user == null) {
			return;
		}
		try {
			UserInfo userInfo = new UserInfo();
			userInfo.setUserName(user.getUserName());
			userInfo.setPassword(user.getUserPassword());
			// Only the name and password go to UserStore, and they are saved before the file list
			// changes.
			UserStore.saveUser(context, userInfo);

			synchronized (filePath) {
				AccountRecordList list = UserListParser.parseUserList(readFile());
				if (list != null && list.getRecords().size() != 0) {
					AccountRecord topUser = list.getRecords().get(0);
					// Finds the record with the highest count; on a tie the earliest record wins,
					// because only a strictly larger count replaces it. If even the top count is
					// 0, the incoming account takes the top place.
					for (int i = 1; i < list.getRecords().size(); i++) {
						if (list.getRecords().get(i).getTimes() > topUser.getTimes()) {
							topUser = list.getRecords().get(i);
						}
					}
					if (topUser.getTimes() == 0) {
						topUser = user;
					}
					ArrayList<AccountRecord> userList = new ArrayList<AccountRecord>();
					boolean existed = false;
					int userNum = 1;
					// When the incoming account is already the top one, it takes the top place with
					// its new password and the count raised, and it is added only once.
					if (topUser.getUserName().equals(user.getUserName())) {
						user.setTimes(topUser.getTimes() + 1);
						topUser = user;
						existed = true;
					}
					userList.add(topUser);
					if (!existed) {
						userList.add(user);
					} else {
						userNum = 0;
					}
					// Copies the other stored records in order and skips the top one. A stored
					// copy of the incoming account is dropped but lends its count plus one to the
					// incoming record, e.g. stored [A:5, B:2, C:1] and a login as C give [A:5,
					// C:2, B:2].
					for (int i = 0; i < list.getRecords().size(); i++) {
						// userNum starts at 1 when the incoming account sits second and at 0 when
						// it is on top, so in both cases the list ends with at most five records.
						if (userNum > 3) {
							break;
						}
						String storedUserName = list.getRecords().get(i).getUserName();
						if (topUser.getUserName().equals(storedUserName)) {
							continue;
						}
						AccountRecord storedUser = list.getRecords().get(i);
						if (user.getUserName().equals(storedUserName)) {
							user.setTimes(storedUser.getTimes() + 1);
						} else {
							userList.add(storedUser);
							userNum++;
						}

					}
					list.setRecords(userList);
				} else {
					// An empty or unparsable file starts a fresh list that holds this account with
					// a count of one.
					list = new AccountRecordList();
					user.setTimes(1L);
					ArrayList<AccountRecord> userList = new ArrayList<AccountRecord>();
					userList.add(user);
					list.setRecords(userList);
				}
				String userJson = list.toJson();
				writeFile(userJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void removeUser(AccountRecord user, Context context) {
		if (user == null) {
			return;
		}
		try {
			synchronized (filePath) {
				AccountRecordList list = UserListParser.parseUserList(readFile());
				if (list != null && list.getRecords().size() != 0) {
					for (int i = 0; i < list.getRecords().size(); i++) {
						AccountRecord storedUser = list.getRecords().get(i);
						if (user.getUserName().equals(storedUser.getUserName())) {
							// Each matching record is removed and the whole file is rewritten at
							// once.
							list.getRecords().remove(i);
							String userJson = list.toJson();
							writeFile(userJson);
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or cannot be parsed; otherwise it returns the parsed
	 * records in stored order.
	 */
	public ArrayList<AccountRecord> getUsers() {
		try {
			synchronized (filePath) {
				AccountRecordList list = UserListParser.parseUserList(readFile());
				if (list != null) {
					return list.getRecords();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void writeFile(String json) {
		try {
			File file = new File(filePath);
			// Keeps everything up to and including the last slash, which is the directory to
			// create, e.g. <cache>/Android/data/ald/.
			String subPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
			File dir = new File(subPath);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}
			// false means the file is overwritten, so it holds only the newest encrypted JSON.
			FileWriter fw = new FileWriter(file, false);
			AesTextCipher cipher = new AesTextCipher();
			fw.write(cipher.encrypt(json));
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String readFile() {
		String result = "";
		try {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line = null;
				// Line breaks are dropped when lines are joined, before decryption.
				while ((line = br.readLine()) != null) {
					result += line;
				}
				br.close();
				AesTextCipher cipher = new AesTextCipher();
				return cipher.decrypt(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For a missing file this is the empty string, which UserListParser turns into a null
		// list.
		return result;
	}
}
