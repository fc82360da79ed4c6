package com.sinosoftframework.core.utils.json;

import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;
import net.sf.json.util.CycleDetectionStrategy;

/**
 * Stand-in for the sinosoft framework's JsonUtils: writes an object as JSON through json-lib,
 * leaving out the excluded property names at every depth, writing dates in the given pattern,
 * and not writing again an object that is already being written higher up.
 */
public class JsonUtils {

	public static void write(Object object, Writer writer, String[] excludes, final String datePattern) {
		JsonConfig config = new JsonConfig();
		config.setExcludes(excludes);
		config.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		JsonValueProcessor dateProcessor = new JsonValueProcessor() {
			public Object processArrayValue(Object value, JsonConfig jsonConfig) {
				return format(value);
			}

			public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
				return format(value);
			}

			private Object format(Object value) {
				return value == null ? null : new SimpleDateFormat(datePattern).format((Date) value);
			}
		};
		config.registerJsonValueProcessor(Date.class, dateProcessor);
		JSONObject.fromObject(object, config).write(writer);
	}
}
