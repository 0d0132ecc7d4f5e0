/*
 * Checks how getDocumentUrl resolves a stored path. A path starting with ~/ resolves from the site
 * root with every ~/ marker removed, a bare name goes under the document folder, and an empty path
 * stays empty.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DocumentTest {

    @Test
    public void aDocumentPathResolvesFromTheSiteRootOrUnderTheDocumentFolder() {
        Document document = new Document();
        document.path = "~/files/~/plan.pdf";
        assertEquals("https://www.portal.example/files/plan.pdf", document.getDocumentUrl());
        document.path = "plan.pdf";
        assertEquals("https://www.portal.example/assets/document/plan.pdf", document.getDocumentUrl());
        document.path = "";
        assertEquals("", document.getDocumentUrl());
    }
}
