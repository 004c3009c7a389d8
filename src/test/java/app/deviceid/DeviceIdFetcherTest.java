/*
 * Checks the device id fetcher's two outcomes under Robolectric. With the default build values it
 * answers null. When the manufacturer matches a vendor branch, the answer arrives on a thread
 * other than the test's.
 */
package app.deviceid;

import static org.junit.Assert.*;

import com.weldabex.capricorn.GameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdFetcherTest {
    @Test
    public void hiddenVendorNamesGiveNullId() {
        GameTest.newProcess();
        // Starts with a non-null value so that a callback that never ran would fail the assertion.
        String[] id = {"x"};
        new DeviceIdFetcher(d -> id[0] = d).fetchDeviceId(RuntimeEnvironment.getApplication());
        assertNull(id[0]);
    }

    @Test
    public void vendorServiceBranchAnswersOnlyThroughTheService() throws Exception {
        ShadowBuild.setManufacturer(""); // the hidden names read as "", so the first vendor branch matches
        List<Thread> answeredOn = new CopyOnWriteArrayList<>();
        CountDownLatch answered = new CountDownLatch(1);
        new DeviceIdFetcher(d -> {
            answeredOn.add(Thread.currentThread());
            answered.countDown();
        }).fetchDeviceId(RuntimeEnvironment.getApplication());
        // The latch waits up to five seconds because the answer comes asynchronously; the list is
        // copy-on-write because another thread writes to it.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), answeredOn.get(0));
    }
}
