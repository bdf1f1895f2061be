package com.minomex.www.carchat.DAO.Subscriber;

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
 * {@link ModelAdapter} for {@link Canned_DAO}.
 */
public final class Canned_DAO_Table extends ModelAdapter<Canned_DAO>
{

	/**
	 * Primary table information
	 */
	public static final Property<String>     subscriberID       = new Property<>(Canned_DAO.class, "subscriberID");
	public static final Property<String>     data               = new Property<>(Canned_DAO.class, "data");
	public static final IProperty[]          ALL_COLUMN_PROPERTIES =
        {
            subscriberID,
			data
        };

	/**
	 * Initialize the table
	 * @param databaseDefinition The {@link DatabaseDefinition} the table belongs to
	 */
	public Canned_DAO_Table(DatabaseDefinition databaseDefinition)
	{
		super(databaseDefinition);
	}

	/**
	 * @return Model class
	 */
	@Override
	public final Class<Canned_DAO> getModelClass()
	{
		return Canned_DAO.class;
	}

	/**
	 * Create a new instance of the object
	 * @return The object
	 */
	@Override
	public final Canned_DAO newInstance()
	{
		return new Canned_DAO();
	}

	/**
	 * Bind an object to a statement
	 * @param sqLiteStatement	The statement to prepare
	 * @param model          	The object to "link" to the statement
	 * @param s                 Offset added to the bind positions
	 */
	@Override
	public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Canned_DAO model, int s)
	{
        // Positions follow the column order of the INSERT query: subscriberID first, then data. A
        // non-zero s shifts both slots for a larger statement.
        sqLiteStatement.bindStringOrNull(1 + s, model.subscriberID);
        sqLiteStatement.bindStringOrNull(2 + s, model.data);
	}

	/**
	 * Bind an object to a statement. Override the inherited function from {@link ModelAdapter} and provide an actual implementation
	 * @param databaseStatement The statement to prepare
	 * @param model          The object to "link" to the statement
	 */
	@Override
	public final void bindToUpdateStatement(DatabaseStatement databaseStatement, Canned_DAO model)
	{
        // The first two slots fill the SET list and slot 3 fills the WHERE key, so the row found
        // by its current subscriberID is rewritten with the same key.
        databaseStatement.bindStringOrNull(1, model.subscriberID);
        databaseStatement.bindStringOrNull(2, model.data);
        databaseStatement.bindStringOrNull(3, model.subscriberID);
	}

	/**
	 * Bind from a {@link android.database.Cursor} Override the inherited function from {@link ModelAdapter} and provide an actual implementation
	 * @param cursor                The {@link android.database.Cursor} to bind
	 * @param model The object filled from the cursor
	 */
	@Override
    public final void loadFromCursor(FlowCursor cursor, Canned_DAO model)
	{
        // Columns are read by name, so a change of column order in the table does not affect
        // loading.
        model.subscriberID				 = cursor.getStringOrDefault("subscriberID");
        model.data              = cursor.getStringOrDefault("data");
	}

	/**
	 * Check if an object exists in the DB
	 * @param model      The object to check
	 * @param databaseWrapper   The database to query
	 * @return true = exists in the DB
	 */
	@Override
    public final boolean exists(Canned_DAO model, DatabaseWrapper databaseWrapper)
	{
		// True when a row with this subscriberID is present; only the key is compared, never data.
		return SQLite.selectCountOf()
					 .from(Canned_DAO.class)
					 .where(getPrimaryConditionClause(model))
					 .hasData(databaseWrapper);
	}

	/**
	 * Uses the primary key to apply the WHERE condition(s)
	 * @param model The object whose primary key is considered
	 * @return The WHERE condition(s)
	 */
	@Override
    public final OperatorGroup getPrimaryConditionClause(Canned_DAO model)
	{
		OperatorGroup clause = OperatorGroup.clause();
        // Equality on the single primary key column; a null subscriberID here will not match
        // stored rows.
        clause.and(subscriberID.eq(model.subscriberID));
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
		return "INSERT INTO `Canned_DAO`(`subscriberID`,`data`) VALUES (?,?)";
	}

	/**
	 * Override the inherited function from {@link ModelAdapter} and provide an actual implementation
	 * @return A SQLite statement to UPDATE a row of data
	 */
	@Override
    public final String getUpdateStatementQuery()
	{
		// Three placeholders: two SET values and the key in WHERE, matching bindToUpdateStatement.
		return "UPDATE `Canned_DAO` SET `subscriberID`=?,`data`=? WHERE `subscriberID`=?";
	}

	/**
	 * Override the inherited function from {@link ModelAdapter} and provide an actual implementation
	 * @return A SQLite statement to CREATE the table
	 */
	@Override
    public final String getCreationQuery()
	{
        // A TEXT primary key, so a second insert with the same subscriberID fails while the
        // existing row is kept.
        return "CREATE TABLE IF NOT EXISTS `Canned_DAO`(`subscriberID` TEXT, `data` TEXT, PRIMARY KEY(`subscriberID`))";
	}

	/**
	 * Get the DB specific table
	 * @return The table name, quoted with grave accents (`)
	 */
	@Override
    public final String getTableName()
	{
        return "`Canned_DAO`";
	}
}
