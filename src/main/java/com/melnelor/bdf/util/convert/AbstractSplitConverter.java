/*
 * Base for Spring converters that split a source string by the regex in splitRegex; when Spring
 * initialises the bean, afterPropertiesSet replaces a blank or unset regex with a comma.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.string.StringUtil;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.convert.converter.Converter;

public abstract class AbstractSplitConverter<S, T> implements Converter<S, T>, InitializingBean {
    protected String splitRegex;

    public void setSplitRegex(String splitRegex) {
        this.splitRegex = splitRegex;
    }

    public void afterPropertiesSet() throws Exception {
        if (StringUtil.isBlank(splitRegex)) {
            splitRegex = ",";
        }
    }
}
