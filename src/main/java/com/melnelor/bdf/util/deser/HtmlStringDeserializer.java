/*
 * Reads a JSON string with Jackson's standard string deserializer, then removes HTML tags from it
 * unless the parser's codec is a CustomObjectMapper set to a converter type other than "clear".
 */
package com.melnelor.bdf.util.deser;

import com.melnelor.bdf.util.convert.CustomObjectMapper;
import com.melnelor.bdf.util.convert.HtmlConverter;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.std.StringDeserializer;

import java.io.IOException;

/**
 * 1.类名：HtmlStringDeserializer 2.功能：反序列化字符串时按CustomObjectMapper的htmlConverterType处理HTML标签；
 */
public class HtmlStringDeserializer extends JsonDeserializer<String> {

    @Override
    public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String text = StringDeserializer.instance.deserialize(p, ctxt);
        // "clear" (the default) removes the tags; any other type leaves the text as it is.
        String type = "clear";
        // A plain ObjectMapper, or a null codec, fails this test, so the default "clear" applies.
        if (p.getCodec() instanceof CustomObjectMapper) {
            type = ((CustomObjectMapper) p.getCodec()).getHtmlConverterType();
        }
        // Comparing from the literal means a null type keeps the text instead of throwing.
        return "clear".equals(type) ? HtmlConverter.clear(text) : text;
    }
}
