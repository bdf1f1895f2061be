/*
 * Stores LeadInfo_DAO objects in the `LeadInfo_DAO` SQLite table via DBFlow's ModelAdapter, keyed
 * by the text chatID with a nullable text data column, so each chat ID maps to at most one row.
 * Insert and update SQL are prepared from the strings below and filled by the bind methods.
 * loadFromCursor fills a fresh instance taken from newInstance.
 */
package com.minomex.www.carchat.DAO.Lead;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class LeadInfo_DAO_Table extends ModelAdapter<LeadInfo_DAO> {

  public static final Property<String> chatID = new Property<>(LeadInfo_DAO.class, "chatID");

  public static final Property<String> data = new Property<>(LeadInfo_DAO.class, "data");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{chatID,data};

  public LeadInfo_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LeadInfo_DAO> getModelClass() {
    return LeadInfo_DAO.class;
  }

  @Override
  public final String getTableName() {
    return "`LeadInfo_DAO`";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      LeadInfo_DAO model, int start) {
    // Both columns are text, so a null chatID is bound as SQL NULL rather than as a string; with
    // start 0, chatID fills placeholder 1.
    databaseStatement.bindStringOrNull(1 + start, model.chatID);
    databaseStatement.bindStringOrNull(2 + start, model.data);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      LeadInfo_DAO model) {
    databaseStatement.bindStringOrNull(1, model.chatID);
    databaseStatement.bindStringOrNull(2, model.data);
    // chatID goes in twice, once into SET and once into the WHERE placeholder, so an update
    // rewrites only data for the existing chat row.
    databaseStatement.bindStringOrNull(3, model.chatID);
  }

  @Override
  public final boolean exists(LeadInfo_DAO model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(LeadInfo_DAO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, LeadInfo_DAO model) {
    model.chatID = flowCursor.getStringOrDefault("chatID");
    model.data = flowCursor.getStringOrDefault("data");
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LeadInfo_DAO model) {
    OperatorGroup clause = OperatorGroup.clause();
    // exists finds a row through this chatID comparison alone.
    clause.and(chatID.eq(model.chatID));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `LeadInfo_DAO`(`chatID` TEXT, `data` TEXT, PRIMARY KEY(`chatID`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // There is no conflict clause, so inserting a chatID that is already stored fails on the
    // primary key.
    return "INSERT INTO `LeadInfo_DAO`(`chatID`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LeadInfo_DAO` SET `chatID`=?,`data`=? WHERE `chatID`=?";
  }

  @Override
  public final LeadInfo_DAO newInstance() {
    return new LeadInfo_DAO();
  }
}
