package com.taltevo.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.ServerRule;
import com.taltevo.android.model.MemberBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A call end to end: ApiRequests → replacement server → parser → callback, errors included. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Object[] result = new Object[1];

    private void login(String phone, String pwd) {
        result[0] = null;
        App.getInstance().getRequestQueue().add(ApiRequests.login(phone, pwd, new ResponseListener<MemberBean>() {
            @Override
            public void onSuccess(MemberBean member) {
                result[0] = member;
            }

            @Override
            public void onAppError(AppException error) {
                result[0] = error;
            }
        }));
        ServerRule.await(() -> result[0] != null);
    }

    @Test
    public void loginAnswersTheMemberOrTheServersError() {
        login("13800000001", "wrong");
        assertEquals(4002, ((AppException) result[0]).getErrCode());
        login("13900000000", "taltevo1");
        assertEquals(4001, ((AppException) result[0]).getErrCode());
        login("13800000001", "taltevo1");
        MemberBean member = (MemberBean) result[0];
        assertEquals("小舞", member.getName());
        assertEquals(Integer.valueOf(1), member.getMid());
        assertFalse(member.getToken().isEmpty());
    }
}
