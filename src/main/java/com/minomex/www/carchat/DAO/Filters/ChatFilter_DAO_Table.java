/*
 * Maps ChatFilter_DAO instances to the `ChatFilter_DAO` SQLite table for DBFlow, keyed by the
 * integer id, with data as nullable text. DBFlow prepares the insert and update SQL given below
 * and fills their placeholders through the bind methods in the same column order. It rebuilds rows
 * by calling newInstance and then loadFromCursor.
 */
package com.minomex.www.carchat.DAO.Filters;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ChatFilter_DAO_Table extends ModelAdapter<ChatFilter_DAO> {

  public static final Property<Integer> id = new Property<>(ChatFilter_DAO.class, "id");

  public static final Property<String> data = new Property<>(ChatFilter_DAO.class, "data");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,data};

  public ChatFilter_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ChatFilter_DAO> getModelClass() {
    return ChatFilter_DAO.class;
  }

  @Override
  public final String getTableName() {
    return "`ChatFilter_DAO`";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      ChatFilter_DAO model, int start) {
    // start offsets every index so this binding can follow placeholders already in use; with start
    // 0, id fills placeholder 1 and data fills placeholder 2.
    databaseStatement.bindLong(1 + start, model.id);
    databaseStatement.bindStringOrNull(2 + start, model.data);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      ChatFilter_DAO model) {
    databaseStatement.bindLong(1, model.id);
    databaseStatement.bindStringOrNull(2, model.data);
    // Placeholder 3 is the WHERE id, so the row is found by the model's current id; position 1
    // gets the same value, which leaves the key unchanged.
    databaseStatement.bindLong(3, model.id);
  }

  @Override
  public final boolean exists(ChatFilter_DAO model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(ChatFilter_DAO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, ChatFilter_DAO model) {
    // The OrDefault reads leave 0 or null when a column is absent or NULL, instead of throwing.
    model.id = flowCursor.getIntOrDefault("id");
    model.data = flowCursor.getStringOrDefault("data");
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ChatFilter_DAO model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ChatFilter_DAO`(`id` INTEGER, `data` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This is a plain INSERT, so storing an id that already exists fails on the primary key
    // instead of replacing the row.
    return "INSERT INTO `ChatFilter_DAO`(`id`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ChatFilter_DAO` SET `id`=?,`data`=? WHERE `id`=?";
  }

  @Override
  public final ChatFilter_DAO newInstance() {
    return new ChatFilter_DAO();
  }
}
