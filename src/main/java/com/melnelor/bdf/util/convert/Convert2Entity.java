/*
 * Field annotation, kept at run time so reflection can read it, that records an entity class
 * through entityClass.
 */
package com.melnelor.bdf.util.convert;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表单DTO中对应的外键属性增加说明
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Convert2Entity {
    Class<?> entityClass();
}
