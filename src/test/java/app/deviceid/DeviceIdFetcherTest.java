package app.deviceid;

import static org.junit.Assert.*;

import com.weldabex.capricorn.GameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdFetcherTest {
    @Test
    public void hiddenVendorNamesGiveNullId() {
        GameTest.newProcess();
        String[] id = {"x"};
        new DeviceIdFetcher(d -> id[0] = d).fetchDeviceId(RuntimeEnvironment.getApplication());
        assertNull(id[0]);
    }
}
