/*
 * Holds one parsed JSON object. toString gives it back in compact form, such as {"uid":"a"}, which
 * is what a list of models prints as.
 */
package xyz.calretra.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of a render template.
 */
public class RenderModel {

    private final JSONObject json;

    /**
     * @throws JSONException when the text isn't a JSON object
     */
    public RenderModel(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
