package cn.raldelor.libspeech;

/**
 * This declares no methods, so callers must use the concrete engine types for start, stop, cancel
 * and release.
 */
public interface SpeechEngine {
}
