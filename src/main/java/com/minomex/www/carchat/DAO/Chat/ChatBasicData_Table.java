/*
 * Maps ChatBasicData to its SQLite table through DBFlow's ModelAdapter. Static Property objects
 * name the columns for building queries. The bind methods copy model fields into insert and update
 * statements, and loadFromCursor copies a row back into a model. The SQL strings create the table,
 * insert and update rows keyed by chatID. The column order in ALL_COLUMN_PROPERTIES, the bind
 * positions and the SQL strings all run in the same order, so any added or moved column must
 * change all of them together.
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

public final class ChatBasicData_Table extends ModelAdapter<ChatBasicData> {
    /**
     * Primary Key
     */
    public static final Property<String> chatID;

    public static final Property<Integer> chatStatus;

    public static final Property<Integer> chatType;

    public static final Property<Integer> leadType;

    /**
     * Booleans are stored as INTEGER 1 or 0.
     */
    public static final Property<Boolean> isLeadSubmitted;

    public static final Property<Integer> unreadChatCount;

    public static final Property<Boolean> hasTimerStarted;

    public static final Property<Long> baseTime;

    public static final Property<Long> lastMessageTime;

    public static final Property<String> lastMessageText;

    public static final Property<String> conference;

    /**
     * Holds all column properties
     **/
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    static {
        // Each Property name must equal the column name used in the SQL strings and
        // loadFromCursor.
        chatID = new Property(ChatBasicData.class, "chatID");
        chatStatus = new Property(ChatBasicData.class, "chatStatus");
        chatType = new Property(ChatBasicData.class, "chatType");
        leadType = new Property(ChatBasicData.class, "leadType");
        isLeadSubmitted = new Property(ChatBasicData.class, "isLeadSubmitted");
        unreadChatCount = new Property(ChatBasicData.class, "unreadChatCount");
        hasTimerStarted = new Property(ChatBasicData.class, "hasTimerStarted");
        baseTime = new Property(ChatBasicData.class, "baseTime");
        lastMessageTime = new Property(ChatBasicData.class, "lastMessageTime");
        lastMessageText = new Property(ChatBasicData.class, "lastMessageText");
        conference = new Property(ChatBasicData.class, "conference");

        // Lists the eleven columns in the same order the insert binds them.
        ALL_COLUMN_PROPERTIES = new IProperty[]{ chatID,chatStatus,chatType,leadType,
                isLeadSubmitted,unreadChatCount,hasTimerStarted,baseTime,
                lastMessageTime,lastMessageText,conference };
    }

    public ChatBasicData_Table(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<ChatBasicData> getModelClass() {
        return ChatBasicData.class;
    }

    @Override
    public final ChatBasicData newInstance() {
        return new ChatBasicData();
    }

    @Override
    public final void bindToInsertStatement( DatabaseStatement statement,  ChatBasicData model,  int start) {
        statement.bindStringOrNull(1 + start, model.chatID);
        statement.bindLong(2 + start, model.chatStatus);
        statement.bindLong(3 + start, model.chatType);
        statement.bindLong(4 + start, model.leadType);
        statement.bindLong(5 + start, model.isLeadSubmitted ? 1L : 0L);
        statement.bindLong(6 + start, model.unreadChatCount);
        statement.bindLong(7 + start, model.hasTimerStarted ? 1L : 0L);
        statement.bindLong(8 + start, model.baseTime);
        statement.bindLong(9 + start, model.lastMessageTime);
        statement.bindStringOrNull(10 + start, model.lastMessageText);
        statement.bindStringOrNull(11 + start, model.conference);
    }

    @Override
    public final void bindToUpdateStatement( DatabaseStatement statement,  ChatBasicData model) {
        statement.bindStringOrNull(1, model.chatID);
        statement.bindLong(2, model.chatStatus);
        statement.bindLong(3, model.chatType);
        statement.bindLong(4, model.leadType);
        statement.bindLong(5, model.isLeadSubmitted ? 1L : 0L);
        statement.bindLong(6, model.unreadChatCount);
        statement.bindLong(7, model.hasTimerStarted ? 1L : 0L);
        statement.bindLong(8, model.baseTime);
        statement.bindLong(9, model.lastMessageTime);
        statement.bindStringOrNull(10, model.lastMessageText);
        statement.bindStringOrNull(11, model.conference);
        statement.bindStringOrNull(12, model.chatID);
    }

    @Override
    public final void loadFromCursor( FlowCursor cursor,  ChatBasicData model) {
        model.chatID = cursor.getStringOrDefault("chatID");
        model.chatStatus = cursor.getIntOrDefault("chatStatus");
        model.chatType = cursor.getIntOrDefault("chatType");
        model.leadType = cursor.getIntOrDefault("leadType");
        int index_isLeadSubmitted = cursor.getColumnIndex("isLeadSubmitted");
        // getColumnIndex gives -1 when the cursor lacks the column; that case, like a NULL value,
        // sets the flag to false.
        if (index_isLeadSubmitted != -1 && !cursor.isNull(index_isLeadSubmitted)) {
            model.isLeadSubmitted = cursor.getBoolean(index_isLeadSubmitted);
        } else {
            model.isLeadSubmitted = false;
        }
        model.unreadChatCount = cursor.getIntOrDefault("unreadChatCount");
        int index_hasTimerStarted = cursor.getColumnIndex("hasTimerStarted");
        if (index_hasTimerStarted != -1 && !cursor.isNull(index_hasTimerStarted)) {
            model.hasTimerStarted = cursor.getBoolean(index_hasTimerStarted);
        } else {
            model.hasTimerStarted = false;
        }
        model.baseTime = cursor.getLongOrDefault("baseTime");
        model.lastMessageTime = cursor.getLongOrDefault("lastMessageTime");
        model.lastMessageText = cursor.getStringOrDefault("lastMessageText");
        model.conference = cursor.getStringOrDefault("conference");
    }

    @Override
    public final boolean exists( ChatBasicData model,  DatabaseWrapper wrapper) {
        return SQLite.selectCountOf()
        .from(ChatBasicData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause( ChatBasicData model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The condition holds a single equality on chatID.
        clause.and(chatID.eq(model.chatID));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `ChatBasicData`(`chatID`,`chatStatus`,`chatType`,`leadType`,`isLeadSubmitted`,`unreadChatCount`,`hasTimerStarted`,`baseTime`,`lastMessageTime`,`lastMessageText`,`conference`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `ChatBasicData`(`chatID` TEXT, `chatStatus` INTEGER, `chatType` INTEGER, `leadType` INTEGER, `isLeadSubmitted` INTEGER, `unreadChatCount` INTEGER, `hasTimerStarted` INTEGER, `baseTime` INTEGER, `lastMessageTime` INTEGER, `lastMessageText` TEXT, `conference` TEXT, PRIMARY KEY(`chatID`))";
    }

    @Override
    public final String getTableName() {
        return "`ChatBasicData`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Takes twelve parameters: the eleven columns, then chatID for WHERE, as
        // bindToUpdateStatement binds them.
        return "UPDATE `ChatBasicData` SET `chatID`=?,`chatStatus`=?,`chatType`=?,`leadType`=?,`isLeadSubmitted`=?,`unreadChatCount`=?,`hasTimerStarted`=?,`baseTime`=?,`lastMessageTime`=?,`lastMessageText`=?,`conference`=? WHERE `chatID`=?";
    }


}
