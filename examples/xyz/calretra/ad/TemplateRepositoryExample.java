/*
 * Shows the three ways a load is answered for placement home_feed. The first is a template saved
 * under the exact key, and the second is a type's default entry written by saveTemplates. The
 * third is the fallback when nothing is stored: a built-in template for SPLASH and null for
 * BANNER.
 */
package xyz.calretra.ad;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xyz.calretra.ad.model.impl.resp.cfg.root.temp.TemplateModel;
import xyz.calretra.common.v2.encrypt.impl.Base64Util;

/**
 * Stores and loads render templates for one placement, printing what each call gives back.
 * Run with: mvn -q test -Dtest=TemplateRepositoryExample
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateRepositoryExample {

    @Test
    public void run() {
        TemplateRepository repository = new TemplateRepository(RuntimeEnvironment.getApplication(), "home_feed");

        // Stored as plain JSON text, while saveTemplates below takes each template as Base64.
        repository.saveTemplate(AdType.NATIVE, "card", "[{\"uid\":\"card\",\"layer\":1}]");
        System.out.println("NATIVE by \"card\": " + repository.loadRenderModels(AdType.NATIVE, "card"));

        repository.saveTemplates(List.of(
                new TemplateModel("interstitial", Base64Util.encodeToString("[{\"uid\":\"full\",\"layer\":2}]"))));
        // No entry has this key, so the load falls back to the interstitial default that was just
        // stored.
        System.out.println("INTERSTITIAL by \"never-saved\": "
                + repository.loadRenderModels(AdType.INTERSTITIAL, "never-saved"));

        System.out.println("SPLASH, nothing stored: " + repository.loadRenderModels(AdType.SPLASH, "any"));
        System.out.println("BANNER, nothing stored: " + repository.loadRenderModels(AdType.BANNER, "any"));

        System.out.println("NATIVE keys: " + repository.listTemplateKeys(AdType.NATIVE));
        System.out.println("INTERSTITIAL keys: " + repository.listTemplateKeys(AdType.INTERSTITIAL));
    }
}
