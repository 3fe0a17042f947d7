/*
 * Stores and reads gift resource package records in the task_gift_lib SQLite table, converting
 * between table rows and GifiResourcesBean objects. Each public method is synchronized, calls
 * open() to build the helper and a writable database, runs its query, insert, update or delete,
 * and calls closed() in a finally block, so no connection outlives a call. Errors are caught and
 * logged through LogWriter, and the caller gets -1, null or an empty list instead of an exception.
 * Rows are keyed by GIFT_ID, which is always written as text.
 */
package com.priviren.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.base.utils.LogWriter;
import com.priviren.db.bean.GifiResourcesBean;

import java.util.ArrayList;
import java.util.List;

public class GiftResdbManager {

	private DataBaseOpenHelper dbHelper = null;
	private Context context;
	/**
	 * Shared by every method but set only while a call runs: closed() nulls it at the end of each
	 * operation, so outside a call it reads as null.
	 */
	public SQLiteDatabase TaskGiftResDB = null;
	private static final String TAG = "GiftResdbManager";
	/**
	 * Every statement in this class targets this table, including the sqlite_sequence reset in
	 * delTaskTempleTable.
	 */
	private String tableName = "task_gift_lib";

	public GiftResdbManager(Context con) {
		this.context = con;
	}
	
	/**
	 * Creates the helper first and then the writable database from it; each null check reuses a
	 * handle that is still set instead of opening another one.
	 */
	private void open() {
		if (this.dbHelper == null) {
			this.dbHelper = new DataBaseOpenHelper(context);
		}
		
		if (this.TaskGiftResDB == null) {
			this.TaskGiftResDB = this.dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes the database before its helper and nulls both, so the next open() builds them anew;
	 * with both already null it does nothing, which is why the null-argument paths can call it.
	 */
	private void closed() {
		if (this.TaskGiftResDB != null) {
			this.TaskGiftResDB.close();
			this.TaskGiftResDB = null;
		}

		if (this.dbHelper != null) {
			this.dbHelper.close();
			this.dbHelper = null;
		}
	}

	/*
	 * 
	 * @return 查询到的资源包, 没有或失败返回 null
	 * 
	 * 
	 * funcation:根据ID查询礼物资源包的信息
	 */
	public synchronized GifiResourcesBean getGiftResourcesById(String id) {
		GifiResourcesBean params = null;
		try {
			open();
			String where = "GIFT_ID = ? ";
			String[] selectargs = { id };
			Cursor mCursor = this.TaskGiftResDB.query(tableName,
					GiftResColumn.GIFT_RES_PROJECTION, where, selectargs, null,
					null, null, null);
			// Only the first matching row is read; if several rows share the id, the others are
			// ignored.
			if (mCursor != null && mCursor.getCount() > 0) {
				params = new GifiResourcesBean();
				mCursor.moveToFirst();
				// GIFT_ID is stored as text and parsed back to int, so a non-numeric value throws
				// and the catch returns null. Cursor positions 1 to 7 follow the order of
				// GIFT_RES_PROJECTION; position 0 is not read.
				params.setId(Integer.parseInt(mCursor.getString(1)));
				params.setFile_md5(mCursor.getString(2));
				params.setAttr_file(mCursor.getString(3));
				params.setRes_dirs(mCursor.getString(4));
				params.setRes_filePath(mCursor.getString(5));
				params.setFileSize(mCursor.getInt(6));
				params.setFileStatus(mCursor.getInt(7));
			}
			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
			params = null;
			LogWriter.e(TAG, "funcation : GifiResourcesBean Exception is "
					+ e.getMessage());
		} finally {
			closed();
		}
		return params;
	}
	
	/*
	 * 
	 * 批量添加数据--事务中先删除已存在的同ID记录再添加
	 * 
	 * funcation:添加礼物资源包的列表信息(防止礼物协议接口重复)
	 */
	public synchronized long addGiftResAndDel_info_piliang(
			List<GifiResourcesBean> mOblist) {
		// Holds the rowid of the latest insert only, so a list of three beans returns the third
		// bean's rowid, or -1 if any step threw.
		long iResult = -1;
		// A null or empty list returns -1 without opening the database.
		if (mOblist == null || mOblist.size() <= 0) {
			return iResult;
		}
		try {
			open();
			// All deletes and inserts share one transaction: if any bean throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back every row written
			// in this call.
			this.TaskGiftResDB.beginTransaction();

			for (GifiResourcesBean mO : mOblist) {

				// 在添加之前删除已经存在的信息
				String where0 = "GIFT_ID = ? ";
				String[] selectargs0 = { String.valueOf(mO.getId()) };
				boolean isExit = false;
				Cursor mCursor = this.TaskGiftResDB.query(tableName,
						GiftResColumn.GIFT_RES_PROJECTION, where0, selectargs0,
						null, null, null, null);
				if (mCursor != null && mCursor.getCount() > 0) {
					isExit = true;
				}
				if (mCursor != null) {
					mCursor.close();
				}

				// Deleting before inserting leaves one row per GIFT_ID from this method, even if
				// the list holds the same id twice: the second occurrence deletes the row the
				// first one inserted.
				if (isExit) {
					this.TaskGiftResDB
							.delete(tableName, where0, selectargs0);
				}

				ContentValues mValues = new ContentValues();
				// trim() on a null field throws, which aborts and rolls back the whole batch.
				mValues.put("GIFT_ID", String.valueOf(mO.getId()).trim());
				mValues.put("GIFT_MD5", mO.getFile_md5()
						.trim());
				mValues.put("GIFT_FILE_URL", mO
						.getAttr_file().trim());
				mValues.put("GIFT_FILE_DIR", mO.getRes_dirs()
						.trim());

				mValues.put("GIFT_FILE_PATH", mO
						.getRes_filePath().trim());
				mValues.put("GIFT_FILE_SIZE",
						mO.getFileSize());
				mValues.put("GIFT_FILE_STATUS",
						mO.getFileStatus());
				iResult = this.TaskGiftResDB.insert(tableName, null, mValues);
			}

			this.TaskGiftResDB.setTransactionSuccessful();
		} catch (Exception e) {
			iResult = -1;
			LogWriter.e(TAG,
					"funcation : addGiftResAndDel_info_piliang Exception is "
							+ e.getMessage());
		} finally {
			// endTransaction commits only when setTransactionSuccessful was reached; otherwise it
			// rolls back.
			this.TaskGiftResDB.endTransaction();
			closed();
		}

		return iResult;
	}

	/*
	 * 
	 * @ return 成功,返回一个新行rowID
	 * 
	 * 
	 * funcation:根据GifiResourcesBean添加资源包数据
	 */
	public synchronized long addGiftRes_info(GifiResourcesBean mO) {
		long add_id = -1;
		// A null bean returns -1; closed() here only clears handles, since nothing was opened.
		if (mO == null) {
			closed();
			return add_id;
		}
		try {
			open();
			// No existing row with the same GIFT_ID is checked or removed;
			// checkGiftRes_add_update_params and addGiftResAndDel_info_piliang are the variants
			// that replace an existing row.
			ContentValues mValues = new ContentValues();
			mValues.put("GIFT_ID", String.valueOf(mO.getId()).trim());
			mValues.put("GIFT_MD5", mO.getFile_md5().trim());
			mValues.put("GIFT_FILE_URL", mO.getAttr_file()
					.trim());
			mValues.put("GIFT_FILE_DIR", mO.getRes_dirs()
					.trim());

			mValues.put("GIFT_FILE_PATH", mO
					.getRes_filePath().trim());
			mValues.put("GIFT_FILE_SIZE", mO.getFileSize());
			mValues.put("GIFT_FILE_STATUS",
					mO.getFileStatus());

			// insert gives the new rowid, or -1 when the row is rejected; a null field throws at
			// trim() and also ends in -1.
			add_id = this.TaskGiftResDB
					.insert(tableName, null, mValues);

		} catch (Exception e) {
			add_id = -1;
			LogWriter.e(TAG, "funcation : addGiftRes_info Exception is "
					+ e.getMessage());
		} finally {
			closed();
		}

		return add_id;
	}

	/*
	 * 
	 * @return 未下载完成的资源包列表
	 * 
	 * 
	 * funcation:获取没有下载完成的资源包
	 */
	public synchronized List<GifiResourcesBean> getNeedDownLoadGiftResInfo() {

		// Stays empty when nothing matches or when the query fails.
		List<GifiResourcesBean> mlist = new ArrayList<GifiResourcesBean>();
		GifiResourcesBean params = null;
		try {
			open();
			String where0 = "GIFT_FILE_STATUS = ? ";
			// Only rows whose GIFT_FILE_STATUS equals 0 are returned; every other status is left
			// out.
			String[] selectargs0 = { "0" };
			Cursor mCursor = this.TaskGiftResDB.query(tableName,
					GiftResColumn.GIFT_RES_PROJECTION, where0, selectargs0,
					null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				// The do-while starts after moveToFirst on a non-empty cursor, so each row, the
				// first included, becomes exactly one bean.
				do {
					params = new GifiResourcesBean();
					params.setId(Integer.parseInt(mCursor.getString(1)));
					params.setFile_md5(mCursor.getString(2));
					params.setAttr_file(mCursor.getString(3));
					params.setRes_dirs(mCursor.getString(4));
					params.setRes_filePath(mCursor.getString(5));
					params.setFileSize(mCursor.getInt(6));
					params.setFileStatus(mCursor.getInt(7));

					mlist.add(params);
				} while (mCursor.moveToNext());
			}
			if (mCursor != null) {
				mCursor.close();
			}

		} catch (Exception e) {
			// Drops beans built before the failure so the caller never gets a half-filled list.
			mlist.clear();
			LogWriter
					.e(TAG,
							"funcation : getNeedDownLoadGiftResInfo Exception is "
									+ e.getMessage());
		} finally {
			closed();
		}
		return mlist;
	}

	/*
	 * 
	 * @ return 成功,返回一个新行rowID
	 * 
	 * 
	 * funcation:添加资源包参数
	 */
	public synchronized long addGiftRes_info_params(String strId,
			String strMd5, String strFileUrl, String strFileDir,
			String strFilePath, int fileSize, int fileStatus) {
		long add_id = -1;
		try {
			// Only id, md5, URL and path are required and checked before open(); the directory may
			// be empty, and size and status are stored as given.
			if (TextUtils.isEmpty(strId) || TextUtils.isEmpty(strMd5)
					|| TextUtils.isEmpty(strFileUrl)
					|| TextUtils.isEmpty(strFilePath)) {
				return add_id;
			}

			open();
			ContentValues mValues = new ContentValues();
			// Values are stored as passed, without the trim() the bean-based methods apply.
			mValues.put("GIFT_ID", strId);
			mValues.put("GIFT_MD5", strMd5);
			mValues.put("GIFT_FILE_URL", strFileUrl);
			mValues.put("GIFT_FILE_DIR", strFileDir);
			mValues.put("GIFT_FILE_PATH", strFilePath);
			mValues.put("GIFT_FILE_SIZE", fileSize);
			mValues.put("GIFT_FILE_STATUS", fileStatus);

			add_id = this.TaskGiftResDB
					.insert(tableName, null, mValues);

		} catch (Exception e) {
			add_id = -1;
			LogWriter.e(TAG,
					"funcation : addGiftRes_info_params Exception is "
							+ e.getMessage());
		} finally {
			closed();
		}

		return add_id;
	}

	/*
	 * 
	 * @return 删除的行数, 失败返回 -1
	 * 
	 * 
	 * funciton:根据ID删除资源包
	 */
	public synchronized int delGiftRes_one(GifiResourcesBean one_node) {
		int del_lines = -1;
		if (one_node == null) {
			closed();
			return del_lines;
		}
		try {
			open();
			String where0 = "GIFT_ID = ? ";
			// The id is turned into text the same way inserts write it, so it matches the stored
			// GIFT_ID; the result is the number of rows deleted, 0 when none match.
			String[] selectargs0 = { String.valueOf(one_node.getId()) };
			del_lines = this.TaskGiftResDB.delete(tableName,
					where0, selectargs0);
		} catch (Exception e) {
			del_lines = -1;
			LogWriter.e(TAG, "funcation : delGiftRes_one Exception is "
					+ e.getMessage());
		} finally {
			closed();
		}

		return del_lines;
	}

	/*
	 * 
	 * @return 删除的行数, 失败返回 -1
	 * 
	 * 
	 * funciton:根据ID删除资源包
	 */
	public synchronized int delGiftRes_one_params(String strId) {
		int del_lines = -1;
		try {
			// An empty id returns -1 before open(); the finally block still runs closed(), which
			// then has nothing to close.
			if (TextUtils.isEmpty(strId)) {
				return del_lines;
			}

			open();
			String where0 = "GIFT_ID = ? ";
			String[] selectargs0 = { strId };
			del_lines = this.TaskGiftResDB
					.delete(tableName, where0, selectargs0);
		} catch (Exception e) {
			del_lines = -1;
			LogWriter.e(TAG,
					"funcation : delGiftRes_one_params Exception is "
							+ e.getMessage());
		} finally {
			closed();
		}

		return del_lines;
	}

	/*
	 * 
	 * @return 总是返回 -1
	 * 
	 * 
	 * funciton:批量删除资源包
	 */
	public synchronized int delGiftRes_batch(String... args) {
		int del_lines = -1;
		// A null or empty id array returns -1 without opening the database.
		if (args == null || args.length == 0) {
			return del_lines;
		}
		try {
			open();
			// 每个ID一个占位符, 参数通过绑定传入
			StringBuilder placeholders = new StringBuilder();
			// One placeholder per id: three ids give "?,?,?", making the statement delete from
			// task_gift_lib where GIFT_ID in ( ?,?,? ) with the ids bound in order.
			for (int i = 0; i < args.length; i++) {
				placeholders.append(i == 0 ? "?" : ",?");
			}
			String strSql = "delete from " + tableName + " where "
					+ "GIFT_ID in ( "
					+ placeholders + " ) ";
			// execSQL returns no row count, so del_lines stays -1 after a successful delete as
			// well as after a failure.
			this.TaskGiftResDB.execSQL(strSql, args);
		} catch (Exception e) {
			del_lines = -1;
			LogWriter.e(TAG, "funcation : delGiftRes_batch Exception is "
					+ e.getMessage());
		} finally {
			closed();
		}

		return del_lines;
	}

	/*
	 * 
	 * @return 更新的行数, 失败返回 -1
	 * 
	 * 
	 * funciton:根据ID更新信息资源包
	 */
	public synchronized int upGiftRes_one(GifiResourcesBean one_node) {
		int up_lines = -1;
		if (one_node == null) {
			closed();
			return up_lines;
		}
		try {
			open();
			String where0 = "GIFT_ID = ? ";
			String[] selectargs0 = { String.valueOf(one_node.getId()) };
			ContentValues mValues = new ContentValues();

			// GIFT_ID is rewritten with the same value the where clause matches, so the key does
			// not change; the result is the number of matched rows.
			mValues.put("GIFT_ID", String.valueOf(one_node.getId()));
			mValues.put("GIFT_MD5", one_node.getFile_md5()
					.trim());
			mValues.put("GIFT_FILE_URL", one_node
					.getAttr_file().trim());
			mValues.put("GIFT_FILE_DIR", one_node
					.getRes_dirs().trim());

			mValues.put("GIFT_FILE_PATH", one_node
					.getRes_filePath().trim());
			mValues.put("GIFT_FILE_SIZE",
					one_node.getFileSize());
			mValues.put("GIFT_FILE_STATUS",
					one_node.getFileStatus());

			up_lines = this.TaskGiftResDB.update(tableName, mValues, where0,
					selectargs0);
		} catch (Exception e) {
			up_lines = -1;
			LogWriter.e(TAG, "funcation : upGiftRes_one Exception is "
					+ e.getMessage());
		} finally {
			closed();
		}

		return up_lines;
	}

	/*
	 * 
	 * @return 更新的行数, 失败返回 -1
	 * 
	 * 
	 * funciton:根据ID更新信息资源包参数
	 */
	public synchronized int upGiftRes_one_params(String strId, String strMd5,
			String strFileUrl, String strFileDir, String strFilePath,
			int fileSize, int fileStatus) {
		int up_lines = -1;
		try {
			// Only the id is checked; a null string among the other arguments sets that column to
			// NULL, and GIFT_ID itself is not rewritten.
			if (TextUtils.isEmpty(strId)) {
				return up_lines;
			}

			open();
			String where0 = "GIFT_ID = ? ";
			String[] selectargs0 = { strId };
			ContentValues mValues = new ContentValues();

			mValues.put("GIFT_MD5", strMd5);
			mValues.put("GIFT_FILE_URL", strFileUrl);

			mValues.put("GIFT_FILE_DIR", strFileDir);

			mValues.put("GIFT_FILE_PATH", strFilePath);
			mValues.put("GIFT_FILE_SIZE", fileSize);
			mValues.put("GIFT_FILE_STATUS", fileStatus);

			up_lines = this.TaskGiftResDB.update(tableName, mValues, where0,
					selectargs0);
		} catch (Exception e) {
			up_lines = -1;
			LogWriter.e(TAG, "funcation : upGiftRes_one_params Exception is "
					+ e.getMessage());
		} finally {
			closed();
		}

		return up_lines;
	}

	/*
	 * 
	 * @return 所有的礼物资源信息, 失败返回空列表
	 * 
	 * 
	 * funcation: 批量查询所有的礼物资源信息
	 */
	public synchronized List<GifiResourcesBean> getGiftResAll_info() {

		// Returns every row in whatever order the query yields, since no order is given; empty on
		// failure or an empty table.
		List<GifiResourcesBean> mlist = new ArrayList<GifiResourcesBean>();
		GifiResourcesBean params = null;
		try {

			open();
			Cursor mCursor = this.TaskGiftResDB.query(
					tableName, GiftResColumn.GIFT_RES_PROJECTION,
					null, null, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					params = new GifiResourcesBean();
					params.setId(Integer.parseInt(mCursor.getString(1)));
					params.setFile_md5(mCursor.getString(2));
					params.setAttr_file(mCursor.getString(3));
					params.setRes_dirs(mCursor.getString(4));
					params.setRes_filePath(mCursor.getString(5));
					params.setFileSize(mCursor.getInt(6));
					params.setFileStatus(mCursor.getInt(7));

					mlist.add(params);
				} while (mCursor.moveToNext());
			}
			if (mCursor != null) {
				mCursor.close();
			}

		} catch (Exception e) {
			mlist.clear();
			LogWriter.e(TAG, "funcation : getGiftResAll_info Exception is "
					+ e.getMessage());
		} finally {
			closed();
		}

		return mlist;
	}

	/*
	 * 
	 * @return 更新的行数或新行rowID, 失败返回 -1
	 * 
	 * 
	 * funcation: 判断，存在就更新，否在添加数据
	 */
	public synchronized long checkGiftRes_add_update_params(String strId,
			String strMd5, String strFileUrl, String strFileDir,
			String strFilePath, int fileSize, int fileStatus) {
		long up_size = -1;
		try {

			// The database is opened before the arguments are checked; an early return still
			// passes through finally, which closes it.
			open();

			if (TextUtils.isEmpty(strId) || TextUtils.isEmpty(strMd5)
					|| TextUtils.isEmpty(strFileUrl)
					|| TextUtils.isEmpty(strFilePath)) {
				return up_size;
			}
			String where0 = "GIFT_ID = ? ";
			String[] selectargs0 = { strId };
			boolean isExit = false;
			// The existence check and the write are separate statements; because the method is
			// synchronized, no other call on this same manager runs between them.
			Cursor mCursor = this.TaskGiftResDB.query(tableName, GiftResColumn.GIFT_RES_PROJECTION,
					where0, selectargs0, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				isExit = true;
			}
			if (mCursor != null) {
				mCursor.close();
			}

			// These values leave GIFT_ID out, so an update never changes the key.
			ContentValues mValues_new = new ContentValues();

			mValues_new.put("GIFT_MD5", strMd5);
			mValues_new.put("GIFT_FILE_URL", strFileUrl);

			mValues_new.put("GIFT_FILE_DIR", strFileDir);

			mValues_new.put("GIFT_FILE_PATH", strFilePath);
			mValues_new.put("GIFT_FILE_SIZE", fileSize);
			mValues_new.put("GIFT_FILE_STATUS", fileStatus);

			// The number means different things per branch: an existing row gives the update
			// count, usually 1, while a new row gives its rowid, which in a fresh table can also
			// be 1, so only -1 reliably signals failure.
			if (isExit) {
				// 存在就更新部分的字段信息
				up_size = this.TaskGiftResDB.update(tableName,
						mValues_new, where0, selectargs0);
			} else {
				// 不存在就添加部分的字段信息
				ContentValues mValues = new ContentValues();
				mValues.put("GIFT_ID", strId);
				mValues.put("GIFT_MD5", strMd5);
				mValues.put("GIFT_FILE_URL", strFileUrl);

				mValues.put("GIFT_FILE_DIR", strFileDir);

				mValues.put("GIFT_FILE_PATH", strFilePath);
				mValues.put("GIFT_FILE_SIZE", fileSize);
				mValues.put("GIFT_FILE_STATUS", fileStatus);

				up_size = this.TaskGiftResDB.insert(tableName,
						null, mValues);
			}

		} catch (Exception e) {
			up_size = -1;
			LogWriter.e(TAG,
					"funcation : checkGiftRes_add_update_params Exception is "
							+ e.getMessage());
		} finally {
			closed();
		}

		return up_size;
	}

	/*
	 * 
	 * @return 总是返回 -1
	 * 
	 * 
	 * funcation:删除资源包表中的所有数据并重置自增列
	 */
	public synchronized int delTaskTempleTable() {
		int iResult = -1;
		try {
			open();
			// Removes every row of the table in one statement.
			String strSql = "DELETE FROM " + tableName;
			this.TaskGiftResDB.execSQL(strSql);
			// sqlite_sequence keeps the last AUTOINCREMENT value per table; setting seq to 0 makes
			// the next generated id start from 1. Without a row for this table the update changes
			// nothing.
			this.TaskGiftResDB
					.execSQL("update sqlite_sequence set seq=0 where name='"
							+ tableName + "'");// 清除自增列
			// Asks SQLite to free memory it holds but does not need.
			SQLiteDatabase.releaseMemory();// 释放内存--减小开销
		} catch (Exception e) {
			iResult = -1;
			LogWriter.e(TAG, "funcation : delTaskTempleTable Exception is "
					+ e.getMessage());
		} finally {
			closed();
		}
		// iResult is never assigned anything but -1, so success and failure return the same value.
		return iResult;
	}
}
