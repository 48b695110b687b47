/*
 * Immutable description of a stored-procedure parameter: a name, an optional value, a direction
 * code and a schema type code.
 */
package com.fr.base;

public class StoreProcedureParameter {
    /**
     * Direction codes kept in type; AbstractDialect.sql2ParameterType maps a mode string to one of
     * these.
     */
    public static final int IN = 1;
    public static final int OUT = 2;
    public static final int INOUT = 3;

    private final String name;
    private final Object value;
    private final int type;
    private final int schemaType;

    public StoreProcedureParameter(String name, Object value, int type, int schemaType) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.schemaType = schemaType;
    }

    /**
     * For parameters declared without a value, which then stays null.
     */
    public StoreProcedureParameter(String name, int type, int schemaType) {
        this(name, null, type, schemaType);
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public int getSchemaType() {
        return schemaType;
    }
}
