/*
 * Holds table and column names plus the CREATE TABLE statements for three SQLite tables: stored
 * messages, one summary row per conversation, and a single stored message id. The helper runs the
 * statements when it creates the database. The DB services use the constants in their queries.
 */
package com.ixrelor.im.old.database;

import android.provider.BaseColumns;

public class IMDBSettings {

	public static interface Message extends BaseColumns {
		String TABLE_NAME = "message";
		String USER_NAME = "user_name";
		String MSG_ID = "msg_id";
		String FROM = "from_name";
		String TO = "to_name";
		String INFO = "info";
		String CONTENT = "content";
		String CLIENT_MSG_ID = "client_msg_id";
		String CREATE_DATE = "create_date";
		String TYPE = "type";
		String CMD = "cmd";
		String FILE_NAME = "file_name";
		String TIME_TEXT = "time_text";
		String FILE_SIZE = "file_size";
		String ACTION_SEND = "action_send";
		String MESSAGE_ID = "message_id";
		String ISREAD = "isread";
		String ISSENT = "issent";

		String SEND_TIME = "send_time";

		String MARKED_RESP= "marked_resp";

		/**
		 * IF NOT EXISTS lets this statement run against a database that already has the table
		 * without failing.
		 */
		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME +
				"` (`" + _ID + "` integer NOT NULL PRIMARY KEY ," + "`" +
						MESSAGE_ID + "` integer ," + "`" + USER_NAME +
						"` text," + "`" + MSG_ID + "` integer ," + "`" +
						FROM + "` text," + "`" + TO + "` text," + "`"
						+ INFO + "` text," + "`" + CONTENT + "` text,"
						+ "`" + CLIENT_MSG_ID + "` integer ," + "`" +
						CREATE_DATE + "` integer ," + "`" + TYPE +
						"` integer ," + CMD + " integer ," + FILE_NAME
						+ " text, " + TIME_TEXT + " text, " + FILE_SIZE
						+ " text, " + ACTION_SEND + " integer," +
						ISREAD + " integer ," + ISSENT +
						" integer ," + SEND_TIME + " integer ," +
						MARKED_RESP + " integer )";
	}

	/**
	 * Table of conversation summaries, one row per to_name. The modified column is added to older
	 * databases by the version 9 upgrade step in the helper.
	 */
	public static interface MySection extends BaseColumns {
		String TABLE_NAME = "section";

		String USERNAME = "user_name";
		String NICKNAME = "nick_name";
		String TO = "to_name";
		String TIME = "time";
		String INFO = "info";
		String UNREAD = "unread";
		String CONTENT = "content";
		String MODIFIED = "modified";

		/**
		 * time and modified are declared timestamp, but the services store and read them as long
		 * values.
		 */
		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (" + _ID + " integer NOT NULL PRIMARY KEY," +
				USERNAME + " text," + NICKNAME + " text," + TO +
				" text," + TIME + " timestamp," + MODIFIED +
				" timestamp," + INFO + " text," + UNREAD + " integer," +
				CONTENT + " text)";
	}
	
	/**
	 * Single-row table holding the message id kept by MsgIdDBService.
	 */
	public static interface MsgId extends BaseColumns {
		String TABLE_NAME = "MsgId";
		String MSGID = "msgId";
		/**
		 * Alias for _ID, used as the primary key of the single row.
		 */
		String ID = BaseColumns._ID;
		
		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+ID+" integer NOT NULL PRIMARY KEY,"+MSGID+" integer NOT NULL)";
	}
}
