/*
 * Spring converter turning a delimited string into a Long array, splitting on splitRegex, which
 * becomes a comma after bean initialisation if unset.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.format.Parse;

import org.springframework.beans.factory.InitializingBean;

/**
 * 1.类名：LongArrayConverter 2.功能：字符串转成Long数组；
 */
public class LongArrayConverter extends AbstractSplitConverter<String, Long[]>
        implements InitializingBean {
    @Override
    public Long[] convert(String source) {
        // Delegates to Parse.getLongArray with the configured splitRegex.
        return Parse.getLongArray(source, splitRegex);
    }
}
