/*
 * Plain holder pairing a name with an sql string in public fields.
 */
package com.melnelor.bdf.util.configuration;

public class OptionProperty {
    public String name;
    public String sql;
}
