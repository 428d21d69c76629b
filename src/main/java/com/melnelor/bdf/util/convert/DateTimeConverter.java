/*
 * Spring converter from String to Date that hands the text to Parse.getDate and returns its
 * result.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.format.Parse;

import java.util.Date;

import org.springframework.core.convert.converter.Converter;

/**
 * 1.类名：DateTimeConverter 2.功能：字符串转成时间；
 */
public class DateTimeConverter implements Converter<String, Date> {
    @Override
    public Date convert(String source) {
        return Parse.getDate(source);
    }

}
