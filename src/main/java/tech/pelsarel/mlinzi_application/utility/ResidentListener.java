/*
 * Callback pair through which a resident fetch reports its records or an error message.
 */
package tech.pelsarel.mlinzi_application.utility;

import java.util.List;

import tech.pelsarel.mlinzi_application.ResidentRecord;

public interface ResidentListener {
    void onFetchComplete(List<ResidentRecord> data);
    void onFetchFailure(String msg);
}
