package callbacks;

import java.util.ArrayList;

/**
 * What SoapRequestTask reports: the event categories (app.model.Category).
 */
public interface CategoryCallback {

    void onCategoriesLoaded(ArrayList categories);

}
