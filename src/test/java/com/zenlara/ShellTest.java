package com.zenlara;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Test
    public void opensHome() {
        MainActivity activity = TestUtil.startMain();
        assertNotNull(TestUtil.current(activity));
    }
}
