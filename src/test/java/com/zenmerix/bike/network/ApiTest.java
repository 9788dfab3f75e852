package com.zenmerix.bike.network;

import static org.junit.Assert.assertEquals;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @After
    public void clearKey() {
        System.clearProperty("zenmerix.access.key");
    }

    @Test
    public void accessKeyIsTheOneTheStartSet() {
        String key = UUID.randomUUID().toString();
        System.setProperty("zenmerix.access.key", key);

        assertEquals(key, Api.getAccessKey(RuntimeEnvironment.getApplication()));
    }
}
