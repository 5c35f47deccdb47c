/*
 * Immutable value whose ad type name is matched against AdType's lowercase type names, such as
 * video or banner. Nothing checks either field.
 */
package xyz.calretra.ad.model.impl.resp.cfg.root.temp;

/**
 * One template of the config: its ad type's name and its Base64 text.
 */
public class TemplateModel {

    private final String adType;
    private final String template;

    public TemplateModel(String adType, String template) {
        this.adType = adType;
        this.template = template;
    }

    public String getAdType() {
        return adType;
    }

    public String getTemplate() {
        return template;
    }
}
