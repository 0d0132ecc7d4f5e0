/*
 * Both methods are abstract, so an implementer must handle the list and each single insert.
 */
package app.callback;

import app.model.Profile;

import java.util.ArrayList;

/**
 * What SoapCallTask reports of clockings: the clockings (app.model.Profile), and one recorded.
 */
public interface PointageListView {

    void onPointagesLoaded(ArrayList pointages);

    void onPointageInserted(Profile pointage);

}
