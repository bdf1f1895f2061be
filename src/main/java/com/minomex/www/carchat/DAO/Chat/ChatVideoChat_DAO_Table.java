/*
 * Maps ChatVideoChat_DAO objects to a five-column SQLite table keyed by the TEXT chatID. The
 * boolean flag is stored as an INTEGER 1 or 0 and the other fields as TEXT. The bind methods fill
 * the placeholders of the INSERT and UPDATE strings below in their column order, and
 * loadFromCursor reads each row back by column name. Both exists and the update find a row through
 * the chatID clause from getPrimaryConditionClause.
 */
package com.minomex.www.carchat.DAO.Chat;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ChatVideoChat_DAO_Table extends ModelAdapter<ChatVideoChat_DAO> {
  public static final Property<String> chatID = new Property<String>(ChatVideoChat_DAO.class, "chatID");

  public static final Property<Boolean> isVideoChatRunning = new Property<Boolean>(ChatVideoChat_DAO.class, "isVideoChatRunning");

  public static final Property<String> sessionID = new Property<String>(ChatVideoChat_DAO.class, "sessionID");

  public static final Property<String> token = new Property<String>(ChatVideoChat_DAO.class, "token");

  public static final Property<String> requestID = new Property<String>(ChatVideoChat_DAO.class, "requestID");

  /**
   * Columns in table order; keep this list in step with the INSERT column list when a field is
   * added or moved.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{chatID,isVideoChatRunning,sessionID,token,requestID};

  public ChatVideoChat_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ChatVideoChat_DAO> getModelClass() {
    return ChatVideoChat_DAO.class;
  }

  @Override
  public final ChatVideoChat_DAO newInstance() {
    return new ChatVideoChat_DAO();
  }

  /**
   * Offset i shifts every slot; with i = 0 the five fields go to slots 1 through 5 in table order.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      ChatVideoChat_DAO chatVideoChat_DAO, int i) {
    sqLiteStatement.bindStringOrNull(1 + i, chatVideoChat_DAO.chatID);
    // SQLite has no boolean type, so the flag is stored as 1L for true and 0L for false.
    sqLiteStatement.bindLong(2 + i, chatVideoChat_DAO.isVideoChatRunning ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(3 + i, chatVideoChat_DAO.sessionID);
    sqLiteStatement.bindStringOrNull(4 + i, chatVideoChat_DAO.token);
    sqLiteStatement.bindStringOrNull(5 + i, chatVideoChat_DAO.requestID);
  }

  /**
   * Slots 1 to 5 fill the SET list and slot 6 fills WHERE `chatID`=?. Adding a column therefore
   * means moving that last index along with the query text.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      ChatVideoChat_DAO chatVideoChat_DAO) {
    sqLiteStatement.bindStringOrNull(1, chatVideoChat_DAO.chatID);
    sqLiteStatement.bindLong(2, chatVideoChat_DAO.isVideoChatRunning ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(3, chatVideoChat_DAO.sessionID);
    sqLiteStatement.bindStringOrNull(4, chatVideoChat_DAO.token);
    sqLiteStatement.bindStringOrNull(5, chatVideoChat_DAO.requestID);
    sqLiteStatement.bindStringOrNull(6, chatVideoChat_DAO.chatID);
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, ChatVideoChat_DAO chatVideoChat_DAO) {
    chatVideoChat_DAO.chatID = flowCursor.getStringOrDefault("chatID");
    // getColumnIndex returns -1 when the cursor does not contain the column, for example when a
    // projection leaves it out.
    int index_isVideoChatRunning = flowCursor.getColumnIndex("isVideoChatRunning");
    if(index_isVideoChatRunning != -1 && !flowCursor.isNull(index_isVideoChatRunning)) {
      chatVideoChat_DAO.isVideoChatRunning = flowCursor.getBoolean(index_isVideoChatRunning);
    } else {
      // A missing column and a stored NULL both read as false, so the flag is always assigned and
      // a reused object never keeps its old value.
      chatVideoChat_DAO.isVideoChatRunning = false;
    }
    // Text columns fall back to the cursor's default when they are null or absent.
    chatVideoChat_DAO.sessionID = flowCursor.getStringOrDefault("sessionID");
    chatVideoChat_DAO.token = flowCursor.getStringOrDefault("token");
    chatVideoChat_DAO.requestID = flowCursor.getStringOrDefault("requestID");
  }

  /**
   * Counts the rows that match the chatID clause; any count above zero means the row exists.
   */
  @Override
  public final boolean exists(ChatVideoChat_DAO chatVideoChat_DAO, DatabaseWrapper databaseWrapper) {
    return SQLite.selectCountOf().from(ChatVideoChat_DAO.class).where(getPrimaryConditionClause(chatVideoChat_DAO)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ChatVideoChat_DAO chatVideoChat_DAO) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(chatID.eq(chatVideoChat_DAO.chatID));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ChatVideoChat_DAO`(`chatID`,`isVideoChatRunning`,`sessionID`,`token`,`requestID`) VALUES (?,?,?,?,?)";
  }

  /**
   * IF NOT EXISTS lets this statement run again without error once the table exists.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ChatVideoChat_DAO`(`chatID` TEXT, `isVideoChatRunning` INTEGER, `sessionID` TEXT, `token` TEXT, `requestID` TEXT, PRIMARY KEY(`chatID`))";
  }

  @Override
  public final String getTableName() {
    // The backquotes match the quoting used in the SQL strings of this adapter.
    return "`ChatVideoChat_DAO`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ChatVideoChat_DAO` SET `chatID`=?,`isVideoChatRunning`=?,`sessionID`=?,`token`=?,`requestID`=? WHERE `chatID`=?";
  }
}
