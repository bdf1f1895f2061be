/*
 * Persists CustomSettings_DAO objects in the `CustomSettings_DAO` SQLite table through DBFlow,
 * with the integer id as primary key and data as nullable text. Each DBFlow operation pairs a SQL
 * string from this class with the matching bind method. exists and the primary condition clause
 * select one row by id.
 */
package com.minomex.www.carchat.DAO.Settings;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CustomSettings_DAO_Table extends ModelAdapter<CustomSettings_DAO> {

  public static final Property<Integer> id = new Property<>(CustomSettings_DAO.class, "id");

  public static final Property<String> data = new Property<>(CustomSettings_DAO.class, "data");

  /**
   * Holds every column property in table order, id then data, matching the creation and insert
   * SQL.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,data};

  public CustomSettings_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CustomSettings_DAO> getModelClass() {
    return CustomSettings_DAO.class;
  }

  @Override
  public final String getTableName() {
    return "`CustomSettings_DAO`";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      CustomSettings_DAO model, int start) {
    // Indices are relative to start, so for start 0 the id goes to placeholder 1 and data to
    // placeholder 2.
    databaseStatement.bindLong(1 + start, model.id);
    databaseStatement.bindStringOrNull(2 + start, model.data);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      CustomSettings_DAO model) {
    databaseStatement.bindLong(1, model.id);
    databaseStatement.bindStringOrNull(2, model.data);
    // The final bind supplies the WHERE id; the SET writes the same id back, so only data actually
    // changes.
    databaseStatement.bindLong(3, model.id);
  }

  @Override
  public final boolean exists(CustomSettings_DAO model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(CustomSettings_DAO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, CustomSettings_DAO model) {
    model.id = flowCursor.getIntOrDefault("id");
    // Where the cursor has no such column or holds NULL, the default is kept: 0 for id, null for
    // data.
    model.data = flowCursor.getStringOrDefault("data");
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CustomSettings_DAO model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `CustomSettings_DAO`(`id` INTEGER, `data` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CustomSettings_DAO`(`id`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // All three placeholders are filled by bindToUpdateStatement in this exact order.
    return "UPDATE `CustomSettings_DAO` SET `id`=?,`data`=? WHERE `id`=?";
  }

  @Override
  public final CustomSettings_DAO newInstance() {
    return new CustomSettings_DAO();
  }
}
