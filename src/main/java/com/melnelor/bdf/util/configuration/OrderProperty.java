/*
 * Plain holder of name, sql and options strings in public fields.
 */
package com.melnelor.bdf.util.configuration;

public class OrderProperty {
    public String name;
    public String sql;
    public String options;
}
