/*
 * Spring converter turning a delimited string into a Double array, splitting on splitRegex, which
 * becomes a comma after bean initialisation if unset.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.format.Parse;

import org.springframework.beans.factory.InitializingBean;

/**
 * 1.类名：DoubleArrayConverter 2.功能：字符串转成Double数组；
 */
public class DoubleArrayConverter extends AbstractSplitConverter<String, Double[]>
        implements InitializingBean {
    @Override
    public Double[] convert(String source) {
        // Delegates to Parse.getDoubleArray with the configured splitRegex.
        return Parse.getDoubleArray(source, splitRegex);
    }
}
