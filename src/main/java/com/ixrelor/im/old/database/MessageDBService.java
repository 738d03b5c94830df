/*
 * Stores and reads chat messages in a SQLite table named message through one shared service
 * object. getInstance builds or reuses that object for a database name, and the helper it gets
 * supplies two handles: a readable one for queries and a writable one for inserts, updates and
 * deletes. Every public method is synchronized, so calls through one instance run one at a time.
 * Queries turn each cursor row into a MessageItem with the same column-to-constructor mapping.
 * Several of them fetch rows newest-first by msg_id or _id and then reverse the page. Updates and
 * deletes mostly find rows by client_msg_id.
 */
package com.ixrelor.im.old.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ixrelor.im.aidl.MessageItem;
import com.ixrelor.im.util.IMConst;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageDBService {
	/**
	 * Writable handle for insert, update and delete. It stays null when the constructor fails to
	 * open the database, and getInstance checks for that.
	 */
	private SQLiteDatabase db;
	/**
	 * Readable handle used by every query method in this class.
	 */
	private SQLiteDatabase readDb;
	/**
	 * Helper for this instance's database name. getInstance compares it by identity with the
	 * helper returned for the requested name to decide whether to reuse this instance.
	 */
	private IMSQliteOpenHelper mSqLiteHelper;
	/**
	 * The single cached instance. It is replaced, not kept per name, so switching names drops the
	 * earlier instance.
	 */
	private static MessageDBService sInstance;

	/**
	 * Opens the readable handle before the writable one. Any exception is caught here, which
	 * leaves db and possibly readDb null instead of failing the caller.
	 */
	private MessageDBService(Context context, String sqliteName) {
		try {
			mSqLiteHelper = IMSQliteOpenHelper.getInstance(context, sqliteName);
			readDb = mSqLiteHelper.getReadableDatabase();
			db = mSqLiteHelper.getWritableDatabase();
		} catch (Exception e) {

		}
	}

	/**
	 * Calls with the same sqliteName share one instance. A later call with a different sqliteName
	 * gets a new instance on that name's database.
	 */
	public synchronized static MessageDBService getInstance(Context context,
			String sqliteName) {
		// Besides a name change, a null db also forces a rebuild, so an instance whose database
		// failed to open is retried on the next call.
		if (null == sInstance || null == sInstance.db
				|| sInstance.mSqLiteHelper != IMSQliteOpenHelper.getInstance(context, sqliteName)) {
			sInstance = new MessageDBService(context, sqliteName);
		}
		return sInstance;
	}

	/**
	 * Writes one full message row from the given values and also stamps send_time with
	 * IMConst.getCurrentTime() at the moment of insert.
	 */
	public synchronized void insert(long msgId, String fromLoginName,
			String toLoginName, String info, String content,
			long clientMsgId, long creatDate, String type, int cmd,
			String filName, String fileSize,String timeText , int actionSend, int sent,int isresp) {
		ContentValues cv = new ContentValues();

		cv.put("msg_id", msgId);
		cv.put("from_name", fromLoginName);
		cv.put("to_name", toLoginName);
		cv.put("info", info);
		cv.put("content", content);
		cv.put("client_msg_id", clientMsgId);
		cv.put("create_date", creatDate);
		cv.put("type", type);
		cv.put("cmd", cmd);
		cv.put("file_name", filName);
		cv.put("file_size", fileSize);
		cv.put("time_text", timeText);
		cv.put("action_send", actionSend);
		cv.put("issent", sent);
		cv.put("marked_resp", isresp);
		cv.put("send_time", IMConst.getCurrentTime());
		try {
			// insertOrThrow raises SQLException on a failed insert, for example a constraint
			// conflict. That case is caught below, so the caller gets no signal and the row is
			// simply absent. user_name is passed as the null-column hack required when all values
			// are empty.
			db.insertOrThrow("message",
					"user_name", cv);
		} catch (SQLException e) {
			Log.e("什么鬼，又插入出错了！！！", "什么鬼，又插入出错了！！！");
			e.printStackTrace();
		}
	}

	/**
	 * Unpacks every field of the item and forwards it to the full insert. isread is not passed, so
	 * that column gets the table default.
	 */
	public synchronized void insert(MessageItem messageItem) {
		insert(messageItem.getMsgId(), messageItem.getFromLoginName(),
				messageItem.getToLoginName(), messageItem.getInfo(),
				messageItem.getContent(), messageItem.getClientMsgId(),
				messageItem.getCreateDate(), messageItem.getType(),
				messageItem.getCmd(), messageItem.getFileName(),
				messageItem.getFileSize(), messageItem.getTimeText(),
				messageItem.getActionSend(), messageItem.getSent() ,messageItem.getIsResp());
	}

	

	/**
	 * Returns true when at least one row has this client_msg_id. Only the first row is read, and
	 * the cursor is closed before returning.
	 */
	public synchronized boolean contansClientId(long id) {
		boolean flag = false;

		String sql = "select * from message where client_msg_id='" + id + "'  ";

		Cursor cursor = readDb.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}
	
	
	/**
	 * Same check as contansClientId, but against msg_id.
	 */
	public synchronized boolean contansMsgId(long id) {
		boolean flag = false;

		String sql = "select * from message where msg_id='" + id + "'  ";

		Cursor cursor = readDb.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * Bulk insert for a list of messages. Only the seven listed columns are written, so every
	 * other column takes its table default.
	 */
	public synchronized void insertMsgItems(List<MessageItem> msgList) {

		String sql = "insert into message(to_name,content,from_name,client_msg_id,create_date,msg_id,type) values(?,?,?,?,?,?,?)";
		// One compiled statement is reused for every item. Each bind overwrites the previous
		// item's values before executeInsert.
		SQLiteStatement stat = db.compileStatement(sql);
		// All inserts share one transaction, so either the whole list is kept or none of it. For
		// example, if the third of five items throws while binding or inserting, endTransaction
		// runs without setTransactionSuccessful and the first two are rolled back. An empty list
		// commits an empty transaction.
		db.beginTransaction();
		try {
			for (MessageItem messageItem : msgList) {
				stat.bindString(1, messageItem.getToLoginName());
				stat.bindString(2, messageItem.getContent());
				stat.bindString(3, messageItem.getFromLoginName());
				stat.bindLong(4, messageItem.getClientMsgId());
				stat.bindLong(5, messageItem.getCreateDate());
				stat.bindLong(6, messageItem.getMsgId());
				stat.bindString(7, messageItem.getType());
				stat.executeInsert();
			}
			// Must come after the loop. Marking success earlier would commit a partially inserted
			// batch if a later item failed.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Closed after endTransaction in the finally block, so the statement is released on
			// both the success and the failure path.
			stat.close();
		}
	}

	/**
	 * Finds rows by client_msg_id and overwrites the server id, create date and sent flag from the
	 * item. marked_resp is always set to 1, whatever the item holds.
	 */
	public synchronized void updateMessage(MessageItem messageItem) {
		ContentValues cv = new ContentValues();
		// 插入id
		cv.put("msg_id", messageItem.getMsgId());
		// 插入clientId
		cv.put("client_msg_id", messageItem.getClientMsgId());
		// 插入CreateDate
		cv.put("create_date", messageItem.getCreateDate());
		// 插入是否发送成功
		cv.put("issent", messageItem.getSent());
		// 插入是否确认回执
		cv.put("marked_resp", 1);
		// The long id is turned into a string for the bind argument, and SQLite compares it with
		// the stored column value.
		String where = "client_msg_id=?";
		String[] whereValue = { messageItem.getClientMsgId() + "" };
		db.update("message", cv, where, whereValue);
	}

	/**
	 * Rows are matched on content, not on an id, so every row with the same content gets the new
	 * file name. When the file name is null or empty, there is nothing to write and no row is
	 * changed.
	 */
	public synchronized void updateFileName(MessageItem messageItem) {
		ContentValues cv = new ContentValues();
		if (null != messageItem.getFileName()
				&& !messageItem.getFileName().equals("")) {
			cv.put("file_name", messageItem.getFileName());
		} else {
			return;
		}
		String where = "content=?";
		String[] whereValue = { messageItem.getContent() };
		db.update("message", cv, where, whereValue);
	}

	/**
	 * Updates only the sent and read flags of the rows with the item's client_msg_id.
	 */
	public synchronized void updateMsgStates(MessageItem messageItem) {
		ContentValues cv = new ContentValues();
		cv.put("issent", messageItem.getSent());
		cv.put("isread", messageItem.getIsRead());
		String where = "client_msg_id=?";
		String[] whereValue = { messageItem.getClientMsgId() + "" };
		db.update("message", cv, where, whereValue);
	}

	/**
	 * Updates the action and sent flags and refreshes send_time to the current time. A resend
	 * therefore moves its send_time forward.
	 */
	public synchronized void updateActionSend(MessageItem messageItem) {
		ContentValues cv = new ContentValues();
		cv.put("action_send", messageItem.getActionSend());
		cv.put("issent", messageItem.getSent());
		cv.put("send_time", IMConst.getCurrentTime());
		String where = "client_msg_id=?";
		String[] whereValue = { messageItem.getClientMsgId() + "" };
		db.update("message", cv, where, whereValue);
	}

	/**
	 * pageAt is a row offset, not a page number. The pair of OR branches matches both directions
	 * of the conversation.
	 */
	public synchronized List<MessageItem> getHistoryMessages(String fromname, String toname,
			int pageAt, int pageSize) {
		List<MessageItem> messageItems = new LinkedList<MessageItem>();

		// Example: pageAt 20 and pageSize 10 skip the 20 newest rows by msg_id and take the next
		// 10. After the reverse below, they come back oldest-first.
		String sql = "select * from message  where ("
				+ "from_name=? and "
				+ "to_name=?) or ("
				+ "to_name=? and "
				+ "from_name=?)"
				+ " order by msg_id DESC LIMIT " + pageAt + "," + pageSize;

		// The four bind values line up with the placeholders, so the second branch is
		// to_name=fromname and from_name=toname.
		Cursor cursor = readDb.rawQuery(sql,
				new String[] { fromname, toname, fromname, toname });

		while (cursor.moveToNext()) {
			// Column-to-constructor mapping shared by every query in this class. Changing the
			// MessageItem constructor order means changing all copies together.
			MessageItem messageItem = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));
			// send_time is not a constructor argument, so it is set separately and read with
			// getInt.
			messageItem.setSend_time(cursor.getInt(cursor.getColumnIndex("send_time")));
			messageItems.add(messageItem);
		}
		cursor.close();
		Collections.reverse(messageItems); // List data from up to down
		return messageItems;
	}
	/**
	 * 按 msg_id 升序取一页，再将该页倒序返回
	 */
	public synchronized List<MessageItem> getHistoryMessagesByAsc(String fromname, String toname,
			int pageAt, int pageSize) {
		// Same query as getHistoryMessages, but sorted by msg_id ascending. Example: pageAt 0 and
		// pageSize 10 take the 10 oldest rows. After the reverse below, the newest of those ten is
		// first.
		List<MessageItem> messageItems = new LinkedList<MessageItem>();

		String sql = "select * from message  where ("
				+ "from_name=? and "
				+ "to_name=?) or ("
				+ "to_name=? and "
				+ "from_name=?)"
				+ " order by msg_id ASC LIMIT " + pageAt + "," + pageSize;

		Cursor cursor = readDb.rawQuery(sql,
				new String[] { fromname, toname, fromname, toname });

		while (cursor.moveToNext()) {
			MessageItem messageItem = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));
			messageItem.setSend_time(cursor.getInt(cursor.getColumnIndex("send_time")));
			messageItems.add(messageItem);
		}
		cursor.close();
		Collections.reverse(messageItems); // List data from up to down
		return messageItems;
	}
	/**
	 * Looks up the stored row by the given item's client_msg_id and returns a fresh MessageItem
	 * from the first matching row, or null when none matches. send_time is not filled in here.
	 */
	public synchronized MessageItem getMessageItem(MessageItem msg) {
		MessageItem msm = null;

		String sql = "select * from message where client_msg_id =?";

		Cursor cursor = readDb.rawQuery(sql, new String[] { msg.getClientMsgId() + "" });
		if (cursor.moveToFirst()) {
			msm = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));
		}
		cursor.close();
		return msm;
	}

	/**
	 * Deletes the whole conversation between the two names in both directions. The bind order
	 * matches the one used by getHistoryMessages.
	 */
	public synchronized void deleteHistoryMessage(String fromname, String toname) {
		db.delete(
				"message",
				"(from_name=? and "
						+ "to_name=?) or ("
						+ "to_name=? and "
						+ "from_name=?)",
				new String[] { fromname, toname, fromname, toname });

	}

	/**
	 * Returns messages with cmd 0 that are still not marked sent.
	 */
	public synchronized List<MessageItem> getMessagesForFailed() {
		List<MessageItem> list = new LinkedList<MessageItem>();
		// Rows come newest-first by _id. The sent filter runs in Java, and the final reverse hands
		// back oldest-first, which is _id ascending.
		String sql = "select * from message where "
				+ "cmd = '0' order by "
				+ "_id DESC ";
		Cursor cursor = readDb.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			MessageItem messageItem = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));
			// Rows with a non-zero sent flag are read but skipped, so only unsent ones reach the
			// result.
			if (messageItem.getSent() == 0) {
				list.add(messageItem);
			}
		}
		cursor.close();
		Collections.reverse(list);
		return list;
	}
	/**
	 * 
	 * 通过索引方式查询一定范围内的聊天信息
	 * 
	 * @param startIndex
	 *            开始索引
	 * @param endIndex
	 *            结束索引
	 */
	public synchronized List<MessageItem> getMessageByIndex(String fromLoginName,
			String toLoginName, int startIndex, int endIndex) {
		List<MessageItem> messageItems = new LinkedList<MessageItem>();

		// The limit count is endIndex minus startIndex. Example: 10 and 30 skip the 10 newest rows
		// by _id and return the next 20. The list is not reversed, so it stays newest-first.
		String sql = "select * from message"
				+ " where ("
                + "from_name = ? and "
                + "to_name = ? ) or ("
                + "from_name = ? and "
                + "to_name = ?)"
                + " order by _id DESC LIMIT "
                + startIndex + "," + (endIndex - startIndex);
		Log.i("mes", sql + "--");
		Log.i("mes", sql + "--");
		// Bind order is from, to, to, from, which fills the second branch with the reversed pair
		// so both directions match. String.valueOf turns a null name into the text "null" rather
		// than a null binding.
		Cursor cursor = readDb.rawQuery(sql, new String[] {
				String.valueOf(fromLoginName), String.valueOf(toLoginName),
				String.valueOf(toLoginName), String.valueOf(fromLoginName) });

		while (cursor.moveToNext()) {
			MessageItem messageItem = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));
			messageItems.add(messageItem);
		}
		cursor.close();
		return messageItems;
	}
	
	/**
	 * Same as getMessageByIndex, but ordered by _id ascending, so startIndex counts from the
	 * oldest row and the result stays oldest-first.
	 */
	public synchronized List<MessageItem> getMessageByIndexForAsc(String fromLoginName,
			String toLoginName, int startIndex, int endIndex) {
		List<MessageItem> messageItems = new LinkedList<MessageItem>();

		String sql = "select * from message"
				+ " where ("
                + "from_name = ? and "
                + "to_name = ? ) or ("
                + "from_name = ? and "
                + "to_name = ?)"
                + " order by _id ASC LIMIT "
                + startIndex + "," + (endIndex - startIndex);
		Log.i("mes", sql + "--");
		Log.i("mes", sql + "--");
		Cursor cursor = readDb.rawQuery(sql, new String[] {
				String.valueOf(fromLoginName), String.valueOf(toLoginName),
				String.valueOf(toLoginName), String.valueOf(fromLoginName) });

		while (cursor.moveToNext()) {
			MessageItem messageItem = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));
			messageItems.add(messageItem);
		}
		cursor.close();
		return messageItems;
	}
	/**
	 * Same query as getMessageByIndex. The only difference is the reverse at the end, which
	 * returns the selected newest rows oldest-first.
	 */
	public synchronized List<MessageItem> getMessageByIndexForDesc(String fromLoginName,
			String toLoginName, int startIndex, int endIndex) {
		List<MessageItem> messageItems = new LinkedList<MessageItem>();

		String sql = "select * from message"
				+ " where ("
                + "from_name = ? and "
                + "to_name = ? ) or ("
                + "from_name = ? and "
                + "to_name = ?)"
                + " order by _id DESC LIMIT "
                + startIndex + "," + (endIndex - startIndex);
		Log.i("mes", sql + "--");
		Log.i("mes", sql + "--");
		Cursor cursor = readDb.rawQuery(sql, new String[] {
				String.valueOf(fromLoginName), String.valueOf(toLoginName),
				String.valueOf(toLoginName), String.valueOf(fromLoginName) });

		while (cursor.moveToNext()) {
			MessageItem messageItem = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));
			messageItems.add(messageItem);
		}
		cursor.close();
		 Collections.reverse(messageItems);// List data from up to down
		return messageItems;
	}
	/**
	 * 按 type 取最近的若干条消息
	 */
	public synchronized List<MessageItem> getMessage(int pageSize, int type) {
		List<MessageItem> list = new LinkedList<MessageItem>();
		// type is an int placed directly into the SQL and compared with the stored type column.
		// The LIMIT keeps the pageSize newest rows by _id, and the reverse below returns them
		// oldest-first.
		String sql = "select * from message where "
				+ "type = " + type + " order by "
				+ "_id DESC LIMIT " + pageSize;
		Log.i("mes", sql + "--");
		Cursor cursor = readDb.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			MessageItem msm = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));

			list.add(msm);
		}
		cursor.close();
		Collections.reverse(list);
		return list;
	}

	// 查询某人的消息信息是否存在
	public synchronized boolean exist(String user) {

		// Checks only the sender column, so a user who appears only as a recipient gives false.
		boolean flag = false;

		String sql = "select * from message where from_name=?";

		Cursor cursor = readDb.rawQuery(sql, new String[] { String.valueOf(user) });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * 用时间戳进行查询
	 */
	public synchronized List<MessageItem> getMessageByTime(String userId,
			long id, long localId, int size) {
		List<MessageItem> list = new LinkedList<MessageItem>();
		// Selects messages from userId whose msg_id lies strictly between id and localId, taking
		// the size newest by _id. Example: id 100 and localId 200 cover msg_id 101 to 199. The
		// result is not reversed, so it stays newest-first.
		String sql = "select * from message where "
				+ "from_name = ? and "
				+ "msg_id>" + id + " and "
				+ "msg_id<" + localId + " order by "
				+ "_id DESC LIMIT " + size;
		Log.i("mes", sql + "--");
		Cursor cursor = readDb.rawQuery(sql, new String[] { String.valueOf(userId) });
		while (cursor.moveToNext()) {
			MessageItem msm = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));
			list.add(msm);
		}
		cursor.close();
		return list;
	}

	/**
	 * The argument is compared with client_msg_id, not msg_id, so callers must pass the
	 * client-side id.
	 */
	public synchronized void deletItemByMsgId(long msgId) {
		try {
			int count = db.delete(
					"message",
					"(client_msg_id=?)",
					new String[] { String.valueOf(msgId) });
			// Logs the number of deleted rows, which is 0 when nothing matched, at error level
			// even when the delete succeeded.
			Log.e("什么鬼，又删除出错了！！！", count + "");
		} catch (SQLException e) {
			Log.e("什么鬼，又删除出错了！！！", "什么鬼，又删除出错了！！！");
			e.printStackTrace();
		}
	}

	/**
	 * Reads every row of the table. With no ORDER BY clause, SQLite does not promise any row
	 * order. send_time is not filled in on the returned items.
	 */
	public synchronized List<MessageItem> getAllMessage() {
		List<MessageItem> msmList = new LinkedList<MessageItem>();
		String sql = "select * from message";
		Cursor cursor = readDb.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			MessageItem msm = new MessageItem(cursor.getLong(cursor
					.getColumnIndex("msg_id")), cursor
					.getString(cursor.getColumnIndex("from_name")),
					cursor.getString(cursor.getColumnIndex("to_name")),
					cursor.getString(cursor.getColumnIndex("info")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getLong(cursor
							.getColumnIndex("client_msg_id")),
					cursor.getLong(cursor
							.getColumnIndex("create_date")),
					cursor.getString(cursor.getColumnIndex("type")),
					cursor.getInt(cursor.getColumnIndex("cmd")),
					cursor.getString(cursor
							.getColumnIndex("file_name")),
					cursor.getString(cursor
							.getColumnIndex("file_size")),
					cursor.getString(cursor.getColumnIndex("time_text")),
					cursor.getInt(cursor
							.getColumnIndex("action_send")),
					cursor.getInt(cursor
							.getColumnIndex("isread")),
					cursor.getInt(cursor.getColumnIndex("issent")),
					cursor.getInt(cursor
							.getColumnIndex("marked_resp")));
			msmList.add(msm);
		}
		cursor.close();
		return msmList;
	}

}
