/* Stand-in for the MSA (MIIT) device-id SDK (not served by any registry): what a device's OAID
 * service hands back, the three ids (each may be null or empty). */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
