/*
 * Spring converter that passes each string through HtmlConverter.clear.
 */
package com.melnelor.bdf.util.convert;

import org.springframework.core.convert.converter.Converter;

public class StringConverter implements Converter<String, String>{
	@Override
	public String convert(String source) {
		return HtmlConverter.clear(source);
	}
}
