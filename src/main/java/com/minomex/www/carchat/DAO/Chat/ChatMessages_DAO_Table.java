/*
 * Maps ChatMessages_DAO to an SQLite table whose id is AUTOINCREMENT. Plain inserts leave id out
 * so SQLite assigns it. AutoIncrementModelSaver then hands the new key to updateAutoIncrement,
 * which writes it into the model. The full-row statement and the update statement include id.
 * exists treats any id of zero or less as unsaved.
 */
package com.minomex.www.carchat.DAO.Chat;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ChatMessages_DAO_Table extends ModelAdapter<ChatMessages_DAO> {
    /**
     * Primary Key
     */
    public static final Property<Integer> id;

    public static final Property<String> chatID;

    public static final Property<String> data;

    /**
     * Holds all column properties
     **/
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    static {
        id = new Property(ChatMessages_DAO.class, "id");
        chatID = new Property(ChatMessages_DAO.class, "chatID");
        data = new Property(ChatMessages_DAO.class, "data");

        ALL_COLUMN_PROPERTIES = new IProperty[]{ id,chatID,data };
    }

    public ChatMessages_DAO_Table(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<ChatMessages_DAO> getModelClass() {
        return ChatMessages_DAO.class;
    }

    @Override
    public final ChatMessages_DAO newInstance() {
        return new ChatMessages_DAO();
    }

    @Override
    public final void updateAutoIncrement( ChatMessages_DAO model,  Number id) {
        model.id = id.intValue();
    }

    @Override
    public final Number getAutoIncrementingId( ChatMessages_DAO model) {
        return model.id;
    }

    @Override
    public final ModelSaver<ChatMessages_DAO> createSingleModelSaver() {
        return new AutoIncrementModelSaver<ChatMessages_DAO>();
    }

    @Override
    public final void bindToInsertStatement( DatabaseStatement statement,  ChatMessages_DAO model,  int start) {
        statement.bindStringOrNull(1 + start, model.chatID);
        statement.bindStringOrNull(2 + start, model.data);
    }

    @Override
    public final void bindToStatement( DatabaseStatement statement,  ChatMessages_DAO model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement( DatabaseStatement statement,  ChatMessages_DAO model) {
        // id is bound at 1 for the SET list and again at 4 for the WHERE clause.
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.chatID);
        statement.bindStringOrNull(3, model.data);
        statement.bindLong(4, model.id);
    }

    @Override
    public final void loadFromCursor( FlowCursor cursor,  ChatMessages_DAO model) {
        model.id = cursor.getIntOrDefault("id");
        model.chatID = cursor.getStringOrDefault("chatID");
        model.data = cursor.getStringOrDefault("data");
    }

    @Override
    public final boolean exists( ChatMessages_DAO model,  DatabaseWrapper wrapper) {
        // A model with id 0, the int default before any save, returns false without querying.
        return model.id > 0 && SQLite.selectCountOf()
        .from(ChatMessages_DAO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause( ChatMessages_DAO model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `ChatMessages_DAO`(`id`,`chatID`,`data`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT makes SQLite assign id values itself.
        return "CREATE TABLE IF NOT EXISTS `ChatMessages_DAO`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `chatID` TEXT, `data` TEXT)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // id is left out so SQLite picks the key on insert.
        return "INSERT INTO `ChatMessages_DAO`(`chatID`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getTableName() {
        return "`ChatMessages_DAO`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `ChatMessages_DAO` SET `id`=?,`chatID`=?,`data`=? WHERE `id`=?";
    }


}
