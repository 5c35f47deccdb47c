/*
 * Checks how TemplateRepository stores render templates per placement and ad type, and which entry
 * a load falls back to, using the app's preferences under Robolectric. Loads are compared as text
 * through json, so a failed load shows as null.
 */
package xyz.calretra.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xyz.calretra.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.RenderModel;
import xyz.calretra.ad.model.impl.resp.cfg.root.temp.TemplateModel;
import xyz.calretra.common.v2.encrypt.impl.Base64Util;

@RunWith(RobolectricTestRunner.class)
public class TemplateRepositoryTest {
    private Context context;
    private TemplateRepository repository;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Placement p1. The last test checks that p1's entries stay invisible to p2.
        repository = new TemplateRepository(context, "p1");
    }

    /**
     * Keeps null as null. Otherwise List.toString joins each model's compact JSON with a comma and
     * a space, as in [{"uid":"a"}, {"uid":"b"}].
     */
    private static String json(List<RenderModel> models) {
        return models == null ? null : models.toString();
    }

    @Test
    public void saveTemplateThenLoadByItsKey() {
        repository.saveTemplate(AdType.NATIVE, "card", "[{\"uid\":\"a\"},{\"uid\":\"b\"}]");
        // The stored text had no space after the comma. The space in the expected text comes from
        // re-serialising each model.
        assertEquals("[{\"uid\":\"a\"}, {\"uid\":\"b\"}]", json(repository.loadRenderModels(AdType.NATIVE, "card")));
    }

    @Test
    public void loadFallsBackToTheDefaultEntryThenTheBuiltInTemplate() {
        // With nothing stored, SPLASH still gets a built-in template, while BANNER and VIDEO get
        // null.
        assertFalse(repository.loadRenderModels(AdType.SPLASH, "missing").isEmpty());
        assertNull(repository.loadRenderModels(AdType.BANNER, "missing"));
        assertNull(repository.loadRenderModels(AdType.VIDEO, "missing"));

        repository.saveTemplate(AdType.BANNER, "default", "[{\"uid\":\"d\"}]");
        // A key with no entry falls back to the type's default entry.
        assertEquals("[{\"uid\":\"d\"}]", json(repository.loadRenderModels(AdType.BANNER, "missing")));
    }

    @Test
    public void saveTemplatesStoresEachAsItsTypesDefault() {
        // Each template is given as Base64 text, and its ad type is matched by the lowercase type
        // name.
        repository.saveTemplates(List.of(
                new TemplateModel("video", Base64Util.encodeToString("[{\"uid\":\"v\"}]")),
                new TemplateModel("banner", Base64Util.encodeToString("[{\"uid\":\"b\"}]"))));
        assertEquals("[{\"uid\":\"v\"}]", json(repository.loadRenderModels(AdType.VIDEO, "any")));
        assertEquals("[{\"uid\":\"b\"}]", json(repository.loadRenderModels(AdType.BANNER, "any")));
    }

    @Test
    public void listTemplateKeysGivesEveryKeyOfThePlacementAndType() {
        repository.saveTemplate(AdType.NATIVE, "a", "[{}]");
        repository.saveTemplate(AdType.NATIVE, "b", "[{}]");
        repository.saveTemplate(AdType.SPLASH, "c", "[{}]");
        // The SPLASH key c is not listed. Order is not asserted, which is why the keys are
        // compared as sets.
        assertEquals(Set.of("a", "b"), new HashSet<>(repository.listTemplateKeys(AdType.NATIVE)));
    }

    @Test
    public void emptyOrNullKeyReadsTheDefaultEntry() {
        repository.saveTemplate(AdType.BANNER, "default", "[{\"uid\":\"d\"}]");
        // Both an empty key and a null key read the default entry.
        assertEquals("[{\"uid\":\"d\"}]", json(repository.loadRenderModels(AdType.BANNER, "")));
        assertEquals("[{\"uid\":\"d\"}]", json(repository.loadRenderModels(AdType.BANNER, null)));
    }

    @Test
    public void unusableStoredTextGivesNullWithoutFallBack() {
        // Text that is not Base64 makes the load null, even though SPLASH would otherwise fall
        // back to its built-in template.
        repository.saveTemplates(List.of(new TemplateModel("splash", "abcde")));
        assertNull(repository.loadRenderModels(AdType.SPLASH, "any"));

        // A stored JSON object that is not an array also gives null.
        repository.saveTemplate(AdType.SPLASH, "default", "{\"uid\":\"not an array\"}");
        assertNull(repository.loadRenderModels(AdType.SPLASH, "any"));

        // One element that is not an object makes the whole load null, not a shorter list.
        repository.saveTemplate(AdType.SPLASH, "default", "[{\"uid\":\"a\"}, 1]");
        assertNull(repository.loadRenderModels(AdType.SPLASH, "any"));
    }

    @Test
    public void anotherPlacementDoesNotSeeTheEntries() {
        repository.saveTemplate(AdType.BANNER, "k", "[{}]");
        TemplateRepository other = new TemplateRepository(context, "p2");
        assertNull(other.loadRenderModels(AdType.BANNER, "k"));
        assertTrue(other.listTemplateKeys(AdType.BANNER).isEmpty());
    }
}
