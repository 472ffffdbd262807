package com.telvivo.back.yard.http;

import com.telvivo.base.lib.retrofit.ServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class APIServiceTest {

    /** The about-us and push-info calls send a raw JSON body, which Retrofit builds only when the method is not form-encoded. */
    @Test
    public void rawBodyCallsBuild() {
        APIService service = ServiceUtil.createService(APIService.class);
        assertEquals("/common/aboutUs", service.app_getBaseInfo(SignUtilsEx.getReqRawBody(null)).request().url().encodedPath());
        assertEquals("/user_up_umeng.do", service.user_up_umeng(SignUtilsEx.getReqRawBody(null)).request().url().encodedPath());
    }
}
