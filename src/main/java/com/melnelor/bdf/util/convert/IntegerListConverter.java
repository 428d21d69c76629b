/*
 * Spring converter turning a delimited string into a List of Integer by first parsing it as an
 * array with Parse.getIntegerArray on splitRegex.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.format.Parse;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

/**
 * 1.类名：IntegerListConverter 2.功能：字符串转成Integer列表；
 */
public class IntegerListConverter extends AbstractSplitConverter<String, List<Integer>>
        implements InitializingBean {
    @Override
    public List<Integer> convert(String source) {
        Integer[] intArray = Parse.getIntegerArray(source, splitRegex);
        // A null array from Parse passes through as a null list.
        if (intArray == null) {
            return null;
        } else {
            // Arrays.asList gives a fixed-size list backed by the parsed array.
            return Arrays.asList(intArray);
        }
    }

}
