/* Stand-in for the SolarEngine analytics SDK (not served by any registry): the device's OAID state. */
package com.reyun.solar.engine.infos;

public class DeviceInfo {
    private String oaid = "";
    private boolean saveOaid;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public boolean isSaveOaid() {
        return saveOaid;
    }

    public void setSaveOaid(boolean saveOaid) {
        this.saveOaid = saveOaid;
    }
}
