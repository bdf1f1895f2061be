/*
 * Maps ChatStart_DAO objects to rows of a SQLite table with a TEXT chatID primary key and a TEXT
 * data column. The bind methods fill the placeholders of the INSERT and UPDATE strings further
 * down, so each bind index must follow the column order written in those strings. loadFromCursor
 * copies columns back into the fields by name. exists and the update's WHERE slot both find a row
 * by chatID, the same key that getPrimaryConditionClause builds.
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

public final class ChatStart_DAO_Table extends ModelAdapter<ChatStart_DAO> {
  public static final Property<String> chatID = new Property<String>(ChatStart_DAO.class, "chatID");

  public static final Property<String> data = new Property<String>(ChatStart_DAO.class, "data");

  /**
   * Columns in table order, chatID then data, the same order the INSERT statement lists them.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{chatID,data};

  public ChatStart_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ChatStart_DAO> getModelClass() {
    return ChatStart_DAO.class;
  }

  @Override
  public final ChatStart_DAO newInstance() {
    return new ChatStart_DAO();
  }

  /**
   * Offset i shifts every placeholder index; with i = 0, chatID fills slot 1 and data fills slot
   * 2.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      ChatStart_DAO chatStart_DAO, int i) {
    sqLiteStatement.bindStringOrNull(1 + i, chatStart_DAO.chatID);
    sqLiteStatement.bindStringOrNull(2 + i, chatStart_DAO.data);
  }

  /**
   * Slots 1 and 2 feed the SET list and slot 3 feeds WHERE `chatID`=?. Because slot 3 also takes
   * the object's chatID, the update only touches the row whose key equals that chatID.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      ChatStart_DAO chatStart_DAO) {
    sqLiteStatement.bindStringOrNull(1, chatStart_DAO.chatID);
    sqLiteStatement.bindStringOrNull(2, chatStart_DAO.data);
    sqLiteStatement.bindStringOrNull(3, chatStart_DAO.chatID);
  }

  /**
   * Reads each column by name; a column that is null or absent from the cursor gives the cursor's
   * default value.
   */
  @Override
  public final void loadFromCursor(FlowCursor flowCursor, ChatStart_DAO chatStart_DAO) {
    chatStart_DAO.chatID = flowCursor.getStringOrDefault("chatID");
    chatStart_DAO.data = flowCursor.getStringOrDefault("data");
  }

  /**
   * Counts the rows that match the chatID clause and reports whether any were found.
   */
  @Override
  public final boolean exists(ChatStart_DAO chatStart_DAO, DatabaseWrapper databaseWrapper) {
    return SQLite.selectCountOf().from(ChatStart_DAO.class).where(getPrimaryConditionClause(chatStart_DAO)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ChatStart_DAO chatStart_DAO) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(chatID.eq(chatStart_DAO.chatID));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ChatStart_DAO`(`chatID`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this statement run again without error once the table exists.
    return "CREATE TABLE IF NOT EXISTS `ChatStart_DAO`(`chatID` TEXT, `data` TEXT, PRIMARY KEY(`chatID`))";
  }

  @Override
  public final String getTableName() {
    return "`ChatStart_DAO`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ChatStart_DAO` SET `chatID`=?,`data`=? WHERE `chatID`=?";
  }
}
