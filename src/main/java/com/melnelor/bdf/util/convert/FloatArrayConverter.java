/*
 * Spring converter turning a delimited string into a Float array, splitting on splitRegex, which
 * becomes a comma after bean initialisation if unset.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.format.Parse;

import org.springframework.beans.factory.InitializingBean;

/**
 * 1.类名：FloatArrayConverter 2.功能：字符串转成Float数组；
 */
public class FloatArrayConverter extends AbstractSplitConverter<String, Float[]>
        implements InitializingBean {
    @Override
    public Float[] convert(String source) {
        // Delegates to Parse.getFloatArray with the configured splitRegex.
        return Parse.getFloatArray(source, splitRegex);
    }

}
