/*
 * Drives the speech-recognition actions from a page and checks the error codes and results that
 * reach the page's callback. Permissions are granted or denied through the application shadow, and
 * the permission prompt is answered through BridgePage. One test reaches by reflection into the
 * recognizer's private listener list and feeds in events as if speech had been recognised. Every
 * check waits on page.reply for its callback.
 */
package cn.raldelor.libspeech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.baidu.speech.EventListener;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import cn.raldelor.hybrid.api.controller.BridgePage;
import cn.raldelor.libspeech.ui.BaiduASRDigitalDialog;
import cn.raldelor.mwboss.AppHarness;

/**
 * J23: asr_start / asr_stop / asr_cancel from a page through SpeechRecognizerProxy, on the iFlytek and Baidu stand-ins (they
 * have no cloud recognizer, so a started session ends in the engine's network error).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.Recording.class)
public class SpeechActionsTest {

    /**
     * These are the four permissions the engine asks for. answerPrompt's result codes below follow
     * this order.
     */
    private static final String[] ENGINE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};

    @Test
    public void eachEngineStartsAndReportsItsErrors() throws Exception {
        BridgePage page = new BridgePage();
        shadowOf(page.harness.app).grantPermissions(ENGINE_PERMISSIONS);
        assertEquals("iFlytek: no network", 106, page.reply(page.call("multimedia", "asr_start", "{\"platform\":1}")).getInt("errorCode"));
        assertEquals("Baidu: network error 2", 106, page.reply(page.call("multimedia", "asr_start", "{\"platform\":2}")).getInt("errorCode"));
        // Platform 3 matches no engine and is answered 102.
        assertEquals(102, page.reply(page.call("multimedia", "asr_start", "{\"platform\":3}")).getInt("errorCode"));

        // Baidu with its dialog: the session runs until the dialog starts it; asr_cancel ends it (asr.cancel)
        page.call("multimedia", "asr_start", "{\"platform\":2,\"isUI\":true}");
        // With isUI set, the app fires the dialog activity instead of recognising at once. Nothing
        // here starts that activity, so the session stays open until asr_cancel answers 0.
        Intent dialog = shadowOf(page.harness.app).getNextStartedActivity();
        assertEquals(BaiduASRDigitalDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals(0, page.reply(page.call("multimedia", "asr_cancel", null)).getInt("errorCode"));

        // Baidu recognises speech: the SDK's callbacks (ready, final result) reach the running session's listeners
        String cb = page.call("multimedia", "asr_start", "{\"platform\":2,\"isUI\":true}");
        // Follows private fields: the static instance of BaiduSpeechManager, its recognizer, that
        // object's asr, then its listeners. Each name must match a field declared on that exact
        // class, or getDeclaredField throws.
        Object recognizer = field(field(null, BaiduSpeechManager.class, "instance"), null, "recognizer");
        List<?> listeners = (List<?>) field(field(recognizer, null, "asr"), null, "listeners");
        String finalResult = "{\"results_recognition\":[\"两份炒饭\"],\"result_type\":\"final_result\",\"best_result\":\"两份炒饭\"}";
        // The events go in on the main thread. The asr.partial event carries a result_type of
        // final_result, and the page receives that JSON unchanged as data.result.
        AppHarness.onMain(() -> {
            for (Object l : listeners) {
                ((EventListener) l).onEvent("asr.ready", "{}", null, 0, 0);
                ((EventListener) l).onEvent("asr.partial", finalResult, null, 0, 0);
            }
            return null;
        });
        assertEquals(finalResult, page.reply(cb).getJSONObject("data").getString("result"));
    }

    /**
     * Reads a field by reflection. When type is null it looks on the owner's runtime class, and
     * when owner is null it reads a static field. Inherited fields are not found.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = (type != null ? type : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void refusedPermissionsFail() throws Exception {
        BridgePage page = new BridgePage();
        // the engine also needs phone state and storage: refusing them ends the session unauthorised
        // (network state is a normal permission: the system grants it at install)
        shadowOf(page.harness.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE);
        String cb = page.call("multimedia", "asr_start", "{\"platform\":2}");
        // Answers the prompt for all four permissions with 0 (PERMISSION_GRANTED) or -1
        // (PERMISSION_DENIED). That refuses phone state and storage, and the session ends with
        // 108.
        page.answerPrompt(ENGINE_PERMISSIONS, 0, -1, -1, 0);
        assertEquals(108, page.reply(cb).getInt("errorCode"));

        // the microphone itself refused
        shadowOf(page.harness.app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        cb = page.call("multimedia", "asr_start", "{\"platform\":1}");
        page.answerPrompt(new String[]{Manifest.permission.RECORD_AUDIO}, -1);
        assertEquals(105, page.reply(cb).getInt("errorCode"));
    }
}
