/*
 * Spring converter that splits a string with the inherited split pattern through Parse and returns
 * the pieces as a list.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.format.Parse;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

public class StringListConverter extends AbstractSplitConverter<String, List<String>> implements InitializingBean{

	@Override
	public List<String> convert(String source) {
		String[] strArray = Parse.getStringArray(source, splitRegex);
		// A null array from Parse gives null, not an empty list; otherwise Arrays.asList returns a
		// fixed-size list backed by the array.
		if (strArray == null)
			return null;
		return Arrays.asList(strArray);
	}
}
