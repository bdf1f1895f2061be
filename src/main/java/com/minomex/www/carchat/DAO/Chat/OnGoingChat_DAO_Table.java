/*
 * Moves OnGoingChat_DAO objects to and from a SQLite table keyed by a TEXT chatID and holding one
 * TEXT data column. The insert and update binders fill the placeholders of the statements returned
 * at the end, in the same column order. loadFromCursor fills the fields again by column name. The
 * chatID clause from getPrimaryConditionClause locates the row for exists and for the update.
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

public final class OnGoingChat_DAO_Table extends ModelAdapter<OnGoingChat_DAO> {
  public static final Property<String> chatID = new Property<String>(OnGoingChat_DAO.class, "chatID");

  public static final Property<String> data = new Property<String>(OnGoingChat_DAO.class, "data");

  /**
   * Columns in table order, chatID then data; the INSERT column list uses the same order.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{chatID,data};

  public OnGoingChat_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<OnGoingChat_DAO> getModelClass() {
    return OnGoingChat_DAO.class;
  }

  @Override
  public final OnGoingChat_DAO newInstance() {
    return new OnGoingChat_DAO();
  }

  /**
   * Every slot is shifted by offset i; with i = 0, chatID goes to slot 1 and data to slot 2.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      OnGoingChat_DAO onGoingChat_DAO, int i) {
    sqLiteStatement.bindStringOrNull(1 + i, onGoingChat_DAO.chatID);
    sqLiteStatement.bindStringOrNull(2 + i, onGoingChat_DAO.data);
  }

  /**
   * The first two slots fill SET and slot 3 fills WHERE `chatID`=? with the same chatID, so the
   * row that is written is the one keyed by the object's current chatID.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      OnGoingChat_DAO onGoingChat_DAO) {
    sqLiteStatement.bindStringOrNull(1, onGoingChat_DAO.chatID);
    sqLiteStatement.bindStringOrNull(2, onGoingChat_DAO.data);
    sqLiteStatement.bindStringOrNull(3, onGoingChat_DAO.chatID);
  }

  /**
   * Each column is read by name, and a null or absent column falls back to the cursor's default.
   */
  @Override
  public final void loadFromCursor(FlowCursor flowCursor, OnGoingChat_DAO onGoingChat_DAO) {
    onGoingChat_DAO.chatID = flowCursor.getStringOrDefault("chatID");
    onGoingChat_DAO.data = flowCursor.getStringOrDefault("data");
  }

  /**
   * Runs a count filtered by chatID; any matching row makes the result true.
   */
  @Override
  public final boolean exists(OnGoingChat_DAO onGoingChat_DAO, DatabaseWrapper databaseWrapper) {
    return SQLite.selectCountOf().from(OnGoingChat_DAO.class).where(getPrimaryConditionClause(onGoingChat_DAO)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(OnGoingChat_DAO onGoingChat_DAO) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(chatID.eq(onGoingChat_DAO.chatID));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OnGoingChat_DAO`(`chatID`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes table creation repeatable without error.
    return "CREATE TABLE IF NOT EXISTS `OnGoingChat_DAO`(`chatID` TEXT, `data` TEXT, PRIMARY KEY(`chatID`))";
  }

  @Override
  public final String getTableName() {
    return "`OnGoingChat_DAO`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `OnGoingChat_DAO` SET `chatID`=?,`data`=? WHERE `chatID`=?";
  }
}
