/*
 * Holds the app id, API key, secret key, synthesis mode and extra parameter map that TtsEngine
 * passes to TtsInitManager. Values are set once in the constructor and only read back through the
 * getters.
 */
package app.speech.tts;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class TtsConfig {

    private String appId;
    private String secretKey;
    private String apiKey;
    private Map<String, String> params;
    private TtsMode ttsMode;

    public TtsConfig(String appId, String apiKey, String secretKey, TtsMode ttsMode, Map<String, String> params, SpeechSynthesizerListener caller) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        // The map is kept by reference, so entries its creator adds later show up through
        // getParams.
        this.params = params;
    }
    
    public String getAppId() {
        return appId;
    }
    
    public String getApiKey() {
        return apiKey;
    }
    
    public Map<String, String> getParams() {
        return params;
    }
    
    public String getSecretKey() {
        return secretKey;
    }
    
    public TtsMode getTtsMode() {
        return ttsMode;
    }
    
}
