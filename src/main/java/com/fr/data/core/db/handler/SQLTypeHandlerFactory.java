/*
 * Chooses the SQLTypeHandler to use for a given java.sql.Types code.
 */
package com.fr.data.core.db.handler;

public interface SQLTypeHandlerFactory {

    SQLTypeHandler getTypeHandler(int sqlType);
}
