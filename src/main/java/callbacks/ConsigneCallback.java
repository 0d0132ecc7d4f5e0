package callbacks;

import app.model.Article;
import app.model.Document;

import java.util.ArrayList;
import java.util.Date;

/**
 * What ConsigneTask reports: the instructions, an instruction's documents, and when the user
 * acknowledged it (null when not yet).
 */
public interface ConsigneCallback {

    void onConsignesLoaded(ArrayList<Article> consignes);

    void onDocumentsLoaded(ArrayList<Document> documents);

    void onCheckDate(Date date);

}
