package tech.pelsarel.mlinzi_application;

import java.util.List;

public interface ResidentListener {
    void onFetchComplete(List<ResidentRecord> data);
    void onFetchFailure(String msg);
}
