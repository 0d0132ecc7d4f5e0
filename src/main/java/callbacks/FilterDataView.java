package callbacks;

import java.util.ArrayList;

/**
 * What GetSiteTask reports: the sites (app.model.Contact), and their clients (app.model.Level),
 * each once.
 */
public interface FilterDataView {

    void setSites(ArrayList sites);

    void setSiteNames(ArrayList clients);

}
