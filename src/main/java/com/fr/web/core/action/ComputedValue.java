/*
 * Links a computed value to the Calculator that yields its result.
 */
package com.fr.web.core.action;

/**
 * A cell value computed by the report engine, which hands it in; this server computes none.
 */
public interface ComputedValue {

    Calculator getCalculator();
}
