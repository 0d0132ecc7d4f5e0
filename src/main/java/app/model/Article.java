/*
 * Serializable article record ordered by publication date.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Article implements Serializable, Comparable<Article> {

    public String title;

    public String body;

    public String url;

    public Date publishedAt;

    public Contact author;

    public Attachment attachment;

    public int sortOrder;

    public Boolean pinned;

    public SimpleDateFormat dateFormat;

    public int position;

    @Override
    public int compareTo(Article article) {
        Date date = this.publishedAt;
        // Returns 0 when either date is null, so an undated article compares equal to every other
        // article.
        if (date == null || article.publishedAt == null) {
            return 0;
        }
        return date.compareTo(article.publishedAt);
    }

}
