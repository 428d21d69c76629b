/*
 * Spring converter turning a delimited string into an Integer array, splitting on splitRegex,
 * which becomes a comma after bean initialisation if unset.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.format.Parse;

import org.springframework.beans.factory.InitializingBean;

/**
 * 1.类名：IntegerArrayConverter 2.功能：字符串转成Int数组；
 */
public class IntegerArrayConverter extends AbstractSplitConverter<String, Integer[]>
        implements InitializingBean {
    @Override
    public Integer[] convert(String source) {
        // Delegates to Parse.getIntegerArray with the configured splitRegex.
        return Parse.getIntegerArray(source, splitRegex);
    }

}
