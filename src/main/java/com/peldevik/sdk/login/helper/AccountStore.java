/*
 * Keeps saved login accounts in two stores, the AccountStore2 database and an encrypted file on
 * external storage, and picks the account to offer at login. getLastAccount first moves any
 * accounts returned by AccountSync into both stores, then uses the first database record, else the
 * last valid file entry, else an account read by AppUtil.readOldAccountFile, which it copies into
 * the file. saveAccount writes the database and then the file. saveLocalAccount rewrites the whole
 * file by loading every entry, merging the given account, sorting by lastLoginTime and encrypting
 * the joined text as one block.
 */
package com.peldevik.sdk.login.helper;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.util.Pair;

import com.peldevik.sdk.account.db.AccountInfo;
import com.peldevik.sdk.account.db.AccountSync;
import com.peldevik.sdk.common.entity.Account;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.CipherUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.login.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountStore {
    /**
     * Values for the valid field of file entries and database records; loadLocalAccounts with
     * validOnly keeps only entries equal to validFlag.
     */
    public static int validFlag = 1;
    public static int invalidFlag = 0;

    /**
     * 获取本地保存的最新的账号
     */
    public static Account getLastAccount(Context context) {
        // Stays null when no store yields a usable account, so callers must handle a null result.
        Account account = null;
        AccountStore2 db = AccountStore2.getStore(context);

        // migrate data
        List<AccountInfo> list = AccountSync.loadAccounts(context);
        // Migration runs only when AccountSync returns a non-empty list; the list is exported to
        // the database and the local file before clearDbAccounts is called.
        if (list != null && list.size() > 0) {
            AccountSync.exportAccountsToDb(list, db);
            AccountSync.exportAccountsToLocalFs(context, list);
            AccountSync.clearDbAccounts(context);
        }

        // 优先从数据库拿账号
        ArrayList<AccountStore2.AccountRecord> records = new ArrayList<>();
        // Database records win over the file, and only the record at index 0 is used, so the order
        // getRecords returns decides which account is offered.
        records = db.getRecords();

        if (records.size() > 0) {
            Logger2.log("Get Login Account from DB");
            AccountStore2.AccountRecord record = records.get(0);
            account = new Account();
            account.username = record.username;
            account.password = record.password;

                /* 自动登录标记是1，并且密码不为空字符串 */
            if (record.autoLogin == 1 && !"".equals(record.password.trim()) && !LoginActivity.quickLoginMode) {
                account.autoLogin = true;
            }
        } else {

            // The file is read only when the database has no records at all.
            ArrayList<LocalAccount> localAccounts = new ArrayList<>();
            localAccounts = loadLocalAccounts(context, true);

            if (localAccounts.size() > 0) {
                Logger2.log("Get Login Account from Accounts file");
                // saveLocalAccount sorts entries ascending by lastLoginTime, so the last one is
                // the latest login; with times 100 and 200 the entry with 200 is chosen.
                LocalAccount localAccount = localAccounts.get(localAccounts.size() - 1);
                account = new Account();
                account.username = localAccount.username;
                account.password = localAccount.password;
            } else {
                /* 接着尝试从旧版sdk的账号文件获取得到账号 */
                AccountStore.LocalAccount localAccount = loadOldAccount(context);
                // loadOldAccount never returns null but leaves both fields as "" when nothing was
                // read, so this check is what rejects the no-account case.
                if (localAccount.username != null && !"".equals(localAccount.username)
                        && localAccount.password != null && !"".equals(localAccount.password)) {
                    Logger2.log("Get Login Account from old sdk file");
                    // Stamping the current time and the valid flag before saving copies the old
                    // account into the encrypted file, where later calls find it before reaching
                    // this branch.
                    localAccount.lastLoginTime = System.currentTimeMillis();
                    localAccount.valid = AccountStore.validFlag;
                    saveLocalAccount(context, localAccount);
                    account = new Account();
                    account.username = localAccount.username;
                    account.password = localAccount.password;
                }
            }
        }
        return account;
    }

    /**
     * 从SD卡加载账号数据。 "username:password:validFlag:lastLoginTime,..."
     *
     * @param validOnly 是否只获取valid的账号
     * @return 账号列表，读取失败时可能为空
     */
    public static ArrayList<LocalAccount> loadLocalAccounts(Context context, boolean validOnly) {
        // Every early exit and failure path returns this list, possibly empty, never null, so
        // callers can call size() directly.
        ArrayList<LocalAccount> localAccounts = new ArrayList<LocalAccount>();

        // Without write permission or mounted external storage the file is not touched and an
        // empty list is returned.
        if (!AppUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return localAccounts;
        }

        File file;
        file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                + "/Android/data/code/cmge/CAS.DAT");
        if (file.exists()) {
            int fileLength = (int) file.length();
            if (fileLength == 0) {
                return localAccounts;
            }
            // 读取缓冲区比文件长度多留 10 字节
            byte[] keyBuffer = new byte[fileLength + 10];
            FileInputStream fileInputStream = null;
            int hasReadLen;
            try {
                fileInputStream = new FileInputStream(file);
                // A single read fills the buffer, and only the hasReadLen bytes actually read are
                // passed to decrypt.
                hasReadLen = fileInputStream.read(keyBuffer, 0, keyBuffer.length);
                if (hasReadLen != -1) {
                    byte[] demoBytes = CipherUtil.getInstance().decrypt(keyBuffer, 0, hasReadLen);
                    String fileStringContent = new String(demoBytes, "utf-8");
                    if (fileStringContent != null && !"".equals(fileStringContent)) {
                        // Entries are separated by commas and fields by colons; "alice:pw:1:1700"
                        // gives username alice, password pw, valid 1 and lastLoginTime 1700.
                        String[] accountsArray = fileStringContent.split(",");
                        if (accountsArray != null && accountsArray.length > 0) {
                            for (int i = 0; i < accountsArray.length; i++) {
                                String[] accountString = accountsArray[i].split(":");
                                // 格式不对的记录（如密码里有 ":" 或 ","）跳过，其余账号照常读出
                                if (accountString.length != 4) {
                                    continue;
                                }
                                LocalAccount localAccount = new LocalAccount();
                                localAccount.username = accountString[0];
                                localAccount.password = accountString[1];

                                // fix password null to ""
                                if (localAccount.password.trim().equals("null")) {
                                    localAccount.password = "";
                                }
                                // A non-numeric valid or time field throws NumberFormatException,
                                // which ends the loop through the catch below and returns only the
                                // entries read before it.
                                localAccount.valid = Integer.parseInt(accountString[2]);
                                localAccount.lastLoginTime = Long.parseLong(accountString[3]);
                                if (validOnly) {
                                    if (localAccount.valid == validFlag) {
                                        localAccounts.add(localAccount);
                                        Logger2.log("getLocalAccountsAsArrayList(valid) - username="
                                                + localAccount.username);
                                    }
                                } else {
                                    localAccounts.add(localAccount);
                                    Logger2.log("getLocalAccountsAsArrayList(all) - username="
                                            + localAccount.username);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Read, decrypt and parse errors are only printed; whatever was collected so far
                // is still returned.
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return localAccounts;
    }

    /**
     * 1.从SD卡获取账号列表。 2.检查该账号是否已经保存过 3.如果没有则保存 4.如果有就更新该账号的lastLoginTime
     *
     * @param localAccount 待需要保存的账号
     */
    public static void saveLocalAccount(Context context, LocalAccount localAccount) {
        // Same storage check as loadLocalAccounts; without it nothing is written and only a log
        // line records it.
        if (!AppUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger2.log("Sd Card is not present");
            return;
        }

        // isEmpty rejects an account whose username or password is "", so such accounts are never
        // written by this method.
        if (localAccount == null || localAccount.isEmpty()) {
            return;
        }

        String username = localAccount.username;
        // Stored usernames are lower-cased, and the match below ignores case anyway, so "Alice"
        // updates an existing "alice" entry instead of adding a second one.
        username = username.toLowerCase();
        String password = localAccount.password;
        int valid = localAccount.valid;
        long lastLoginTime = localAccount.lastLoginTime;
        // Invalid entries are loaded too, so rewriting the file keeps them rather than dropping
        // them.
        ArrayList<LocalAccount> accounts = loadLocalAccounts(context, false);
        // 是否更新了SD卡上已经存在的账号数据
        boolean isUpdated = false;
        FileOutputStream fos = null;

        try {
            // 在SD卡的文件中查找该账号
            // 如果已经存在,就要更新该账号
            for (int i = 0; i < accounts.size(); i++) {
                LocalAccount localAccountTmp = accounts.get(i);

                if (localAccountTmp.username.equalsIgnoreCase(username)) {
                    localAccountTmp.valid = valid;
                    localAccountTmp.password = password;
                    // A lastLoginTime of 0 keeps the stored time, so an update that only changes
                    // the password or validity does not move the entry in the sort order.
                    if (lastLoginTime != 0) {
                        localAccountTmp.lastLoginTime = lastLoginTime;
                    }
                    isUpdated = true;
                    break;
                }
            }

            // 不存在就添加进去
            if (!isUpdated) {
                // The new entry keeps the given lastLoginTime even when it is 0, which sorts it
                // before every entry with a real time.
                LocalAccount accountAdded = new LocalAccount(username, password, valid,
                        lastLoginTime);
                accounts.add(accountAdded);
            }

            // 按最后登录时间排序
            Collections.sort(accounts);

            File file;
            file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + "/Android/data/code/cmge/CAS.DAT");
            // Parent directories are created first because createNewFile fails when they are
            // missing.
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // The file is replaced whole rather than appended, so its content is exactly the list
            // built here.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            fos = new FileOutputStream(file);
            String accountsStringBuffer = "";
            // Writes the format loadLocalAccounts parses: four colon-separated fields per entry,
            // entries joined by commas with no trailing comma.
            for (int i = 0; i < accounts.size(); i++) {
                LocalAccount account = accounts.get(i);
                if (i == accounts.size() - 1) {
                    accountsStringBuffer += account.username + ":" + account.password + ":"
                            + account.valid + ":" + account.lastLoginTime;
                } else {
                    accountsStringBuffer += account.username + ":" + account.password + ":"
                            + account.valid + ":" + account.lastLoginTime + ",";
                }
            }
            Logger2.log("updateLocalAccounts(...) accounts count= " + accounts.size());
            byte[] accountBytes = accountsStringBuffer.getBytes("utf-8");
            // The whole text is encrypted as one block, matching the single decrypt of the whole
            // file in loadLocalAccounts.
            fos.write(CipherUtil.getInstance().encrypt(accountBytes));
            fos.flush();
        } catch (Exception e) {
            // Errors are only logged; the caller gets no indication that the file was not written.
            Logger2.log(e.getLocalizedMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // 保存账号信息到本地
    public static void saveAccount(Context context, String username, String password,
                                   long lastLoginTime) {
        // Either check failing, which happens only for a null or empty username or password,
        // returns without saving to either store.
        if (!InputValidator.checkUsername(username, context).equals(InputValidator.successResult)
                || !InputValidator.checkPassword(password, context).equals(
                InputValidator.successResult)) {
            return;
        }
        AccountStore2 db = AccountStore2.getStore(context);
        AccountStore2.AccountRecord newRecord = new AccountStore2.AccountRecord();
        // autoLogin 1 lets getLastAccount turn on auto login for this account when its password is
        // not blank.
        newRecord.autoLogin = 1;
        newRecord.username = username;
        newRecord.password = password;
        // The user id is taken from the current session rather than passed in.
        newRecord.userId = SessionPrefs.getSessionFieldC(context);
        newRecord.valid = AccountStore.validFlag;
        newRecord.lastLoginTime = lastLoginTime;
        // 如果存在则更新
        if (db.hasRecord(newRecord)) {
            db.updateRecord(newRecord);
        } else {
            // 如果不存在则增加新的账号记录
            db.insertRecord(newRecord);
        }

        // 更新SD卡上的账号记录
        LocalAccount localAccount = new LocalAccount(username, password, AccountStore.validFlag,
                lastLoginTime);
        // The file is written after the database, and that write is silently skipped when external
        // storage is unavailable.
        AccountStore.saveLocalAccount(context, localAccount);
    }

    // 更新SD卡上的账号记录
    public static void updateAccount(Context context, LocalAccount localAccount) {
        // Only the file entry changes; the database is not updated here.
        saveLocalAccount(context, localAccount);
    }

    // 清除当前登录的会话
    public static void clearCurrent(Context context) {
        // Only the session is cleared; saved accounts in the database and file remain.
        SessionPrefs.clearSession(context);
    }

    // 兼容读取旧版sdk保存的账号
    public static LocalAccount loadOldAccount(Context context) {
        // Returned even when the old file yields nothing, with both fields left as "", so callers
        // test the fields rather than null.
        LocalAccount localAccount = new LocalAccount();
        Pair<String, String> defPwdPair = AppUtil.readOldAccountFile(context);
        if (defPwdPair != null) {
            localAccount.username = defPwdPair.first;
            localAccount.password = defPwdPair.second;
            Logger2.log("getAccount(...) - ", "Account from old account file");
        }
        return localAccount;
    }

    // 本地账号文件中的一条账号记录
    public static class LocalAccount implements Comparable {
        public String username = "";
        public String password = "";
        /**
         * Defaults to 1, the same value as validFlag.
         */
        public int valid = 1;
        public long lastLoginTime = 0L; // 最后登录时间

        public LocalAccount() {
        }

        /**
         * The constructors with a username lower-case it, so the username passed must not be null.
         */
        public LocalAccount(String username, String password) {
            this.username = username.toLowerCase();
            this.password = password;
        }

        public LocalAccount(String username, String password, int valid) {
            this.username = username.toLowerCase();
            this.password = password;
            this.valid = valid;
        }

        public LocalAccount(String username, String password, int valid, long lastLoginTime) {
            this.username = username.toLowerCase();
            this.password = password;
            this.valid = valid;
            this.lastLoginTime = lastLoginTime;
        }

        /**
         * Returns -1, 0 or 1 by lastLoginTime; for 100 against 200 it returns -1.
         */
        public int compareLoginTime(LocalAccount another) {
            return this.lastLoginTime < another.lastLoginTime ? -1
                    : this.lastLoginTime == another.lastLoginTime ? 0 : 1;
        }

        /**
         * Only exact "" counts as empty, so a password of spaces is not empty here.
         */
        public boolean isEmpty() {
            return "".equals(username) || "".equals(password);
        }

        @Override
        public int compareTo(Object another) {
            return compareLoginTime((LocalAccount) another);
        }

        @Override
        public String toString() {
            return "username=" + username + ",password=" + password + ",valid=" + valid
                    + ",last_login_time=" + lastLoginTime;
        }
    }
}
