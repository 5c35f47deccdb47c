/*
 * Stores and reads layout templates for one placement, grouping them by ad type in a key-value
 * store and turning a found template into a list of RenderModel objects. Each public method builds
 * its group name through buildKey from the placement id and an ad type name, and each group holds
 * named entries, one of which is "default". Callers write through saveTemplate (one named entry,
 * base64-encoded here) or saveTemplates (the "default" entry for several types, stored exactly as
 * given). loadRenderModels then tries the named entry, the group's default entry and a built-in
 * fallback, in that order. listTemplateKeys reports which entry names a group currently holds.
 */
package xyz.calretra.ad;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import xyz.calretra.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.RenderModel;
import xyz.calretra.ad.model.impl.resp.cfg.root.temp.TemplateModel;
import xyz.calretra.common.v2.encrypt.impl.Base64Util;
import xyz.calretra.common.v2.tool.json.JsonUtil;

/**
 * Manages template storage and retrieval for dynamic rendering.
 */
public class TemplateRepository {

    /**
     * Holds the application context taken in the constructor, not the caller's, so the repository
     * does not keep a short-lived context such as an Activity alive; it is passed to every
     * TemplateSpStore call.
     */
    private final Context context;
    /**
     * Fixed at construction and used as the first part of every group key, so one instance only
     * ever reads and writes groups for this placement.
     */
    private final String placementId;

    /**
     * Group name pattern filled by buildKey with the placement id and then the type name; for
     * placement "1001" and type name "x" it yields "temp_1001_x".
     */
    private final String templateFormat = "temp_%s_%s";

    public TemplateRepository(Context context, String placementId) {
        // Calls getApplicationContext on the argument, so a null context throws a
        // NullPointerException here rather than later inside the store.
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    /**
     * Save a template for a specific ad type and key
     *
     * @param adType   ad type
     * @param tempKey  template key
     * @param template template content, stored base64 encoded
     */
    public void saveTemplate(AdType adType, String tempKey, String template) {
        // The template is encoded before storing because loadRenderModels base64-decodes whatever
        // it reads; storing raw JSON here would make the later decode step fail and the load
        // return null.
        String base64Template = Base64Util.encodeToString(template);
        // The group is chosen by adType.getTypeName(), the same call loadRenderModels and
        // listTemplateKeys use, so an entry saved here is found by both for the same ad type.
        String key = buildKey(placementId, adType.getTypeName());
        // Writes under the caller's entry name; saving with tempKey "default" replaces the entry
        // that loadRenderModels uses as its second choice and that saveTemplates writes.
        TemplateSpStore.putString(context, key, tempKey, base64Template);
    }

    /**
     * Save multiple templates for a placement
     *
     * @param temps list of templates to save
     */
    public void saveTemplates(List<TemplateModel> temps) {
        // A null or empty list is ignored and nothing is written.
        if (temps != null && !temps.isEmpty()) {
            for (TemplateModel temp : temps) {
                // The group comes from the model's getAdType() value, not from an AdType constant,
                // so these entries are found by loadRenderModels only when that string equals the
                // matching AdType's getTypeName().
                String key = buildKey(placementId, temp.getAdType());
                // Every model is written to the "default" entry of its type's group, unencoded;
                // two models with the same type in one list leave only the later one stored, and
                // each value must already be base64 text or loadRenderModels will not decode it.
                TemplateSpStore.putString(context, key, "default", temp.getTemplate());
            }
        }
    }

    /**
     * Load render models for an ad type and optional template key
     *
     * @param adType  ad type
     * @param tempKey optional template key
     * @return list of render models or null if not found
     */
    public List<RenderModel> loadRenderModels(AdType adType, String tempKey) {
        // Built the same way as in saveTemplate, so the named and default entries read below
        // belong to this placement and ad type only.
        String key = buildKey(placementId, adType.getTypeName());
        String data = null;
        // Lookup order: the named entry, then this group's "default" entry, then the built-in
        // template for the type. An empty or null tempKey skips only the named entry.
        if (!TextUtils.isEmpty(tempKey)) {
            // Reads the named entry with "" as the fallback, so a missing entry looks the same as
            // an empty one to the checks that follow.
            data = TemplateSpStore.getString(context, key, tempKey, "");
        }
        // Runs when no tempKey was given or the named entry was missing or empty; for example,
        // after saveTemplate(type, "a", json) a call with tempKey "b" lands here and reads the
        // default entry.
        if (TextUtils.isEmpty(data)) {
            data = loadDefaultTemplate(key);
        }

        // Reached only when the group has neither a usable named entry nor a default entry.
        if (TextUtils.isEmpty(data)) {
            // fallback templates
            data = getBuiltInTemplate(adType);
        }

        // Covers the types whose built-in value is "" (BANNER and VIDEO) and those that get null
        // from the switch's default branch, so for them a missing stored template ends with null.
        if (TextUtils.isEmpty(data)) {
            // No template found
            return null;
        }
        // All three sources go through the same decode, so stored values and built-in strings
        // alike must be base64; a null result ends the load with null rather than throwing.
        String decodeStr = Base64Util.decodeToString(data);
        if (decodeStr == null) {
            return null;
        }
        // The decoded text must be a JSON array at its top level; a null from JsonUtil is treated
        // below like not found.
        JSONArray jsonArray = JsonUtil.parseJSONArray(decodeStr);
        // An empty array also returns null, so a caller never receives an empty list from this
        // method; a non-null result always holds at least one model.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        // The list keeps the array's order, so RenderModel index i matches array element i.
        List<RenderModel> renderModels = new ArrayList<>();
        try {
            // length() is read on each pass, but the array is not changed inside the loop, so this
            // visits each element once.
            for (int index = 0; index < jsonArray.length(); index++) {
                // Each element is re-serialised to a string and handed to the RenderModel
                // constructor; getJSONObject throws JSONException when an element is not a JSON
                // object, for example a bare number or string.
                RenderModel renderModel = new RenderModel(jsonArray.getJSONObject(index).toString());
                renderModels.add(renderModel);
            }
        } catch (JSONException e) {
            // One bad element discards the whole result: models already built are dropped and the
            // caller gets null, never a partial list.
            return null;
        }
        // Reached only when every element converted, so the list is non-null and non-empty.
        return renderModels;
    }

    /**
     * Reads the "default" entry of the given group, returning "" when it is absent so
     * loadRenderModels can test it with TextUtils.isEmpty.
     */
    private String loadDefaultTemplate(String bizKey) {
        // The entry name "default" must match the literal used by saveTemplates; the two are
        // separate string literals and are not shared through a constant.
        return TemplateSpStore.getString(context, bizKey, "default", "");
    }

    /**
     * Get built-in template for ad type
     *
     * @param adType ad type
     * @return built-in template string or null
     */
    private String getBuiltInTemplate(AdType adType) {
        // Switching on the enum throws a NullPointerException for a null adType, but
        // loadRenderModels has already called adType.getTypeName() by then, so a null type fails
        // earlier.
        switch (adType) {
            case SPLASH:
                // Returned as base64 text and decoded and parsed by loadRenderModels exactly like
                // a stored template, so it has to meet the same rules: a non-empty JSON array of
                // JSON objects.
                return "Ww0KICB7DQogICAgInVpZCI6ICIxMDAwMDEiLA0KICAgICJsYXllciI6IDEsDQogICAgIm1hcmdpblRvcCI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogInRvcCINCiAgICB9LA0KICAgICJtYXJnaW5MZWZ0Ijogew0KICAgICAgInNpemUiOiAiMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAibGVmdCINCiAgICB9LA0KICAgICJtYXJnaW5SaWdodCI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogInJpZ2h0Ig0KICAgIH0sDQogICAgIm1hcmdpbkJvdHRvbSI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogImJvdHRvbSINCiAgICB9LA0KICAgICJzdXBlclZpZXciOiAibm9uZSIsDQogICAgImJnQ29sb3IiOiAiIzAwMDAwMDAwIiwNCiAgICAiY29udHJvbFR5cGUiOiAidmlldyINCiAgfSwNCiAgew0KICAgICJ1aWQiOiAiMTEwMDAxIiwNCiAgICAibGF5ZXIiOiAxLA0KICAgICJtYXJnaW5Ub3AiOiB7DQogICAgICAic2l6ZSI6ICIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJ0b3AiDQogICAgfSwNCiAgICAibWFyZ2luTGVmdCI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogImxlZnQiDQogICAgfSwNCiAgICAibWFyZ2luUmlnaHQiOiB7DQogICAgICAic2l6ZSI6ICIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJyaWdodCINCiAgICB9LA0KICAgICJtYXJnaW5Cb3R0b20iOiB7DQogICAgICAic2l6ZSI6ICIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJib3R0b20iDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjEwMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzAwMDAwMDAwIiwNCiAgICAiY29udHJvbFR5cGUiOiAiaW1hZ2UiLA0KICAgICJpc0JsdXIiOiAxLA0KICAgICJhc3NldElkIjogIjEwMDEiDQogIH0sDQogIHsNCiAgICAidWlkIjogIjEyMDAwMSIsDQogICAgImxheWVyIjogMTAsDQogICAgIm1hcmdpblRvcCI6IHsNCiAgICAgICJzaXplIjogIjEwJSIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAidG9wIg0KICAgIH0sDQogICAgIm1hcmdpblJpZ2h0Ijogew0KICAgICAgInNpemUiOiAiLTUlIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJyaWdodCINCiAgICB9LA0KICAgICJoZWlnaHQiOiB7DQogICAgICAic2l6ZSI6ICIzMCIsDQogICAgICAicmVmZXJlbmNlIjogIm93biIsDQogICAgICAibGF5b3V0IjogImhlaWdodCINCiAgICB9LA0KICAgICJ3aWR0aCI6IHsNCiAgICAgICJzaXplIjogIjcwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAib3duIiwNCiAgICAgICJsYXlvdXQiOiAid2lkdGgiDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjEwMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzY2ODg4ODg4IiwNCiAgICAiYm9yZGVyUmFkaXVzIjogIjUwJSIsDQogICAgImJvcmRlclNpemUiOiAiMSIsDQogICAgImJvcmRlckNvbG9yIjogIiNDQzg4ODg4OCIsDQogICAgImNvbnRyb2xUeXBlIjogImNhcHN1bGVjbG9zZSIsDQogICAgImJpbmRFdmVudCI6ICJjbGljayIsDQogICAgImV4ZWN1dGlvbiI6ICJjbG9zZSIsDQogICAgInRpdGxlIjogIui3s+i/hyIsDQogICAgImZvbnRTaXplIjogMTUsDQogICAgInRleHRDb2xvciI6ICIjRkZGRkZGIiwNCiAgICAidGV4dEFsaWduIjogImNlbnRlciIsDQogICAgImNvdW50RG93blRpbWUiOiA1MDAwDQogIH0sDQogIHsNCiAgICAidWlkIjogIjEzMDAwMSIsDQogICAgImxheWVyIjogMywNCiAgICAibWFyZ2luVG9wIjogew0KICAgICAgInNpemUiOiAiNSUiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogInRvcCINCiAgICB9LA0KICAgICJtYXJnaW5MZWZ0Ijogew0KICAgICAgInNpemUiOiAiMjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogImxlZnQiDQogICAgfSwNCiAgICAiaGVpZ2h0Ijogew0KICAgICAgInNpemUiOiAiMTUiLA0KICAgICAgInJlZmVyZW5jZSI6ICJvd24iLA0KICAgICAgImxheW91dCI6ICJoZWlnaHQiDQogICAgfSwNCiAgICAid2lkdGgiOiB7DQogICAgICAic2l6ZSI6ICI1MCUiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogIndpZHRoIg0KICAgIH0sDQogICAgInN1cGVyVmlldyI6ICIxMDAwMDEiLA0KICAgICJiZ0NvbG9yIjogIiMwMDAwMDAwMCIsDQogICAgImNvbnRyb2xUeXBlIjogInRhZyIsDQogICAgImZvbnRTaXplIjogOSwNCiAgICAidGV4dENvbG9yIjogIiMwMDAwMDAiLA0KICAgICJ0ZXh0QWxpZ24iOiAibGVmdCINCiAgfSwNCiAgew0KICAgICJ1aWQiOiAiMTQwMDAxIiwNCiAgICAibGF5ZXIiOiAzLA0KICAgICJtYXJnaW5Cb3R0b20iOiB7DQogICAgICAic2l6ZSI6ICItMjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogImJvdHRvbSINCiAgICB9LA0KICAgICJtYXJnaW5SaWdodCI6IHsNCiAgICAgICJzaXplIjogIi0yMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAicmlnaHQiDQogICAgfSwNCiAgICAiaGVpZ2h0Ijogew0KICAgICAgInNpemUiOiAiMjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJvd24iLA0KICAgICAgImxheW91dCI6ICJoZWlnaHQiDQogICAgfSwNCiAgICAid2lkdGgiOiB7DQogICAgICAic2l6ZSI6ICIxMDAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJvd24iLA0KICAgICAgImxheW91dCI6ICJ3aWR0aCINCiAgICB9LA0KICAgICJzdXBlclZpZXciOiAiMTAwMDAxIiwNCiAgICAiYmdDb2xvciI6ICIjNjY4ODg4ODgiLA0KICAgICJib3JkZXJSYWRpdXMiOiAyLA0KICAgICJjb250cm9sVHlwZSI6ICJsb2dvIiwNCiAgICAidGl0bGUiOiAi5bm/5ZGKIiwNCiAgICAiZm9udFNpemUiOiA5LA0KICAgICJ0ZXh0Q29sb3IiOiAiI0RERERERCIsDQogICAgInRleHRBbGlnbiI6ICJjZW50ZXIiDQogIH0sDQogIHsNCiAgICAidWlkIjogIjE1MDAwMSIsDQogICAgImxheWVyIjogNCwNCiAgICAibWFyZ2luTGVmdCI6IHsNCiAgICAgICJzaXplIjogIjglIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJsZWZ0Ig0KICAgIH0sDQogICAgIm1hcmdpblJpZ2h0Ijogew0KICAgICAgInNpemUiOiAiLTglIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJyaWdodCINCiAgICB9LA0KICAgICJtYXJnaW5Cb3R0b20iOiB7DQogICAgICAic2l6ZSI6ICItMjAlIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJib3R0b20iDQogICAgfSwNCiAgICAiaGVpZ2h0Ijogew0KICAgICAgInNpemUiOiAiODAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJvd24iLA0KICAgICAgImxheW91dCI6ICJoZWlnaHQiDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjEwMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzY2ODg4ODg4IiwNCiAgICAiYm9yZGVyUmFkaXVzIjogIjUwJSIsDQogICAgImJvcmRlclNpemUiOiAiMSIsDQogICAgImJvcmRlckNvbG9yIjogIiNDQzg4ODg4OCIsDQogICAgImNvbnRyb2xUeXBlIjogInJlZ2lvbiIsDQogICAgImJpbmRFdmVudCI6ICJjbGljayIsDQogICAgImV4ZWN1dGlvbiI6ICJjbGljayIsDQogICAgImZvbnRTaXplIjogMjAsDQogICAgInRleHRDb2xvciI6ICIjRkZGRkZGIiwNCiAgICAidGV4dEFsaWduIjogImNlbnRlciIsDQogICAgImludGVyYWN0aXZlVGl0bGUiOiB7DQogICAgICAibm9ybWFsIjogew0KICAgICAgICAibm9ybWFsIjogIueCueWHu+i3s+i9rOiHs+esrOS4ieaWueaIluivpuaDhSIsDQogICAgICAgICJwYXNzaXZhdGlvbiI6ICLngrnlh7vot7Povazoh7PnrKzkuInmlrnmiJbor6bmg4UiLA0KICAgICAgICAiY29vbCI6ICLngrnlh7vot7Povazoh7PnrKzkuInmlrnmiJbor6bmg4UiDQogICAgICB9DQogICAgfQ0KICB9LA0KICB7DQogICAgInVpZCI6ICIxNjAwMDEiLA0KICAgICJsYXllciI6IDUsDQogICAgIm1hcmdpbkJvdHRvbSI6IHsNCiAgICAgICJzaXplIjogIi0yMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAiYm90dG9tIg0KICAgIH0sDQogICAgIm1hcmdpbkxlZnQiOiB7DQogICAgICAic2l6ZSI6ICIyMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAibGVmdCINCiAgICB9LA0KICAgICJ3aWR0aCI6IHsNCiAgICAgICJzaXplIjogIjcwJSIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAid2lkdGgiDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjEwMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzAwMDAwMDAwIiwNCiAgICAiY29udHJvbFR5cGUiOiAiYXBwaW5mbyIsDQogICAgImJpbmRFdmVudCI6ICJjbGljayIsDQogICAgImV4ZWN1dGlvbiI6ICJhcHBpbmZvIiwNCiAgICAiZm9udFNpemUiOiAxMiwNCiAgICAidGV4dENvbG9yIjogIiM4ODg4ODgiLA0KICAgICJ0ZXh0QWxpZ24iOiAibGVmdCINCiAgfQ0KXQ==";
            case INTERSTITIAL:
                // Same handling as the SPLASH case; this string is used only when the INTERSTITIAL
                // group has no usable named or default entry.
                return "Ww0KICB7DQogICAgInVpZCI6ICIxMDAwMDEiLA0KICAgICJsYXllciI6IDEsDQogICAgIm1hcmdpblRvcCI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogInRvcCINCiAgICB9LA0KICAgICJtYXJnaW5MZWZ0Ijogew0KICAgICAgInNpemUiOiAiMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAibGVmdCINCiAgICB9LA0KICAgICJtYXJnaW5SaWdodCI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogInJpZ2h0Ig0KICAgIH0sDQogICAgIm1hcmdpbkJvdHRvbSI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogImJvdHRvbSINCiAgICB9LA0KICAgICJzdXBlclZpZXciOiAibm9uZSIsDQogICAgImJnQ29sb3IiOiAiIzgwMDAwMDAwIiwNCiAgICAiY29udHJvbFR5cGUiOiAidmlldyINCiAgfSwNCiAgew0KICAgICJ1aWQiOiAiMTEwMDAxIiwNCiAgICAibGF5ZXIiOiAxLA0KICAgICJtYXJnaW5MZWZ0Ijogew0KICAgICAgInNpemUiOiAiMTglIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJsZWZ0Ig0KICAgIH0sDQogICAgIm1hcmdpblJpZ2h0Ijogew0KICAgICAgInNpemUiOiAiLTE4JSIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAicmlnaHQiDQogICAgfSwNCiAgICAiaGVpZ2h0Ijogew0KICAgICAgInNpemUiOiAiMTc3JSIsDQogICAgICAicmVmZXJlbmNlIjogIm93biIsDQogICAgICAibGF5b3V0IjogIndpZHRoIg0KICAgIH0sDQogICAgImNlbnRlclkiOiB7DQogICAgICAic2l6ZSI6ICItMjUiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogImNlbnRlclkiDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjEwMDAwMSIsDQogICAgImJnQ29sb3IiOiAiI0ZGRkZGRiIsDQogICAgImNvbnRyb2xUeXBlIjogInZpZXciLA0KICAgICJib3JkZXJSYWRpdXMiOiAiMTAiDQogIH0sDQogIHsNCiAgICAidWlkIjogIjEyMDAwMSIsDQogICAgImxheWVyIjogMSwNCiAgICAibWFyZ2luVG9wIjogew0KICAgICAgInNpemUiOiAiNSIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAidG9wIg0KICAgIH0sDQogICAgIm1hcmdpbkxlZnQiOiB7DQogICAgICAic2l6ZSI6ICI1IiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJsZWZ0Ig0KICAgIH0sDQogICAgIm1hcmdpblJpZ2h0Ijogew0KICAgICAgInNpemUiOiAiLTUiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogInJpZ2h0Ig0KICAgIH0sDQogICAgIm1hcmdpbkJvdHRvbSI6IHsNCiAgICAgICJzaXplIjogIi01IiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJib3R0b20iDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjExMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzAwMDAwMDAwIiwNCiAgICAiY29udHJvbFR5cGUiOiAiaW1hZ2UiLA0KICAgICJib3JkZXJSYWRpdXMiOiAiNiIsDQogICAgImlzQmx1ciI6IDEsDQogICAgImFzc2V0SWQiOiAiMTAwMSINCiAgfSwNCiAgew0KICAgICJ1aWQiOiAiMTMwMDAxIiwNCiAgICAibGF5ZXIiOiAxMCwNCiAgICAibWFyZ2luVG9wIjogew0KICAgICAgInNpemUiOiAiMTAiLA0KICAgICAgInJlZmVyZW5jZSI6ICIxMjAwMDEiLA0KICAgICAgImxheW91dCI6ICJ0b3AiDQogICAgfSwNCiAgICAibWFyZ2luUmlnaHQiOiB7DQogICAgICAic2l6ZSI6ICItMTAiLA0KICAgICAgInJlZmVyZW5jZSI6ICIxMjAwMDEiLA0KICAgICAgImxheW91dCI6ICJyaWdodCINCiAgICB9LA0KICAgICJoZWlnaHQiOiB7DQogICAgICAic2l6ZSI6ICIyMiIsDQogICAgICAicmVmZXJlbmNlIjogIm93biIsDQogICAgICAibGF5b3V0IjogImhlaWdodCINCiAgICB9LA0KICAgICJ3aWR0aCI6IHsNCiAgICAgICJzaXplIjogIjYwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAib3duIiwNCiAgICAgICJsYXlvdXQiOiAid2lkdGgiDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjExMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzY2MzMzMzMzIiwNCiAgICAiYm9yZGVyUmFkaXVzIjogIjUwJSIsDQogICAgImNvbnRyb2xUeXBlIjogImNvdW50ZG93bmNsb3NlIiwNCiAgICAiYXV0b0Nsb3NlIjogMCwNCiAgICAiYmluZEV2ZW50IjogImNsaWNrIiwNCiAgICAiZXhlY3V0aW9uIjogImNsb3NlIiwNCiAgICAidGl0bGUiOiAi5YWz6ZetIiwNCiAgICAiZm9udFNpemUiOiAxMiwNCiAgICAidGV4dENvbG9yIjogIiNGRkZGRkYiLA0KICAgICJ0ZXh0QWxpZ24iOiAiY2VudGVyIiwNCiAgICAiY291bnREb3duVGltZSI6IDEwMDAwDQogIH0sDQogIHsNCiAgICAidWlkIjogIjE0MDAwMSIsDQogICAgImxheWVyIjogMiwNCiAgICAibWFyZ2luQm90dG9tIjogew0KICAgICAgInNpemUiOiAiLTE1IiwNCiAgICAgICJyZWZlcmVuY2UiOiAiMTIwMDAxIiwNCiAgICAgICJsYXlvdXQiOiAiYm90dG9tIg0KICAgIH0sDQogICAgIm1hcmdpblJpZ2h0Ijogew0KICAgICAgInNpemUiOiAiLTIyIiwNCiAgICAgICJyZWZlcmVuY2UiOiAiMTIwMDAxIiwNCiAgICAgICJsYXlvdXQiOiAicmlnaHQiDQogICAgfSwNCiAgICAiaGVpZ2h0Ijogew0KICAgICAgInNpemUiOiAiMTUiLA0KICAgICAgInJlZmVyZW5jZSI6ICJvd24iLA0KICAgICAgImxheW91dCI6ICJoZWlnaHQiDQogICAgfSwNCiAgICAid2lkdGgiOiB7DQogICAgICAic2l6ZSI6ICI1MCUiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogIndpZHRoIg0KICAgIH0sDQogICAgInN1cGVyVmlldyI6ICIxMTAwMDEiLA0KICAgICJiZ0NvbG9yIjogIiMwMDAwMDAwMCIsDQogICAgImNvbnRyb2xUeXBlIjogInRhZyIsDQogICAgImZvbnRTaXplIjogOSwNCiAgICAidGV4dENvbG9yIjogIiMwMDAwMDAiLA0KICAgICJ0ZXh0QWxpZ24iOiAicmlnaHQiDQogIH0sDQogIHsNCiAgICAidWlkIjogIjE1MDAwMSIsDQogICAgImxheWVyIjogMiwNCiAgICAibWFyZ2luQm90dG9tIjogew0KICAgICAgInNpemUiOiAiLTIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJib3R0b20iDQogICAgfSwNCiAgICAibWFyZ2luTGVmdCI6IHsNCiAgICAgICJzaXplIjogIjIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJsZWZ0Ig0KICAgIH0sDQogICAgImhlaWdodCI6IHsNCiAgICAgICJzaXplIjogIjIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAib3duIiwNCiAgICAgICJsYXlvdXQiOiAiaGVpZ2h0Ig0KICAgIH0sDQogICAgIndpZHRoIjogew0KICAgICAgInNpemUiOiAiMTAwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAib3duIiwNCiAgICAgICJsYXlvdXQiOiAid2lkdGgiDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjExMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzY2ODg4ODg4IiwNCiAgICAiYm9yZGVyUmFkaXVzIjogMiwNCiAgICAiY29udHJvbFR5cGUiOiAibG9nbyIsDQogICAgInRpdGxlIjogIuW5v+WRiiIsDQogICAgImZvbnRTaXplIjogOSwNCiAgICAidGV4dENvbG9yIjogIiNEREREREQiLA0KICAgICJ0ZXh0QWxpZ24iOiAiY2VudGVyIg0KICB9LA0KICB7DQogICAgInVpZCI6ICIxNjAwMDEiLA0KICAgICJsYXllciI6IDIsDQogICAgIm1hcmdpbkxlZnQiOiB7DQogICAgICAic2l6ZSI6ICIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAiMTEwMDAxIiwNCiAgICAgICJsYXlvdXQiOiAibGVmdCINCiAgICB9LA0KICAgICJtYXJnaW5SaWdodCI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICIxMTAwMDEiLA0KICAgICAgImxheW91dCI6ICJyaWdodCINCiAgICB9LA0KICAgICJtYXJnaW5Ub3AiOiB7DQogICAgICAic2l6ZSI6ICIxMCIsDQogICAgICAicmVmZXJlbmNlIjogIjExMDAwMSIsDQogICAgICAibGF5b3V0IjogImJvdHRvbSINCiAgICB9LA0KICAgICJoZWlnaHQiOiB7DQogICAgICAic2l6ZSI6ICI0MCIsDQogICAgICAicmVmZXJlbmNlIjogIm93biIsDQogICAgICAibGF5b3V0IjogImhlaWdodCINCiAgICB9LA0KICAgICJzdXBlclZpZXciOiAiMTAwMDAxIiwNCiAgICAiYmdDb2xvciI6ICIjMzk3NkZGIiwNCiAgICAiYm9yZGVyUmFkaXVzIjogIjEwIiwNCiAgICAiY29udHJvbFR5cGUiOiAicmVnaW9uIiwNCiAgICAiYmluZEV2ZW50IjogImNsaWNrIiwNCiAgICAiZXhlY3V0aW9uIjogImNsaWNrIiwNCiAgICAiZm9udFNpemUiOiAxNywNCiAgICAidGV4dENvbG9yIjogIiNGRkZGRkYiLA0KICAgICJ0ZXh0QWxpZ24iOiAiY2VudGVyIiwNCiAgICAiaW50ZXJhY3RpdmVUaXRsZSI6IHsNCiAgICAgICJub3JtYWwiOiB7DQogICAgICAgICJub3JtYWwiOiAi54K55Ye76Lez6L2s6Iez56ys5LiJ5pa55oiW6K+m5oOFIiwNCiAgICAgICAgInBhc3NpdmF0aW9uIjogIueCueWHu+i3s+i9rOiHs+esrOS4ieaWueaIluivpuaDhSIsDQogICAgICAgICJjb29sIjogIueCueWHu+i3s+i9rOiHs+esrOS4ieaWueaIluivpuaDhSINCiAgICAgIH0NCiAgICB9DQogIH0sDQogIHsNCiAgICAidWlkIjogIjE3MDAwMSIsDQogICAgImxheWVyIjogNSwNCiAgICAibWFyZ2luQm90dG9tIjogew0KICAgICAgInNpemUiOiAiLTIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJib3R0b20iDQogICAgfSwNCiAgICAibWFyZ2luTGVmdCI6IHsNCiAgICAgICJzaXplIjogIjIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJsZWZ0Ig0KICAgIH0sDQogICAgIm1hcmdpblJpZ2h0Ijogew0KICAgICAgInNpemUiOiAiLTIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJyaWdodCINCiAgICB9LA0KICAgICJzdXBlclZpZXciOiAiMTAwMDAxIiwNCiAgICAiYmdDb2xvciI6ICIjMDAwMDAwMDAiLA0KICAgICJjb250cm9sVHlwZSI6ICJhcHBpbmZvIiwNCiAgICAiYmluZEV2ZW50IjogImNsaWNrIiwNCiAgICAiZXhlY3V0aW9uIjogImFwcGluZm8iLA0KICAgICJmb250U2l6ZSI6IDEyLA0KICAgICJ0ZXh0Q29sb3IiOiAiIzMzMzMzMyIsDQogICAgInRleHRBbGlnbiI6ICJsZWZ0Ig0KICB9DQpd";
            case BANNER:
                // An empty string, not null, but loadRenderModels checks with TextUtils.isEmpty,
                // so both mean no fallback and the load returns null.
                return "";  // No built-in template for banner
            case VIDEO:
                // Like BANNER, a VIDEO placement gets render models only from a stored named or
                // default entry.
                return "";  // No built-in template for video
            case NATIVE:
                // Same handling as the SPLASH case; this string is used only when the NATIVE group
                // has no usable named or default entry.
                return "Ww0KICB7DQogICAgInVpZCI6ICIxMDAwMDEiLA0KICAgICJsYXllciI6IDEsDQogICAgIm1hcmdpblRvcCI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogInRvcCINCiAgICB9LA0KICAgICJtYXJnaW5MZWZ0Ijogew0KICAgICAgInNpemUiOiAiMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAibGVmdCINCiAgICB9LA0KICAgICJtYXJnaW5SaWdodCI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogInJpZ2h0Ig0KICAgIH0sDQogICAgIm1hcmdpbkJvdHRvbSI6IHsNCiAgICAgICJzaXplIjogIjAiLA0KICAgICAgInJlZmVyZW5jZSI6ICJzdXBlciIsDQogICAgICAibGF5b3V0IjogImJvdHRvbSINCiAgICB9LA0KICAgICJzdXBlclZpZXciOiAibm9uZSIsDQogICAgImJnQ29sb3IiOiAiI0ZGRkZGRiIsDQogICAgImNvbnRyb2xUeXBlIjogInZpZXciLA0KICAgICJiaW5kRXZlbnQiOiAiY2xpY2siLA0KICAgICJleGVjdXRpb24iOiAiY2xpY2siDQogIH0sDQogIHsNCiAgICAidWlkIjogIjExMDAwMSIsDQogICAgImxheWVyIjogMSwNCiAgICAibWFyZ2luVG9wIjogew0KICAgICAgInNpemUiOiAiMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAidG9wIg0KICAgIH0sDQogICAgIm1hcmdpbkxlZnQiOiB7DQogICAgICAic2l6ZSI6ICIwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJsZWZ0Ig0KICAgIH0sDQogICAgIm1hcmdpblJpZ2h0Ijogew0KICAgICAgInNpemUiOiAiMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAicmlnaHQiDQogICAgfSwNCiAgICAibWFyZ2luQm90dG9tIjogew0KICAgICAgInNpemUiOiAiMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAiYm90dG9tIg0KICAgIH0sDQogICAgInN1cGVyVmlldyI6ICIxMDAwMDEiLA0KICAgICJiZ0NvbG9yIjogIiMwMDAwMDAwMCIsDQogICAgImNvbnRyb2xUeXBlIjogImltYWdlIiwNCiAgICAiaXNCbHVyIjogMSwNCiAgICAiYXNzZXRJZCI6ICIxMDAxIg0KICB9LA0KICB7DQogICAgInVpZCI6ICIxMjAwMDEiLA0KICAgICJsYXllciI6IDEwLA0KICAgICJtYXJnaW5Ub3AiOiB7DQogICAgICAic2l6ZSI6ICIxMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAidG9wIg0KICAgIH0sDQogICAgIm1hcmdpblJpZ2h0Ijogew0KICAgICAgInNpemUiOiAiLTEwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAic3VwZXIiLA0KICAgICAgImxheW91dCI6ICJyaWdodCINCiAgICB9LA0KICAgICJoZWlnaHQiOiB7DQogICAgICAic2l6ZSI6ICIyMiIsDQogICAgICAicmVmZXJlbmNlIjogIm93biIsDQogICAgICAibGF5b3V0IjogImhlaWdodCINCiAgICB9LA0KICAgICJ3aWR0aCI6IHsNCiAgICAgICJzaXplIjogIjYwIiwNCiAgICAgICJyZWZlcmVuY2UiOiAib3duIiwNCiAgICAgICJsYXlvdXQiOiAid2lkdGgiDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjEwMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzY2MzMzMzMzIiwNCiAgICAiYm9yZGVyUmFkaXVzIjogIjUwJSIsDQogICAgImNvbnRyb2xUeXBlIjogImNvdW50ZG93bmNsb3NlIiwNCiAgICAiYXV0b0Nsb3NlIjogMCwNCiAgICAiYmluZEV2ZW50IjogImNsaWNrIiwNCiAgICAiZXhlY3V0aW9uIjogImNsb3NlIiwNCiAgICAidGl0bGUiOiAi5YWz6ZetIiwNCiAgICAiZm9udFNpemUiOiAxMiwNCiAgICAidGV4dENvbG9yIjogIiNGRkZGRkYiLA0KICAgICJ0ZXh0QWxpZ24iOiAiY2VudGVyIiwNCiAgICAiY291bnREb3duVGltZSI6IDANCiAgfSwNCiAgew0KICAgICJ1aWQiOiAiMTMwMDAxIiwNCiAgICAibGF5ZXIiOiAyLA0KICAgICJtYXJnaW5Cb3R0b20iOiB7DQogICAgICAic2l6ZSI6ICItMTUiLA0KICAgICAgInJlZmVyZW5jZSI6ICIxMDAwMDEiLA0KICAgICAgImxheW91dCI6ICJib3R0b20iDQogICAgfSwNCiAgICAibWFyZ2luUmlnaHQiOiB7DQogICAgICAic2l6ZSI6ICItMTUiLA0KICAgICAgInJlZmVyZW5jZSI6ICIxMDAwMDEiLA0KICAgICAgImxheW91dCI6ICJyaWdodCINCiAgICB9LA0KICAgICJoZWlnaHQiOiB7DQogICAgICAic2l6ZSI6ICIxNSIsDQogICAgICAicmVmZXJlbmNlIjogIm93biIsDQogICAgICAibGF5b3V0IjogImhlaWdodCINCiAgICB9LA0KICAgICJ3aWR0aCI6IHsNCiAgICAgICJzaXplIjogIjUwJSIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAid2lkdGgiDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjEwMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzAwMDAwMDAwIiwNCiAgICAiY29udHJvbFR5cGUiOiAidGFnIiwNCiAgICAiZm9udFNpemUiOiA5LA0KICAgICJ0ZXh0Q29sb3IiOiAiIzAwMDAwMCIsDQogICAgInRleHRBbGlnbiI6ICJyaWdodCINCiAgfSwNCiAgew0KICAgICJ1aWQiOiAiMTQwMDAxIiwNCiAgICAibGF5ZXIiOiAyLA0KICAgICJtYXJnaW5Cb3R0b20iOiB7DQogICAgICAic2l6ZSI6ICItMTUiLA0KICAgICAgInJlZmVyZW5jZSI6ICIxMDAwMDEiLA0KICAgICAgImxheW91dCI6ICJib3R0b20iDQogICAgfSwNCiAgICAibWFyZ2luTGVmdCI6IHsNCiAgICAgICJzaXplIjogIjE1IiwNCiAgICAgICJyZWZlcmVuY2UiOiAiMTAwMDAxIiwNCiAgICAgICJsYXlvdXQiOiAibGVmdCINCiAgICB9LA0KICAgICJoZWlnaHQiOiB7DQogICAgICAic2l6ZSI6ICIxNSIsDQogICAgICAicmVmZXJlbmNlIjogIm93biIsDQogICAgICAibGF5b3V0IjogImhlaWdodCINCiAgICB9LA0KICAgICJ3aWR0aCI6IHsNCiAgICAgICJzaXplIjogIjEwMCIsDQogICAgICAicmVmZXJlbmNlIjogIm93biIsDQogICAgICAibGF5b3V0IjogIndpZHRoIg0KICAgIH0sDQogICAgInN1cGVyVmlldyI6ICIxMDAwMDEiLA0KICAgICJiZ0NvbG9yIjogIiM2Njg4ODg4OCIsDQogICAgImJvcmRlclJhZGl1cyI6IDIsDQogICAgImNvbnRyb2xUeXBlIjogImxvZ28iLA0KICAgICJ0aXRsZSI6ICLlub/lkYoiLA0KICAgICJmb250U2l6ZSI6IDksDQogICAgInRleHRDb2xvciI6ICIjREREREREIiwNCiAgICAidGV4dEFsaWduIjogImNlbnRlciINCiAgfSwNCiAgew0KICAgICJ1aWQiOiAiMTUwMDAxIiwNCiAgICAibGF5ZXIiOiA1LA0KICAgICJtYXJnaW5Ub3AiOiB7DQogICAgICAic2l6ZSI6ICIxMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAidG9wIg0KICAgIH0sDQogICAgIm1hcmdpbkxlZnQiOiB7DQogICAgICAic2l6ZSI6ICIxMCIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAibGVmdCINCiAgICB9LA0KICAgICJ3aWR0aCI6IHsNCiAgICAgICJzaXplIjogIjgwJSIsDQogICAgICAicmVmZXJlbmNlIjogInN1cGVyIiwNCiAgICAgICJsYXlvdXQiOiAid2lkdGgiDQogICAgfSwNCiAgICAic3VwZXJWaWV3IjogIjEwMDAwMSIsDQogICAgImJnQ29sb3IiOiAiIzAwMDAwMDAwIiwNCiAgICAiY29udHJvbFR5cGUiOiAiYXBwaW5mbyIsDQogICAgImJpbmRFdmVudCI6ICJjbGljayIsDQogICAgImV4ZWN1dGlvbiI6ICJhcHBpbmZvIiwNCiAgICAiZm9udFNpemUiOiAxMiwNCiAgICAidGV4dENvbG9yIjogIiM4ODg4ODgiLA0KICAgICJ0ZXh0QWxpZ24iOiAibGVmdCINCiAgfQ0KXQ==";
            default:
                // Any AdType constant not listed above gets null and, with nothing stored,
                // loadRenderModels returns null for it.
                return null;
        }
    }

    /**
     * Build key for storing templates
     */
    private String buildKey(String pid, String type) {
        // String.format writes a null argument as the text "null", so a null placement id or type
        // name still yields a key, such as "temp_null_x", instead of throwing.
        return String.format(templateFormat, pid, type);
    }

    /**
     * List all template keys for an ad type
     *
     * @param adType ad type
     * @return list of template keys
     */
    public List<String> listTemplateKeys(AdType adType) {
        // Uses the same group name as saveTemplate and loadRenderModels, so the names returned are
        // exactly the entry names loadRenderModels can be asked for with this type.
        String key = buildKey(placementId, adType.getTypeName());
        // The map's values are not used; only its keys, the entry names, are returned.
        Map<String, ?> tempMap = TemplateSpStore.getAll(context, key);
        List<String> keys = new ArrayList<>();
        // A null or empty map leaves the list empty, so the method never returns null.
        if (tempMap != null && !tempMap.isEmpty()) {
            // The result includes "default" when that entry exists, whether written by
            // saveTemplates or by saveTemplate with that name; built-in fallbacks are never listed
            // because they are not in the store.
            keys.addAll(tempMap.keySet());
        }
        // A fresh list each call, so callers may change it without affecting later results or the
        // store.
        return keys;
    }
}
