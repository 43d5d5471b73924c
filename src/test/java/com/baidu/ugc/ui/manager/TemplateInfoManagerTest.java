/*
 * Builds template zips on disk, passes their path to the TemplateInfoManager singleton and checks
 * the parsed TemplateInfo. The zip helper writes one folder holding only config.json. That is
 * enough for the manager to unpack the package beside the zip and parse it. Texture paths in the
 * config are relative and must come back resolved against the unpacked folder. Because the
 * singleton keeps parsed templates, a second call for the same zip must return the same object.
 */
package com.baidu.ugc.ui.manager;

import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * A template package (a zip with the template's folder) as the template/theme shoot installs it:
 * unpacked next to the zip, its config.json read into a TemplateInfo whose texture paths point into
 * the folder, and kept, so that its id finds it again without the disk.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateInfoManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a zip with the single entry name/config.json, so unpacking beside the zip yields a
     * folder named like the zip.
     */
    private File zip(String name, String config) throws Exception {
        File zip = new File(tmp.getRoot(), name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name + "/config.json"));
            out.write(config.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return zip;
    }

    @Test
    public void aTemplateZipIsUnpackedReadAndKeptUnderItsId() throws Exception {
        // Config with trackConfig id t1, one shader entry named glow whose texture path is
        // relative, and a filter named pink with level 0.5.
        File zip = zip("summer", "{\"trackConfig\":{\"id\":\"t1\",\"shaderConfigMapDebug\":{\"glow\":"
                + "{\"fragmentShader\":\"f.glsl\",\"textures\":[{\"type\":\"image\",\"path\":\"tex/light.png\"}]}}},"
                + "\"filter\":{\"id\":\"f1\",\"name\":\"pink\",\"level\":0.5}}");

        TemplateInfo info = TemplateInfoManager.getInstance().getTemplateInfoByZip(zip.getAbsolutePath(), "");

        File dir = new File(tmp.getRoot(), "summer");
        // resourcePath is the folder unpacked from the zip, root/summer for root/summer.zip.
        assertEquals(dir.getAbsolutePath(), info.resourcePath);
        assertEquals("t1", info.trackConfig.id);
        assertEquals("pink", info.filter.name);
        ShaderConfig glow = info.trackConfig.shaderConfigMapDebug.get("glow");
        // The relative tex/light.png is rewritten to an absolute path inside that folder.
        assertEquals(new File(dir, "tex/light.png").getAbsolutePath(), glow.textures.get(0).path);
        // the id finds the template kept in memory
        assertSame(info, TemplateInfoManager.getInstance().getTemplateInfoByZip(zip.getAbsolutePath(), ""));
    }

    @Test
    public void aPackageWithoutATemplateGivesNothing() throws Exception {
        // Only a filter and no trackConfig: the package is not taken as a template and the manager
        // returns null.
        File zip = zip("broken", "{\"filter\":{\"id\":\"f1\"}}");
        assertNull(TemplateInfoManager.getInstance().getTemplateInfoByZip(zip.getAbsolutePath(), ""));
    }
}
