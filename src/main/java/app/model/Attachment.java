/*
 * Serializable record pairing an attachment's file name with its size.
 */
package app.model;

import java.io.Serializable;

public final class Attachment implements Serializable {

    public String fileName;

    public int size;

}
