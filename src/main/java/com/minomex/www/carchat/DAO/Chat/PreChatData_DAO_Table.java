/*
 * Stores PreChatData_DAO objects in a SQLite table keyed by a TEXT chatID, with one TEXT data
 * column. The insert and update binders follow the column order of the statement strings at the
 * end of the class, and loadFromCursor maps the columns back by name. getPrimaryConditionClause
 * builds the chatID condition that exists uses and that mirrors the update's WHERE slot.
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

public final class PreChatData_DAO_Table extends ModelAdapter<PreChatData_DAO> {
  public static final Property<String> chatID = new Property<String>(PreChatData_DAO.class, "chatID");

  public static final Property<String> data = new Property<String>(PreChatData_DAO.class, "data");

  /**
   * Columns in table order, chatID and then data, as the INSERT statement lists them.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{chatID,data};

  public PreChatData_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PreChatData_DAO> getModelClass() {
    return PreChatData_DAO.class;
  }

  @Override
  public final PreChatData_DAO newInstance() {
    return new PreChatData_DAO();
  }

  /**
   * Both indexes are shifted by offset i; with i = 0, chatID lands in slot 1 and data in slot 2.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      PreChatData_DAO preChatData_DAO, int i) {
    sqLiteStatement.bindStringOrNull(1 + i, preChatData_DAO.chatID);
    sqLiteStatement.bindStringOrNull(2 + i, preChatData_DAO.data);
  }

  /**
   * Slots 1 and 2 fill the SET list and slot 3 fills the WHERE key with the same chatID, so the
   * update touches only the row stored under the object's chatID.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      PreChatData_DAO preChatData_DAO) {
    sqLiteStatement.bindStringOrNull(1, preChatData_DAO.chatID);
    sqLiteStatement.bindStringOrNull(2, preChatData_DAO.data);
    sqLiteStatement.bindStringOrNull(3, preChatData_DAO.chatID);
  }

  /**
   * Columns are read by name; a null or absent column yields the cursor's default.
   */
  @Override
  public final void loadFromCursor(FlowCursor flowCursor, PreChatData_DAO preChatData_DAO) {
    preChatData_DAO.chatID = flowCursor.getStringOrDefault("chatID");
    preChatData_DAO.data = flowCursor.getStringOrDefault("data");
  }

  /**
   * Counts the rows that match the chatID condition; a non-zero count means the object is already
   * stored.
   */
  @Override
  public final boolean exists(PreChatData_DAO preChatData_DAO, DatabaseWrapper databaseWrapper) {
    return SQLite.selectCountOf().from(PreChatData_DAO.class).where(getPrimaryConditionClause(preChatData_DAO)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PreChatData_DAO preChatData_DAO) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(chatID.eq(preChatData_DAO.chatID));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PreChatData_DAO`(`chatID`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets the creation statement run repeatedly without an error.
    return "CREATE TABLE IF NOT EXISTS `PreChatData_DAO`(`chatID` TEXT, `data` TEXT, PRIMARY KEY(`chatID`))";
  }

  @Override
  public final String getTableName() {
    return "`PreChatData_DAO`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PreChatData_DAO` SET `chatID`=?,`data`=? WHERE `chatID`=?";
  }
}
