/*
 * Persists OthersChat_DAO objects in a SQLite table whose TEXT chatID is the primary key, next to
 * one TEXT data column. The binders place field values into the INSERT and UPDATE placeholders in
 * the order those strings list the columns. loadFromCursor copies the row back by column name.
 * Lookups for exists and the update's WHERE slot both use the chatID condition built by
 * getPrimaryConditionClause.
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

public final class OthersChat_DAO_Table extends ModelAdapter<OthersChat_DAO> {
  public static final Property<String> chatID = new Property<String>(OthersChat_DAO.class, "chatID");

  public static final Property<String> data = new Property<String>(OthersChat_DAO.class, "data");

  /**
   * Columns in the order of the table and of the INSERT statement: chatID, then data.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{chatID,data};

  public OthersChat_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<OthersChat_DAO> getModelClass() {
    return OthersChat_DAO.class;
  }

  @Override
  public final OthersChat_DAO newInstance() {
    return new OthersChat_DAO();
  }

  /**
   * With offset i = 0, chatID binds to slot 1 and data to slot 2; a larger i moves both slots up
   * by i.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      OthersChat_DAO othersChat_DAO, int i) {
    sqLiteStatement.bindStringOrNull(1 + i, othersChat_DAO.chatID);
    sqLiteStatement.bindStringOrNull(2 + i, othersChat_DAO.data);
  }

  /**
   * Slot 3 is the WHERE key. It gets the same chatID as slot 1, so the statement rewrites only the
   * row stored under that chatID.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      OthersChat_DAO othersChat_DAO) {
    sqLiteStatement.bindStringOrNull(1, othersChat_DAO.chatID);
    sqLiteStatement.bindStringOrNull(2, othersChat_DAO.data);
    sqLiteStatement.bindStringOrNull(3, othersChat_DAO.chatID);
  }

  /**
   * A column that is null or missing from the cursor yields the cursor's default value instead of
   * a stored string.
   */
  @Override
  public final void loadFromCursor(FlowCursor flowCursor, OthersChat_DAO othersChat_DAO) {
    othersChat_DAO.chatID = flowCursor.getStringOrDefault("chatID");
    othersChat_DAO.data = flowCursor.getStringOrDefault("data");
  }

  /**
   * Counts the rows that match the chatID condition and returns whether the count is non-zero.
   */
  @Override
  public final boolean exists(OthersChat_DAO othersChat_DAO, DatabaseWrapper databaseWrapper) {
    return SQLite.selectCountOf().from(OthersChat_DAO.class).where(getPrimaryConditionClause(othersChat_DAO)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(OthersChat_DAO othersChat_DAO) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(chatID.eq(othersChat_DAO.chatID));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OthersChat_DAO`(`chatID`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets the creation statement run more than once without failing.
    return "CREATE TABLE IF NOT EXISTS `OthersChat_DAO`(`chatID` TEXT, `data` TEXT, PRIMARY KEY(`chatID`))";
  }

  @Override
  public final String getTableName() {
    return "`OthersChat_DAO`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `OthersChat_DAO` SET `chatID`=?,`data`=? WHERE `chatID`=?";
  }
}
