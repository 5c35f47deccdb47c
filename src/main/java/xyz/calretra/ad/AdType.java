/*
 * Each constant carries the lowercase name that template entries are grouped by and that
 * TemplateModel's ad type name is matched against.
 */
package xyz.calretra.ad;

/**
 * Ad placements' types. The type name scopes stored templates, e.g. "temp_p1_splash".
 */
public enum AdType {
    SPLASH("splash"),
    INTERSTITIAL("interstitial"),
    BANNER("banner"),
    VIDEO("video"),
    NATIVE("native");

    private final String typeName;

    AdType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
