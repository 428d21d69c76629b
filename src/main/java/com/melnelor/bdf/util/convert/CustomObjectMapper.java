/*
 * Jackson ObjectMapper that registers HtmlStringDeserializer for the String type when it is
 * constructed, so every JSON string read into a bean passes through that deserializer.
 * htmlConverterType is a bean property with the default "clear", exposed through its getter and
 * setter.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.deser.HtmlStringDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

public class CustomObjectMapper extends ObjectMapper {

    private String htmlConverterType="clear";//配置HTML标签转换类型

    public CustomObjectMapper() {
        // Module 提供自定义的 deserializer，即 Json 中的字符串数据转化成 Bean 的数据(反序列化)
        SimpleModule module = new SimpleModule();
        module.addDeserializer(String.class, new HtmlStringDeserializer());
        this.registerModule(module);
    }

    public String getHtmlConverterType() {
        return htmlConverterType;
    }

    public void setHtmlConverterType(String htmlConverterType) {
        this.htmlConverterType = htmlConverterType;
    }
}
