/*
 * Renders a FreeMarker template from the classpath into a string, merging the given parameter map;
 * template and processing errors propagate to the caller.
 */
package talrinor.app.server.util;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;

@SuppressWarnings("deprecation")
public class FreeMarkerUtil {
    private static final String charSet = "UTF-8";

    public static String parseToString(Map<String, Object> params, String templatePath, String templateName) throws IOException,
            TemplateException {
    	// A new configuration is built per call, so nothing loaded here is cached between calls.
    	Configuration cfg = new Configuration();
    	cfg.setDefaultEncoding(charSet);
    	// Templates resolve through this class's loader under templatePath, so "/tpl" with name
    	// "mail.ftl" loads "/tpl/mail.ftl".
    	cfg.setClassForTemplateLoading(FreeMarkerUtil.class, templatePath);
        Template template = cfg.getTemplate(templateName);
        
        return FreeMarkerTemplateUtils.processTemplateIntoString(template, params);
    }

}
