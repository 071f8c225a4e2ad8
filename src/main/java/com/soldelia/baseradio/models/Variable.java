/*
 * Maps one row of the ORMLite table Variable, a string value stored under a string name; name is
 * the caller-supplied primary key, so each name holds one value.
 */
package com.soldelia.baseradio.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Variable")
public class Variable {

    @DatabaseField(id = true)
    private String name;

    @DatabaseField
    private String value;

    public Variable() {
        // Needed by ORMLite
    }

    public Variable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
