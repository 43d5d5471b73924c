/*
 * Checks that the AI photo engine compares each model file's MD5 with the hash list passed to
 * process, and refuses a request with error code 1 naming the file. The test writes two small
 * model files, initialises the SDK on their directory, and runs the same request three times: with
 * one wrong hash, with one hash missing, and with all hashes correct. Only the last run may
 * proceed without a code-1 error.
 */
package com.baidu.feedcv.aiphoto.api;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.baidu.feedcv.aiphoto.model"})
public class AiPhotoSdkTest {

    // Collects only errors; success callbacks are ignored because only refusals are checked.
    static class Errors implements PhotoCallback {
        final List<AiPhotoException> errors = new ArrayList<>();

        @Override
        public void onSuccess(AiPhotoResult result, String type, boolean isFinal) {
        }

        @Override
        public void onError(String type, AiPhotoException error) {
            errors.add(error);
        }
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads with leading zeros
        // to the full 32 hex digits, so a digest whose first byte is 0x0a still starts with "0a".
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static File model(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // Each file's content includes its own name, so the two models get different digests.
        Files.write(file.toPath(), ("weights of " + name).getBytes("UTF-8"));
        return file;
    }

    @Test
    public void modelWhoseMd5DoesNotMatchIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "ai_model");
        dir.mkdirs();
        File mobilenet = model(dir, "mobilenet_v1.bin");
        File nima = model(dir, "nima_v1.bin");
        // The directory path is passed with a trailing separator.
        AiPhotoSdk.init(dir.getAbsolutePath() + File.separator, app);
        String request = "{\"type\":\"select_all\",\"start_date\":\"2024-03-01\",\"end_date\":\"2024-03-31\",\"num\":9}";

        JSONObject hashes = new JSONObject().put("mobilenet_v1.bin", "0123456789abcdef0123456789abcdef")
                .put("nima_v1.bin", md5(nima));
        Errors refused = new Errors();
        AiPhotoSdk.getEngine().process(Collections.singletonList(request), hashes.toString(), refused);
        // Only mobilenet's hash is wrong while nima's matches, so there is exactly one refusal.
        assertEquals(1, refused.errors.size());
        assertEquals(1, refused.errors.get(0).getCode());
        // The refusal message ends with the offending file's name.
        assertTrue(refused.errors.get(0).getMessage().endsWith("mobilenet_v1.bin"));

        // a model missing from the list is refused too
        Errors missing = new Errors();
        AiPhotoSdk.getEngine().process(Collections.singletonList(request),
                new JSONObject().put("nima_v1.bin", md5(nima)).toString(), missing);
        assertEquals(1, missing.errors.get(0).getCode());

        Errors accepted = new Errors();
        // With the mobilenet hash corrected, every listed hash now matches its file.
        hashes.put("mobilenet_v1.bin", md5(mobilenet));
        AiPhotoSdk.getEngine().process(Collections.singletonList(request), hashes.toString(), accepted);
        for (AiPhotoException e : accepted.errors) {
            // Other errors may still occur in this run; only the code-1 hash refusal must be
            // absent.
            assertTrue(e.getCode() != 1);
        }
    }
}
