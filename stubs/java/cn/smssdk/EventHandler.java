/*
 * Stand-in for the SMSSDK event callback (SMS verification code service, not served by any
 * registry).
 */
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on error a Throwable whose message is JSON with "status", "detail" and
     *               "description"
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
