/*
 * Maps OperatorChatData to its SQLite table for DBFlow. It supplies column properties for queries,
 * SQL for creating the table and for inserting and updating rows, and the code that moves field
 * values into those statements and back out of cursors. The row key is the time column alone, so
 * exists checks, updates and the primary clause all match on time. Message types are stored as
 * enum name text and turned back with valueOf.
 */
package com.minomex.www.carchat.Storage.OperatorChat;

import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class OperatorChatData_Table extends ModelAdapter<OperatorChatData> {
  /**
   * Column handles used to build typed where clauses, such as OperatorChatData_Table.time.eq(t).
   */
  public static final Property<Integer> id = new Property<Integer>(OperatorChatData.class, "id");

  public static final Property<Long> time = new Property<Long>(OperatorChatData.class, "time");

  public static final Property<String> subscriberID = new Property<String>(OperatorChatData.class, "subscriberID");

  public static final Property<String> senderID = new Property<String>(OperatorChatData.class, "senderID");

  public static final Property<String> receiverID = new Property<String>(OperatorChatData.class, "receiverID");

  public static final Property<String> message = new Property<String>(OperatorChatData.class, "message");

  public static final Property<Boolean> isRead = new Property<Boolean>(OperatorChatData.class, "isRead");

  /**
   * Held as text in the database but typed as _ChatMessageType in the model.
   */
  public static final WrapperProperty<String, _ChatMessageType> messageType = new WrapperProperty<String, _ChatMessageType>(OperatorChatData.class,
  "messageType");

  /**
   * Lists the columns in the same order as the insert query's placeholders.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,time,subscriberID,senderID,receiverID,message,isRead,messageType};

  public OperatorChatData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<OperatorChatData> getModelClass() {
    return OperatorChatData.class;
  }

  @Override
  public final String getTableName() {
    return "`OperatorChatData`";
  }

  @Override
  public final OperatorChatData newInstance() {
    return new OperatorChatData();
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, OperatorChatData model, int start) {
    // Binds in the insert query's column order; start shifts every index, e.g. with start 0 id
    // goes to placeholder 1 and messageType to 8.
    statement.bindLong(1 + start, model.id);
    statement.bindLong(2 + start, model.time);
    statement.bindStringOrNull(3 + start, model.subscriberID);
    statement.bindStringOrNull(4 + start, model.senderID);
    statement.bindStringOrNull(5 + start, model.receiverID);
    statement.bindStringOrNull(6 + start, model.message);
    // SQLite has no boolean type, so isRead is stored as 1 or 0.
    statement.bindLong(7 + start, model.isRead?1L:0L);
    _ChatMessageType m_messageType = model.messageType;
    // A null message type is stored as NULL; otherwise its enum name is stored.
    statement.bindStringOrNull(8 + start, m_messageType != null?m_messageType.name():null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, OperatorChatData model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.time);
    statement.bindStringOrNull(3, model.subscriberID);
    statement.bindStringOrNull(4, model.senderID);
    statement.bindStringOrNull(5, model.receiverID);
    statement.bindStringOrNull(6, model.message);
    statement.bindLong(7, model.isRead?1L:0L);
    _ChatMessageType m_messageType = model.messageType;
    statement.bindStringOrNull(8, m_messageType != null?m_messageType.name():null);
    // Index 9 fills the WHERE time=? placeholder of the update query, so the row is found by the
    // model's current time.
    statement.bindLong(9, model.time);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, OperatorChatData model) {
    // The OrDefault reads give 0 or null when a column is absent or NULL.
    model.id = cursor.getIntOrDefault("id");
    model.time = cursor.getLongOrDefault("time");
    model.subscriberID = cursor.getStringOrDefault("subscriberID");
    model.senderID = cursor.getStringOrDefault("senderID");
    model.receiverID = cursor.getStringOrDefault("receiverID");
    model.message = cursor.getStringOrDefault("message");
    int index_isRead = cursor.getColumnIndex("isRead");
    // Index -1 means the cursor has no isRead column; both that case and NULL give false.
    if(index_isRead != -1 && !cursor.isNull(index_isRead)) {
      model.isRead = cursor.getBoolean(index_isRead);
    } else {
      model.isRead = false;
    }
    int index_messageType = cursor.getColumnIndex("messageType");
    if(index_messageType != -1 && !cursor.isNull(index_messageType)) {
      // A stored name with no matching constant makes valueOf throw, and the row then loads with a
      // null type instead of failing.
      try {
        model.messageType = _ChatMessageType.valueOf(cursor.getString(index_messageType));
      } catch (IllegalArgumentException i) {
        model.messageType = null;
      }
    } else {
      model.messageType = null;
    }
  }

  @Override
  public final boolean exists(OperatorChatData model, DatabaseWrapper wrapper) {
    // Counts rows with the same time, so any row sharing this model's time counts as existing.
    return SQLite.selectCountOf()
    .from(OperatorChatData.class)
    .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(OperatorChatData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only time is in the key, so two messages saved with the same time resolve to one row.
    clause.and(time.eq(model.time));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OperatorChatData`(`id`,`time`,`subscriberID`,`senderID`,`receiverID`,`message`,`isRead`,`messageType`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // PRIMARY KEY(time) matches getPrimaryConditionClause; id is an ordinary column here.
    return "CREATE TABLE IF NOT EXISTS `OperatorChatData`(`id` INTEGER, `time` INTEGER, `subscriberID` TEXT, `senderID` TEXT, `receiverID` TEXT, `message` TEXT, `isRead` INTEGER, `messageType` TEXT, PRIMARY KEY(`time`))";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `OperatorChatData` SET `id`=?,`time`=?,`subscriberID`=?,`senderID`=?,`receiverID`=?,`message`=?,`isRead`=?,`messageType`=? WHERE `time`=?";
  }
}
