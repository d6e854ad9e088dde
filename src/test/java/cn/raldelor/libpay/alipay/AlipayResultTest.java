package cn.raldelor.libpay.alipay;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25 rule: an Alipay answer is paid only when the SDK says 9000; "processing" (8000) and "unknown" (6004) are not paid. */
@RunWith(RobolectricTestRunner.class)
public class AlipayResultTest {

    private static int outcome(String status) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("memo", "");
        return new AlipayResult(answer).getResultCode();
    }

    @Test
    public void eachSdkAnswerMapsToItsOutcome() {
        assertEquals(AlipayResult.SUCCESS, outcome("9000"));
        assertEquals(AlipayResult.ERROR, outcome("8000"));
        assertEquals(AlipayResult.ERROR, outcome("6004"));
        assertEquals(AlipayResult.CANCELED, outcome("6001"));
        assertEquals(AlipayResult.ERROR, outcome("4000"));
        assertEquals(AlipayResult.ERROR, outcome("6002"));
        AlipayResult text = new AlipayResult("resultStatus={6004};memo={结果未知};result={}");
        assertEquals(AlipayResult.ERROR, text.getResultCode());
        assertEquals("结果未知", text.getMemo());
    }
}
