/*
 * Sorts integer error codes from the recognizer SDK into service, permission and audio groups by
 * fixed tests. The three lists share no code, and a code outside them makes each method return
 * false.
 */
package cn.raldelor.libspeech.iflytek;

public class IflytekErrorCodes {
    public static boolean isServiceError(int error) {
        return error == 20003 || error == 20001 || error == 20002 || error == 10114 || error == 10120 || error == 10204 || error == 10205;
    }

    public static boolean isPermissionError(int error) {
        return error == 20006 || error == 10105 || error == 20016;
    }

    public static boolean isAudioError(int error) {
        return error == 10118 || error == 20008 || error == 20007;
    }
}
