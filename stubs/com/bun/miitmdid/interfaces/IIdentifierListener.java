/* Stand-in for the MSA (MIIT) device-id SDK (not served by any registry): the callback a device's
 * OAID service answers with its ids. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
