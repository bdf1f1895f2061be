/*
 * Maps NotificationData_DAO objects to a two-column SQLite table keyed by an INTEGER id, with a
 * TEXT data column. Unlike the chatID tables, the key is numeric. It is bound with bindLong and
 * read back with getIntOrDefault. The id clause from getPrimaryConditionClause drives both exists
 * and the WHERE slot of the update.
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

public final class NotificationData_DAO_Table extends ModelAdapter<NotificationData_DAO> {
  public static final Property<Integer> id = new Property<Integer>(NotificationData_DAO.class, "id");

  public static final Property<String> data = new Property<String>(NotificationData_DAO.class, "data");

  /**
   * Columns in table order, id then data, matching the INSERT column list.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,data};

  public NotificationData_DAO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<NotificationData_DAO> getModelClass() {
    return NotificationData_DAO.class;
  }

  @Override
  public final NotificationData_DAO newInstance() {
    return new NotificationData_DAO();
  }

  /**
   * The int id widens to long for bindLong; with offset i = 0, id fills slot 1 and data fills slot
   * 2.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      NotificationData_DAO notificationData_DAO, int i) {
    sqLiteStatement.bindLong(1 + i, notificationData_DAO.id);
    sqLiteStatement.bindStringOrNull(2 + i, notificationData_DAO.data);
  }

  /**
   * Slot 3 repeats the id for WHERE `id`=?, so the update targets the row whose key equals the
   * object's current id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      NotificationData_DAO notificationData_DAO) {
    sqLiteStatement.bindLong(1, notificationData_DAO.id);
    sqLiteStatement.bindStringOrNull(2, notificationData_DAO.data);
    sqLiteStatement.bindLong(3, notificationData_DAO.id);
  }

  /**
   * A null or absent id column gives the cursor's int default; a missing data column gives the
   * string default.
   */
  @Override
  public final void loadFromCursor(FlowCursor flowCursor, NotificationData_DAO notificationData_DAO) {
    notificationData_DAO.id = flowCursor.getIntOrDefault("id");
    notificationData_DAO.data = flowCursor.getStringOrDefault("data");
  }

  /**
   * Counts the rows that match the id clause; the result is true when at least one row matches.
   */
  @Override
  public final boolean exists(NotificationData_DAO notificationData_DAO,
      DatabaseWrapper databaseWrapper) {
    return SQLite.selectCountOf().from(NotificationData_DAO.class).where(getPrimaryConditionClause(notificationData_DAO)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(NotificationData_DAO notificationData_DAO) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(notificationData_DAO.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `NotificationData_DAO`(`id`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // PRIMARY KEY(`id`) keeps ids unique, so a second plain INSERT with an id that is already
    // stored breaks the key constraint.
    return "CREATE TABLE IF NOT EXISTS `NotificationData_DAO`(`id` INTEGER, `data` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getTableName() {
    return "`NotificationData_DAO`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `NotificationData_DAO` SET `id`=?,`data`=? WHERE `id`=?";
  }
}
