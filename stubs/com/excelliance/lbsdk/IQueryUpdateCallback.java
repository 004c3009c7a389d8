/* Stand-in for the Lebian update service (com.excelliance.lbsdk, not served by any registry): the
 * answer of an update query. */
package com.excelliance.lbsdk;

public interface IQueryUpdateCallback {
    void onUpdateResult(int result);
}
