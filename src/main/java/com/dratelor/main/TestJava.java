/*
 * Builds a Model, serializes it with fastjson both normally and as a positional array, parses the
 * array form back into a Model and prints its fields. It then registers a global property filter
 * for Model and serializes once more, so the filter's callback prints each property.
 */
package com.dratelor.main;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class TestJava {

	public static void main(String[] args) {

		Model model = new Model();
		model.id = 1001;
		model.name = "gaotie";

		JSON.toJSONString(model);
		
		// BeanToArray writes only field values, in field order, so parsing this string back needs
		// Feature.SupportArrayToBean.
		String json2 = JSON.toJSONString(model, SerializerFeature.BeanToArray);
		System.out.println("json:" + json2);
		
		JSON.parse(json2, Feature.SupportArrayToBean);
		Model m = JSON.parseObject(json2,Model.class, Feature.SupportArrayToBean);
		
		System.out.println("id:" + m.id);
		System.out.println("name:" + m.name);

		PropertyFilter profilter = new PropertyFilter() {
			@Override
			public boolean apply(Object o, String s, Object o1) {
				System.out.println("o:" + o);
				System.out.println("s:" + s);
				System.out.println("ol:" + o1);
				
				return true;
			}
		};

		// The filter goes on the global config, so it applies to every later serialization of
		// Model in this process.
		SerializeConfig.getGlobalInstance().addFilter(Model.class, profilter);
		
		System.out.println("json:" + JSON.toJSONString(model));
	}
		
}
