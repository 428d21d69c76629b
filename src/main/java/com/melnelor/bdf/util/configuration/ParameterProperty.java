/*
 * Serializable holder of parameter settings in public fields; isLike is true when llike or rlike
 * is non-empty, as judged by StringUtil.isNotEmpty.
 */
package com.melnelor.bdf.util.configuration;

import com.melnelor.bdf.util.string.StringUtil;

import java.io.Serializable;

public class ParameterProperty implements Serializable {
    private static final long serialVersionUID = -3533833323151184911L;
    public String name;
    public String llike;
    public String rlike;
    public String dtype;
    public Integer otype;

    public boolean isLike() {
        return StringUtil.isNotEmpty(llike) || StringUtil.isNotEmpty(rlike);
    }
}
