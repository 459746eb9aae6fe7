/*
 * Copies saved logins from the legacy AccountDatabase into the newer account stores. loadAccounts
 * reads every legacy row, exportAccountsToLocalFs or exportAccountsToDb writes each row into
 * AccountStore or an AccountStore2, and clearDbAccounts empties the legacy table. The caller
 * chooses which of these run and in what order.
 */
package com.peldevik.sdk.account.db;

import android.content.Context;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.helper.AccountStore2;

import java.util.Collections;
import java.util.List;

public class AccountSync {

    /**
     * 读取旧sdk存在手机的用户名密码记录
     */
	public static List<AccountInfo> loadAccounts(Context context) {
		AccountDatabase accountDatabase = AccountDatabase.getInstance(context);
		// Null when the legacy table has no rows.
		List<AccountInfo> accountList = accountDatabase.listAllAccounts();
		
		if(accountList == null) {
			Logger2.log("No Accounts Found in Legacy DB");
		} else {
			Logger2.log("Find Accounts in Legacy DB:" + accountList.size());
           
			// Reverses the list in place; since listAllAccounts applies no ordering, the result is
			// simply the reverse of the order SQLite returned.
			Collections.reverse(accountList);
		}

		// May be null, which both export methods treat as nothing to do.
		return accountList;
	}

    /**
     * 将读取的用户名密码记录导入新sdk
     */
	public static void exportAccountsToLocalFs(Context context, List<AccountInfo> accountList) {
		// A null or empty list writes nothing.
		if(accountList == null || accountList.size() == 0) {
			return;
		}
		
		for(int i = 0; i < accountList.size(); i++) {
			// Only user name, password and last login time are copied, and every entry is marked
			// valid=1; userId and autoLogin are dropped on this path.
			AccountStore.LocalAccount tempAccount = new AccountStore.LocalAccount();
			tempAccount.username = accountList.get(i).userName;
			tempAccount.password = accountList.get(i).password;
			tempAccount.valid = 1;
			tempAccount.lastLoginTime = accountList.get(i).lastLoginTime;
			
			Logger2.log("addtoAcmeLocalFs() account:" + i);
			AccountStore.saveLocalAccount(context, tempAccount);
		}
	}

    /**
     * 将读取的用户名密码记录导入新sdk
     */
	public static void exportAccountsToDb(List<AccountInfo> accountList, AccountStore2 accountStore2) {
		if(accountList == null || accountList.size() == 0) {
			return;
		}
		// A null store skips the import silently.
		if(accountStore2 == null) {
			return;
		}
		
		for(int i = 0; i < accountList.size(); i++) {
			AccountStore2.AccountRecord tempAccountRecord = new AccountStore2.AccountRecord();
			tempAccountRecord.username = accountList.get(i).userName;
			tempAccountRecord.password = accountList.get(i).password;
			tempAccountRecord.userId = accountList.get(i).userId;
			tempAccountRecord.autoLogin = accountList.get(i).autoLogin;
			tempAccountRecord.valid = 1;
			tempAccountRecord.lastLoginTime = accountList.get(i).lastLoginTime;
			
			Logger2.log("addtoAcmeDb() account:" + i);
			// One saveRecord call per account, in list order, with userId and autoLogin carried
			// over.
			accountStore2.saveRecord(tempAccountRecord);
		}
	}
	
	public static void clearDbAccounts(Context context) {
	    AccountDatabase accountDatabase = AccountDatabase.getInstance(context);
	    // Whether any rows were deleted is not passed back to the caller.
	    accountDatabase.deleteAllAccounts();
	}
	
	
}
