/*
 * Spring converter that splits a string into an array using the split pattern inherited from
 * AbstractSplitConverter.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.format.Parse;

import org.springframework.beans.factory.InitializingBean;

public class StringArrayConverter extends AbstractSplitConverter<String, String[]> implements InitializingBean{

	/**
	 * Delegates to Parse.getStringArray with the configured splitRegex.
	 */
	@Override
	public String[] convert(String source) {
		return Parse.getStringArray(source, splitRegex);
	}
}
