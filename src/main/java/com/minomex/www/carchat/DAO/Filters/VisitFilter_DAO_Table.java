/*
 * Binds VisitFilter_DAO objects to the `VisitFilter_DAO` SQLite table through DBFlow's
 * ModelAdapter, using the integer id as primary key and data as nullable text. The SQL strings and
 * the bind and load methods share one column order, id then data, and must stay aligned if a
 * column is added.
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

public final class VisitFilter_DAO_Table extends ModelAdapter<VisitFilter_DAO> {

  public static final Property<Integer> id = new Property<>(VisitFilter_DAO.class, "id");

  public static final Property<String> data = new Property<>(VisitFilter_DAO.class, "data");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,data};

  public VisitFilter_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<VisitFilter_DAO> getModelClass() {
    return VisitFilter_DAO.class;
  }

  @Override
  public final String getTableName() {
    return "`VisitFilter_DAO`";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      VisitFilter_DAO model, int start) {
    databaseStatement.bindLong(1 + start, model.id);
    databaseStatement.bindStringOrNull(2 + start, model.data);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      VisitFilter_DAO model) {
    databaseStatement.bindLong(1, model.id);
    databaseStatement.bindStringOrNull(2, model.data);
    // The third bind feeds WHERE `id`=?; since the SET also writes the same id, an update rewrites
    // data but cannot move a row to a new key.
    databaseStatement.bindLong(3, model.id);
  }

  @Override
  public final boolean exists(VisitFilter_DAO model, DatabaseWrapper wrapper) {
    // Runs a COUNT over rows matching the key clause and returns true when that count is above
    // zero.
    return SQLite.selectCountOf()
    .from(VisitFilter_DAO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, VisitFilter_DAO model) {
    // An absent or NULL column reads back as 0 for id and null for data rather than raising an
    // error.
    model.id = flowCursor.getIntOrDefault("id");
    model.data = flowCursor.getStringOrDefault("data");
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VisitFilter_DAO model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation a no-op on an existing table, so stored rows survive later runs
    // of this statement.
    return "CREATE TABLE IF NOT EXISTS `VisitFilter_DAO`(`id` INTEGER, `data` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `VisitFilter_DAO`(`id`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `VisitFilter_DAO` SET `id`=?,`data`=? WHERE `id`=?";
  }

  @Override
  public final VisitFilter_DAO newInstance() {
    return new VisitFilter_DAO();
  }
}
