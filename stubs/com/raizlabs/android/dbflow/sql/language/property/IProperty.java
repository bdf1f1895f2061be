// Stands in for DBFlow's IProperty (DBFlow is not served by any registry here): a column that a
// SELECT can name.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /**
     * @return the column as it stands in SQL, quoted with grave accents
     */
    String getQuery();
}
