package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.utils.SpUtils;

import org.junit.Test;

/** J3: sign-in with the code that the backend issued stores the session and opens home. */
public class SignInTest extends AppTest {

    @Test
    public void rightCodeStoresSessionAndOpensHome() {
        MainActivity home = signIn("13800000001");
        SpUtils sp = SpUtils.getInstance(home);
        assertEquals("13800000001", sp.getString("phone"));
        assertNotEquals("", sp.getString("elnozo_session"));
        assertEquals((long) server.userId("13800000001"), sp.getLong("userId"));
    }
}
