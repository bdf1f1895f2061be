package com.minomex.www.carchat.DAO.User;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * {@link ModelAdapter} for {@link UserInfo_DAO}.
 */
public final class UserInfo_DAO_Table extends ModelAdapter<UserInfo_DAO>
{

	/**
	 * Primary table information
	 */
	public static final Property<Integer>     id       = new Property<>(UserInfo_DAO.class, "id");
	public static final Property<String>     data               = new Property<>(UserInfo_DAO.class, "data");
	public static final IProperty[]          ALL_COLUMN_PROPERTIES =
        {
            id,
			data
        };

	/**
	 * Initialize the table
	 * @param databaseDefinition The {@link DatabaseDefinition} the table belongs to
	 */
	public UserInfo_DAO_Table(DatabaseDefinition databaseDefinition)
	{
		super(databaseDefinition);
	}

	/**
	 * @return Model class
	 */
	@Override
	public final Class<UserInfo_DAO> getModelClass()
	{
		return UserInfo_DAO.class;
	}

	/**
	 * Create a new instance of the object
	 * @return The object
	 */
	@Override
	public final UserInfo_DAO newInstance()
	{
		return new UserInfo_DAO();
	}

	/**
	 * Bind an object to a statement
	 * @param sqLiteStatement	The statement to prepare
	 * @param model          	The object to "link" to the statement
	 * @param s                 Offset added to the bind positions
	 */
	@Override
	public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, UserInfo_DAO model, int s)
	{
        // The int id is bound as a long; slot order must follow the INSERT column list.
        sqLiteStatement.bindLong(1 + s, model.id);
        sqLiteStatement.bindStringOrNull(2 + s, model.data);
	}

	/**
	 * Bind an object to a statement. Override the inherited function from {@link ModelAdapter} and provide an actual implementation
	 * @param databaseStatement The statement to prepare
	 * @param model          The object to "link" to the statement
	 */
	@Override
	public final void bindToUpdateStatement(DatabaseStatement databaseStatement, UserInfo_DAO model)
	{
        // Slots 1 and 2 fill the SET list and slot 3 fills the WHERE key with the same id.
        databaseStatement.bindLong(1, model.id);
        databaseStatement.bindStringOrNull(2, model.data);
        databaseStatement.bindLong(3, model.id);
	}

	/**
	 * Bind from a {@link android.database.Cursor} Override the inherited function from {@link ModelAdapter} and provide an actual implementation
	 * @param cursor                The {@link android.database.Cursor} to bind
	 * @param model The object filled from the cursor
	 */
	@Override
    public final void loadFromCursor(FlowCursor cursor, UserInfo_DAO model)
	{
        // Columns are read by name, so the column order in the cursor does not matter.
        model.id				 = cursor.getIntOrDefault("id");
        model.data              = cursor.getStringOrDefault("data");
	}

	/**
	 * Check if an object exists in the DB
	 * @param model      The object to check
	 * @param databaseWrapper   The database to query
	 * @return true = exists in the DB
	 */
	@Override
    public final boolean exists(UserInfo_DAO model, DatabaseWrapper databaseWrapper)
	{
		// True when a row with this id is present; data is not compared.
		return SQLite.selectCountOf()
					 .from(UserInfo_DAO.class)
					 .where(getPrimaryConditionClause(model))
					 .hasData(databaseWrapper);
	}

	/**
	 * Uses the primary key to apply the WHERE condition(s)
	 * @param model The object whose primary key is considered
	 * @return The WHERE condition(s)
	 */
	@Override
    public final OperatorGroup getPrimaryConditionClause(UserInfo_DAO model)
	{
		OperatorGroup clause = OperatorGroup.clause();
        // Equality on the integer primary key.
        clause.and(id.eq(model.id));
		return clause;
	}

	/**
	 * Override the inherited function from {@link ModelAdapter} and provide an actual implementation
	 * @return A SQLite statement to INSERT a row of data
	 */
	@Override
    public final String getCompiledStatementQuery()
	{
		// Column order here must match the slot order in bindToInsertStatement.
		return "INSERT INTO `UserInfo_DAO`(`id`,`data`) VALUES (?,?)";
	}

	/**
	 * Override the inherited function from {@link ModelAdapter} and provide an actual implementation
	 * @return A SQLite statement to UPDATE a row of data
	 */
	@Override
    public final String getUpdateStatementQuery()
	{
		// Three placeholders: two SET values and the key in WHERE, matching bindToUpdateStatement.
		return "UPDATE `UserInfo_DAO` SET `id`=?,`data`=? WHERE `id`=?";
	}

	/**
	 * Override the inherited function from {@link ModelAdapter} and provide an actual implementation
	 * @return A SQLite statement to CREATE the table
	 */
	@Override
    public final String getCreationQuery()
	{
        // An INTEGER primary key, so each id holds at most one row.
        return "CREATE TABLE IF NOT EXISTS `UserInfo_DAO`(`id` INTEGER, `data` TEXT, PRIMARY KEY(`id`))";
	}

	/**
	 * Get the DB specific table
	 * @return The table name, quoted with grave accents (`)
	 */
	@Override
    public final String getTableName()
	{
        return "`UserInfo_DAO`";
	}
}
